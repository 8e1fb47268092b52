/*
 * Opens the last run's result in the desktop's default application when the show result button is
 * pressed. It enables that button once MainController reports a finished or failed run.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.ui.view.RegressionEdgeUI;

import java.awt.Desktop;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.JButton;

/**
 * Open the result file if it is present
 * 
 */

public class ResultFileLinkController extends AbstractButtonController
    {

    private JButton resultButton = null;

    private static Logger logger = Logger.getLogger(ResultFileLinkController.class.getName());

    private String fileName ;

    private String resultDir ;

    private String csvFile;

    public ResultFileLinkController(AbstractButton button, RegressionEdgeUI view, MainController observer)
        {
        super(button, view);
        // The button enabled later is the debug view's show result button, which MainController
        // also passes in as button.
        resultButton = debugView.getShowResultButton();
        }

    private String RESULT_HEADINGS = "FlowID, Test Data Sequence#, Comment, Start Time, End Time, Browser Type, SiteUrl, Result, Failure Point, Failure Reason";

    @Override
    public synchronized void buttonActionPerformed(ActionEvent evt)
        {

        try
            {
            // The last execution result id is used directly as a file path; any failure to open it
            // is logged as severe with that id.
            Desktop.getDesktop().open(new File(getTestRunner().getFlowExecutionContext().getLastExecutionResultId()));
            }
        catch (Exception e)
            {
           logger.log(Level.SEVERE, "Error opening result file {0}",new String[]{getTestRunner().getFlowExecutionContext().getLastExecutionResultId()});
            }

        }

    public void update()
        {
        resultButton.setEnabled(true);

        }

    }
