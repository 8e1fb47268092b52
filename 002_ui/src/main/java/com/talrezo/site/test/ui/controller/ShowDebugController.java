/*
 * Shows the debug panel when the toggle is selected and the execution type is RUN_ONE_FLOW; in any
 * other case it deselects the toggle and hides the panel, and either way it repacks the window to
 * fit.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.ui.model.UIDataConstants;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.event.ActionEvent;

import javax.swing.AbstractButton;

public class ShowDebugController extends AbstractButtonController implements UIDataConstants

{

  ShowDebugController(final AbstractButton button, final RegressionEdgeUI view) {
    super(button, view);
  }

  @Override
  synchronized void buttonActionPerformed(ActionEvent evt) {
    if ((button.isSelected())
        & (runView.getFlowExecutionTypeBox().getSelectedItem().equals(RUN_ONE_FLOW))) {
      debugView.setVisible(true);
      this.view.pack();
    } else {
      button.setSelected(false);
      debugView.setVisible(false);
      this.view.pack();
    }
  }
}
