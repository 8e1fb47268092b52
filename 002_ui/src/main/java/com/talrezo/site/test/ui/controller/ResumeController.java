/*
 * Resume button handler: resumes the test runner, disables itself and step, and re-enables pause,
 * undoing PauseController's switch.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class ResumeController extends  AbstractButtonController{

    public ResumeController(JButton button, RegressionEdgeUI view){
        super(button,view);
    }

    @Override
    synchronized void buttonActionPerformed(ActionEvent evt) {
        debugView.getPauseButton().setEnabled(true);
        // Step is allowed only while the run is paused.
        debugView.getStepButton().setEnabled(false);
        button.setEnabled(false);
        getTestRunner().resume();

    }

}
