/*
 * Forwards the slider's value to the current flow execution as its speed each time the slider
 * changes.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.ui.model.UIDataConstants;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SliderController implements UIDataConstants {

  private JSlider slider;

  SliderController(final JSlider slider, final RegressionEdgeUI view) {
    this.slider = slider;
    this.slider.addChangeListener(new ChangeListener() {

      @Override
      public void stateChanged(ChangeEvent event) {
        changedSlider(event);
      }
    });
  }

  /**
   * set execution speed
   * 
   * @param event
   */
  public void changedSlider(ChangeEvent event) {
    // The slider value is the execution speed, 0 (slowest) to 10.
    int executionSpeed = slider.getValue();
    // With no execution in progress the value is dropped; a later execution is not given it from
    // here.
    if (RuntimeContext.getInstance().getTestDataFlowExecution() != null) {
      RuntimeContext.getInstance().getTestDataFlowExecution().setExecutionSpeed(executionSpeed);
    }
  }
}
