/*
 * Connects the main window's menu bar. Three menu items get their own item controllers, kept in a
 * list. Exit sends a window closing event to the main window, and the site spec item opens the
 * generate dialog.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.ui.menu.controller.AbstractMenuItemController;
import com.talrezo.site.test.ui.menu.controller.GenerateDataTemplatesController;
import com.talrezo.site.test.ui.menu.controller.GenerateFlowTemplateController;
import com.talrezo.site.test.ui.menu.controller.UpdateReferenceDataController;
import com.talrezo.site.test.ui.view.MenuView;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class MenuController extends AbstractController
    {
    private final RegressionEdgeUI view;
    /**
     * Holds the three menu item controllers created in the constructor.
     */
    private List<AbstractMenuItemController> menuItemControllers = new ArrayList<AbstractMenuItemController>();
    /**
     * @param view
     */
    public MenuController(RegressionEdgeUI view)
        {
        this.view = view;
        MenuView menuBar = view.getMenuView();
        // Create menu item controllers
      
        menuItemControllers.add(new GenerateDataTemplatesController(menuBar.getMntmGenerateDataTemplates(), view));
        menuItemControllers.add(new GenerateFlowTemplateController(menuBar.getMntmGenerateFlowTemplate(), view));
        menuItemControllers.add(new UpdateReferenceDataController(menuBar.getMntmUpdateReferenceData(), view));
        // Exit closes the window as its close button does, so the choices are saved.
        menuBar.getMntmExit().addActionListener(
            new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent evt)
                        {
                        // Goes through every window listener of the main frame, including the one
                        // MainController adds to stop the test runner.
                        getView().dispatchEvent(new WindowEvent(getView(), WindowEvent.WINDOW_CLOSING));
                        }
                });
        // special case, just event handler
        menuBar.getMntmSiteSpecGenerate().addActionListener(
            new ActionListener()
                {
                    @Override
                    public void actionPerformed(ActionEvent evt)
                        {
                        // Only shows the dialog; its generate button is handled by the
                        // SiteSpecGenerateController that MainController creates.
                        getView().getGenerateSiteSpecDialog().setVisible(true);
                        }
                });

        }

    /**
     * Observer callback with no effect; this class does not register itself with any observable.
     */
    @Override
    public void update(Observable o, Object arg)
        {
        }

    public RegressionEdgeUI getView()
        {
        return view;
        }

    }
