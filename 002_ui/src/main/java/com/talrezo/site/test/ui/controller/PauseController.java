/*
 * Pause button handler: suspends the test runner, disables itself and enables resume and step, the
 * reverse of ResumeController.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.event.ActionEvent;

import javax.swing.JButton;

public class PauseController extends AbstractButtonController {

    public PauseController(JButton button, RegressionEdgeUI view){
        super(button,view);
    }

    @Override
    synchronized void buttonActionPerformed(ActionEvent evt) {
        debugView.getResumeButton().setEnabled(true);
        debugView.getStepButton().setEnabled(true);
        button.setEnabled(false);
        getTestRunner().suspend();

    }

}
