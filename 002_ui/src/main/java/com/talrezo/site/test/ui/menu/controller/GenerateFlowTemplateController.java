/*
 * Menu handler that asks the RegressionEdgeUtilsRunner singleton to generate a flow template on
 * each click. The listener is attached by the base constructor through super.
 */
package com.talrezo.site.test.ui.menu.controller;

import com.talrezo.site.test.api.RegressionEdgeUtilsRunner;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

public class GenerateFlowTemplateController extends AbstractMenuItemController {

    public GenerateFlowTemplateController(JMenuItem menuItem, RegressionEdgeUI view) {
        super(menuItem, view);
    }

    @Override
    protected void menuActionPerformed(ActionEvent evt) {
        RegressionEdgeUtilsRunner.getInstance().generateFlowTemplate();
    }
}
