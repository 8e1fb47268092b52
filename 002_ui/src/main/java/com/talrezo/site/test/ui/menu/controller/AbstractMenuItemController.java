/*
 * Base for menu-item handlers. The constructor adds an ActionListener to the item that passes each
 * click to the subclass's menuActionPerformed. It also keeps the item and the main view so that
 * subclasses can reach them through the getters.
 */
package com.talrezo.site.test.ui.menu.controller;

import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JMenuItem;

public abstract class AbstractMenuItemController {
    private final JMenuItem menuItem;
    private final RegressionEdgeUI view;

    public AbstractMenuItemController(JMenuItem menuItem, RegressionEdgeUI view) {
        this.menuItem = menuItem;
        this.view = view;
        menuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                menuActionPerformed(evt);
            }
        });
    }

    protected abstract void menuActionPerformed(ActionEvent evt);

    public JMenuItem getMenuItem() {
        return menuItem;
    }

    public RegressionEdgeUI getView() {
        return view;
    }

}
