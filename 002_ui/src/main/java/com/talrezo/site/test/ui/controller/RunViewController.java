/*
 * Drives the run panel: it fills the execution-type, browser, environment and flow selectors from
 * saved UI properties and the test project, keeps the UI model and runtime context in step with
 * the user's choices, and starts test runs through the test runner. The Run button queues
 * executeTestFlow, which fills the browser property and the transition and data-set ranges, then
 * dispatches on the chosen execution type. The initialRun flag is the gate shared by the button
 * handler, executeTestFlow and update(). It is cleared when a run starts and set again when
 * ProgressReporter reports FINISHED or FAILED, or when runFlows refuses the request.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.ProgressReporter;
import com.talrezo.site.test.ui.model.UIDataConstants;
import com.talrezo.site.test.ui.view.RunView;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;

public class RunViewController extends AbstractController implements UIDataConstants {
  private RunView view;

  /**
   * True while no run is in progress; the Run handler and executeTestFlow both do nothing while it
   * is false.
   */
  private boolean initialRun = true;

  private boolean isValid;

  private DebugViewController debugViewController;

  private static Logger logger = Logger.getLogger(RunViewController.class.getName());

  /**
   * @return initialRun
   */
  public boolean isInitialRun() {
    return initialRun;
  }

  /**
   * @return isValid
   */
  public boolean isValid() {
    return isValid;
  }

  /**
   * @param initialRun
   */
  public void setInitialRun(boolean initialRun) {
    this.initialRun = initialRun;
  }

  /**
   * @param isValid
   */
  public void setValid(boolean isValid) {
    this.isValid = isValid;
  }

  /**
   * initialize() runs before debugViewController is assigned; the field is read only on the Run
   * path, in populateRuntimeContextFromDebugView.
   */
  public RunViewController(RunView view, DebugViewController debugViewController) {
    this.view = view;
    initialize();
    this.debugViewController = debugViewController;
  }

  protected RunView getView() {
    return view;
  }

  private void initialize() {
    getView().getFlowExecutionTypeBox().setSelectedItem(
        getUIModel().getProperties().getProperty(FLOW_EXECUTION_TYPE));
    getView().getBrowserBox().setSelectedItem(getUIModel().getProperties().getProperty(BROWSER));
    String[] environments = getTestProject().getEnvironments();
    getView().getEnvBox().setModel(new DefaultComboBoxModel<String>(environments));
    getView().getEnvBox()
        .setSelectedItem(getUIModel().getProperties().getProperty(ENVIROMENT));
    // The runtime context gets the saved environment directly here, because the environment
    // listener is attached only further down and so does not see this selection.
    getRuntimeContext().setEnvironment(getUIModel().getProperties().getProperty(ENVIROMENT));

    // Set previous selected flow if from property file
    DefaultComboBoxModel comboBoxModel = (DefaultComboBoxModel)getView().getFlowFilesBox().getModel();
    // Copied into a new list so that sorting does not reorder the project's own collection; names
    // are appended in alphabetical order after whatever the model already holds.
    ArrayList<String> testDataFlows = new ArrayList<String>(getTestProject().getTestDataFlowsNames());
    Collections.sort(testDataFlows);
    for (String testDataFlow : testDataFlows){
      comboBoxModel.addElement(testDataFlow);
    }
    
    String prevFlows = getUIModel().getProperties().getProperty(FLOWS);
    // The saved FLOWS string goes to the model and, unchanged, to the text area; the combo box
    // then selects the name the model reports as selected.
    getUIModel().setSelectedFlowNames(prevFlows);
    getView().getFlowFilesTextArea().setText(prevFlows);
    getView().getFlowFilesBox().setSelectedItem(getUIModel().getSelectedFlowName());

    // Add listeners
    addFlowFilesBoxItemListener();
    addFlowFilesTextAreaKeyListener();
    addEnvBoxItemListener();
    addRunButtonListener();
    
    ProgressReporter.getInstance().addObserver(this);
  }

  private void addRunButtonListener() {
    getView().getRunButton().addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent evt) {
        if (isInitialRun()) {
          // A bar left red at 0 by a FAILED run is reset to black before the next run.
          getView().getProgressBar().setValue(0);
          getView().getProgressBar().setForeground(Color.BLACK);
          EventQueue.invokeLater(new Runnable() {
            @Override
            public void run() {
            	getView().getRunButton().setEnabled(false);
              executeTestFlow();
            }
          });
        }
      }
    });
  }

  private void addFlowFilesTextAreaKeyListener() {
    getView().getFlowFilesTextArea().addKeyListener(new KeyAdapter() {
      @Override
      public void keyPressed(KeyEvent e) {
        // Edits reach the UI model only when Enter is pressed; runFlows reads the text area
        // directly, so a run uses the typed text even without Enter.
        if (e.getKeyCode() == KeyEvent.VK_ENTER) {
          getUIModel().setSelectedFlowNames(getView().getFlowFilesTextArea().getText());
        }
      }
    });
  }

  private void addFlowFilesBoxItemListener() {
    getView().getFlowFilesBox().addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        // Item listeners fire for both the deselected and the selected item, so one change runs
        // this twice; each time it reads the current selection and replaces the whole text area
        // with that single flow name.
        String flowName = (String) getView().getFlowFilesBox().getSelectedItem();
        getView().getFlowFilesTextArea().setText(flowName);
        getUIModel().setSelectedFlowName(flowName);
      }
    });
  }

  private void addEnvBoxItemListener() {
    getView().getEnvBox().addItemListener(new ItemListener() {
      @Override
      public void itemStateChanged(ItemEvent event) {
        String env = (String) getView().getEnvBox().getSelectedItem();
        getRuntimeContext().setEnvironment(env);
      }
    });
  }

  @Override
  public void update(Observable obj, Object arg) {
    ProgressReporter progressReporter = (ProgressReporter) arg;
    getView().getProgressBar().setValue(progressReporter.getProgress());
    getView().getProgressBar().setString(progressReporter.getMessage());

    // FINISHED and FAILED both give Run back and reopen the gate, and FAILED also turns the bar
    // red at 0. Other statuses only update the bar value and message above.
    switch (progressReporter.getStatus()) {
      case FINISHED:
        setInitialRun(true);
        getView().getRunButton().setEnabled(true);
        break;
      case FAILED:
        getView().getProgressBar().setForeground(Color.RED);
        getView().getProgressBar().setValue(0);
        setInitialRun(true);
        getView().getRunButton().setEnabled(true);
        break;
      default:
        break;
    }
  }

  /**
   * Copies the selected browser into the runtime properties; only an IllegalArgumentException
   * makes it disable Run and return false.
   */
  public boolean populateParameters() throws IllegalArgumentException {
    String browserType = null;
    try {
      browserType = (String) getView().getBrowserBox().getSelectedItem();
      getRuntimeContext().getProperties().setProperty(TestDataConstants.PROP_BROWSER_TYPE, browserType);
    } catch (IllegalArgumentException e) {
      getView().getRunButton().setEnabled(false);
      logger.severe(e.getMessage());
      return false;
    }
    return true;
  }

  private void runFlows() {
    String[] flows;
    // Index 0 counts as no type chosen; the exception is caught in executeTestFlow, which reopens
    // the gate and re-enables Run.
    if (getView().getFlowExecutionTypeBox().getSelectedIndex() == 0) {
      throw new IllegalArgumentException("Need to select a flow type");
    }

    String runFlowChoice = (String) getView().getFlowExecutionTypeBox().getSelectedItem();
    switch (runFlowChoice) {
      case "-RUN_FLOWS":
        // A comma-separated list: " a,b " trims to "a,b" and gives ["a", "b"]; blank text gives
        // [""], caught by the isEmpty test, and "," gives an empty array, caught by the length
        // test.
        flows = getView().getFlowFilesTextArea().getText().trim().split(",");
        if (flows.length == 0 || flows[0].isEmpty()) {
          throw new IllegalArgumentException("Flow files are not specified. empty");
        }
        getTestRunner().runFlows(flows);
        break;

      case RUN_ONE_FLOW:
        // The whole trimmed text is passed as one flow name, commas included.
        getTestRunner().runOneFlow(getView().getFlowFilesTextArea().getText().trim());
        break;

      case "-RUN_ALL_FLOWS":
        getTestRunner().runAllFlows();
        break;

      default:
        break;
    }
  }

  private void executeTestFlow() {
    // Check if there are no currently running tests
    if (!isInitialRun()) {
      return;
    }
    // Cleared before any work, so a second run request is ignored until update() resets it, or
    // until a refused request gives Run back.
    setInitialRun(false);
    getView().getProgressBar().setString("waiting for flow to execute...");
    populateParameters();
    populateRuntimeContextFromDebugView();
    try {
      runFlows();
    } catch (IllegalArgumentException e) {
      logger.severe(e.getMessage());
      setInitialRun(true);
      getView().getRunButton().setEnabled(true);
    }
  }

  private void populateRuntimeContextFromDebugView() {
    // With the debug box ticked, the debug controller supplies the transition and data-set ranges;
    // otherwise the indices below, which start at 1, are used.
    if (getView().getDebugCheckbox().isSelected()) {
      debugViewController.populateRuntimeContextFromDebugView();
    } else {
      // Defaults: run the full range of transitions and data sets
      getFlowExecutionContext().setFromTransitionIndex(1);
      getFlowExecutionContext().setToTransitionIndex(-1);
      getFlowExecutionContext().setFromDataSetIndex(1);
      getFlowExecutionContext().setToDataSetIndex(-1);
    }
  }
}
