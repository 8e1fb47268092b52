/*
 * The Step button tells the runtime context's test runner to advance by one step; update() records
 * the current transition index.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class StepController extends AbstractButtonController

{
  private int currentTransition;

  private int nextTransition;

  public StepController(final JButton button, final RegressionEdgeUI view) {
    super(button, view);
  }

  @Override
  synchronized void buttonActionPerformed(ActionEvent evt) {
    getRuntimeContext().getTestRunner().step();
  }

  public synchronized void update(int current, int transitionSize) {

    // Reaching the last transition wraps to 0: current 5 of 5 stores 0, while current 3 of 5
    // stores 3.
    if (current == transitionSize) {
      currentTransition = 0;
    } else {
      currentTransition = current;
    }

  }
}
