/*
 * Keeps the debug view's from/to range boxes and run buttons in step with the selected flow and
 * the run's progress, and copies the chosen ranges and speed into the execution context. The
 * constructor fills each box with "1" to "22", restores saved selections from the UI model
 * properties and registers with ProgressReporter and UIModel. The update method tells the two
 * sources apart by the type of its argument. Model changes rebuild the ranges from the selected
 * flow, and progress states switch the pause, step and resume buttons.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.ProgressReporter;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.ui.model.UIDataConstants;
import com.talrezo.site.test.ui.model.UIModel;
import com.talrezo.site.test.ui.view.DebugView;

import java.util.Observable;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;

public class DebugViewController extends AbstractController implements UIDataConstants
    {

    private Vector<String> testDataRange = new  Vector<String>();

    private Vector<String> transitionRange = new Vector<String>();

    /**
     * Starts at 22 so the boxes are usable before any flow is selected; updateRanges replaces it
     * with the flow's minimum test data suite size.
     */
    private int MAX_TEST_DATA_SIZE = 22;

    /**
     * Likewise replaced by the selected flow's transition count.
     */
    private int MAX_TRANSITION_SIZE = 22;

    private DebugView view;

    private static Logger logger = Logger.getLogger(DebugViewController.class.getName());

    public DebugViewController(DebugView view)
        {
        this.view = view;
        initialize();
        }

    protected DebugView getView()
        {
        return view;
        }

    public void initialize()
        {
        Properties savedValues = UIModel.getInstance().getProperties();
        for (int i = 0; i < MAX_TEST_DATA_SIZE; i++)
            testDataRange.add(i, Integer.toString(i + 1));
        getView().getFromTestcaseBox().setModel(new DefaultComboBoxModel<String>(testDataRange));
        getView().getToTestcaseBox().setModel(new DefaultComboBoxModel<String>(testDataRange));

        for (int i = 0; i < MAX_TRANSITION_SIZE; i++)
            transitionRange.add(i, Integer.toString(i + 1));
        getView().getFromTransitionBox().setModel(new DefaultComboBoxModel<String>(transitionRange));
        getView().getToTransitionBox().setModel(new DefaultComboBoxModel<String>(transitionRange));

        getView().getFromTestcaseBox().setSelectedItem(savedValues.getProperty(FROM_TESTCASE));
        getView().getToTestcaseBox().setSelectedItem(savedValues.getProperty(TO_TESTCASE));
        getView().getFromTransitionBox().setSelectedItem(savedValues.getProperty(FROM_TRANSITION));
        getView().getToTransitionBox().setSelectedItem(savedValues.getProperty(TO_TRANSITION));
        // add observer @see update()
        ProgressReporter.getInstance().addObserver(this);
        // Registered with both observables, so update receives UIModel change events and
        // ProgressReporter notifications alike.
        UIModel.getInstance().addObserver(this);
        }

    private void updateRanges()
        {
        // recalculate test data range and transition range
        String selectedEnv = getRuntimeContext().getEnvironment();
        TestDataFlow testDataFlow = UIModel.getInstance().getSelectedFlow();
        int dataRangeSize = testDataFlow.getMinTestDataSuiteSize(selectedEnv);
        int transitionRangeSize = testDataFlow.getTransitions().size();
        MAX_TEST_DATA_SIZE = dataRangeSize;
        MAX_TRANSITION_SIZE = transitionRangeSize;

        // With a single data set the test case boxes are disabled and their old models are left in
        // place; populateRuntimeContextFromDebugView then sends from 1 to -1 instead of reading
        // them.
        if (MAX_TEST_DATA_SIZE == 1)
            {
            getView().getFromTestcaseBox().setEnabled(false);
            getView().getToTestcaseBox().setEnabled(false);
            }
        else
            {
            getView().getFromTestcaseBox().setEnabled(true);
            getView().getToTestcaseBox().setEnabled(true);

            testDataRange.clear();
            for (int i = 0; i < MAX_TEST_DATA_SIZE; i++)
                testDataRange.add(i, Integer.toString(i + 1));
            getView().getFromTestcaseBox().setModel(new DefaultComboBoxModel<String>(testDataRange));
            getView().getToTestcaseBox().setModel(new DefaultComboBoxModel<String>(testDataRange));
            // Example: a minimum suite size of 5 gives items "1" to "5" with the to box at "5", so
            // the default range covers all data sets.
            getView().getToTestcaseBox().setSelectedIndex(MAX_TEST_DATA_SIZE - 1);
            }

        transitionRange.clear();
        for (int i = 0; i < MAX_TRANSITION_SIZE; i++)
            transitionRange.add(i, Integer.toString(i + 1));
        getView().getFromTransitionBox().setModel(new DefaultComboBoxModel<String>(transitionRange));
        getView().getToTransitionBox().setModel(new DefaultComboBoxModel<String>(transitionRange));
        // Transition boxes are rebuilt every time; with 8 transitions they list "1" to "8" and the
        // to box selects "8".
        getView().getToTransitionBox().setSelectedIndex(MAX_TRANSITION_SIZE - 1);
        }

    @Override
    public void update(Observable o, Object arg)
        {
        // Any UIModel change event recomputes the ranges; the event's contents are not inspected.
        if (arg instanceof UIModel.UIModelChangeEvent)
            {
            updateRanges();
            }
        else if (arg instanceof ProgressReporter)
            {
            ProgressReporter progressReporter = (ProgressReporter) arg;
            switch (progressReporter.getStatus())
                {
                // A new run enables pause and step; resume stays as it was until PauseController
                // enables it.
                case INITIAL:
                    {
                    getView().getPauseButton().setEnabled(true);
                    getView().getStepButton().setEnabled(true);
                    break;
                    }
                // A finished or failed run disables all three run buttons.
                case FINISHED:
                case FAILED:
                    {
                    getView().getResumeButton().setEnabled(false);
                    getView().getPauseButton().setEnabled(false);
                    getView().getStepButton().setEnabled(false);
                    break;
                    }
                default:
                    break;
                }

            }
        }

    /*
     * SET TO and FROM Transition Options in Context
     */

    protected void populateRuntimeContextFromDebugView()
        {
        // Combo indices are 0-based and the context takes 1-based positions, so selecting items
        // "2" and "6" gives from 2 and to 6.
        getFlowExecutionContext().setFromTransitionIndex(getView().getFromTransitionBox().getSelectedIndex() + 1);
        getFlowExecutionContext().setToTransitionIndex(getView().getToTransitionBox().getSelectedIndex() + 1);

        // These defaults are used when the test case boxes are disabled: from the first data set,
        // with -1 as the upper bound.
        int fromTestCase = 1;
        int toTestCase = -1;
        if(getView().getFromTestcaseBox().isEnabled() && getView().getToTestcaseBox().isEnabled())
            {
            fromTestCase = getView().getFromTestcaseBox().getSelectedIndex() + 1;
            toTestCase = getView().getToTestcaseBox().getSelectedIndex() + 1;
            }
        getFlowExecutionContext().setFromDataSetIndex(fromTestCase);
        getFlowExecutionContext().setToDataSetIndex(toTestCase);

        int executionSpeed = TestDataConstants.DEFAULT_EXECUTION_SPEED;
        // The slider panel is shown only while highlighting is on (HighlightController), so its
        // speed is used then and the default otherwise.
        if(getView().getSliderPanel().isVisible())
            {
            executionSpeed = getView().getSpeedSlider().getValue();
            }
        RuntimeContext.getInstance().getProperties().setProperty(TestDataConstants.PROP_EXECUTION_SPEED, String.valueOf(executionSpeed));

        }
    }
