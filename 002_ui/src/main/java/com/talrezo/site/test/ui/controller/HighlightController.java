/*
 * Turns the highlight option on or off from a checkbox. Each change event writes TRUE or FALSE
 * under HIGHLIGHT in the runtime properties and shows or hides the debug view's speed slider to
 * match. DebugViewController reads that slider when it chooses the execution speed.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.ui.model.UIDataConstants;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.event.ActionEvent;
import java.util.Properties;

import javax.swing.JCheckBox;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HighlightController extends AbstractButtonController implements UIDataConstants,TestDataConstants
    {
    /**
     * Highlight controller
     * 
     * @param button
     * @param view
     */
    public HighlightController(JCheckBox button, RegressionEdgeUI view)
        {
        super(button, view);
        // Handled through change events rather than actions; the inherited action listener reaches
        // the empty override below.
        button.addChangeListener(new ChangeListener()
            {

            @Override
            public void stateChanged(ChangeEvent event)
                {
                buttonActionPerformed(event);
                }

            });
        }

    public synchronized void buttonActionPerformed(ChangeEvent event)
        {
        Properties properties = RuntimeContext.getInstance().getProperties();

        // State is read from isSelected each time, so repeated events for the same state set the
        // same values.
        if (button.isSelected())
            {
            properties.setProperty(HIGHLIGHT, TRUE);
            debugView.getSliderPanel().setVisible(true);
            }
        else
            {
            properties.setProperty(HIGHLIGHT, FALSE);
            debugView.getSliderPanel().setVisible(false);
            }

        }



    @Override
    public void buttonActionPerformed(ActionEvent evt)
        {
        }

    }
