/*
 * Command-line runner that executes test flows or checks the referential integrity of test data
 * and flows. initialize chooses remote persistence when both the serverUrl and projectName system
 * properties are non-blank, and local files otherwise. It then loads the named test project and
 * sets up RuntimeContext, whose test runner doRun drives. The runner observes ProgressReporter:
 * update logs progress and wakes waitTillCompletion once the status is FINISHED or FAILED, after
 * which the test runner is stopped. Only -RUN_ONE_FLOW waits in this way.
 */
package com.talrezo.site.test.api;

import com.talrezo.site.test.model.execution.FlowExecutionContext;
import com.talrezo.site.test.model.execution.ProgressReporter;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.execution.TestRunnerImpl;
import com.talrezo.site.test.model.fileimport.TestDataReader;
import com.talrezo.site.test.model.fileimport.TestFlowReader;
import com.talrezo.site.test.model.persistence.PersistenceService;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.model.persistence.remote.RemotePersistenceService;
import com.talrezo.site.test.project.TestProjectFactory;
import com.talrezo.site.test.project.TestProjectImpl;

import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;

import org.apache.commons.lang3.ArrayUtils;

public class RegressionEdgeFlowRunner extends AbstractRegressionEdgeRunner implements Observer {
  /**
   * The accepted commands; doRun switches on these same strings.
   */
  private static String[] COMMANDS = { "-RUN_ALL_FLOWS", "-RUN_FLOWS", "-RUN_ONE_FLOW",
      "-VALIDATE_REF_INTEGRITY" };

  public static void main(String[] args) {

    RegressionEdgeFlowRunner tester = new RegressionEdgeFlowRunner(COMMANDS);
    tester.run(args);
  }

  public RegressionEdgeFlowRunner(String[] commands) {
    super(commands);
  }

  @Override
  protected void doRun(String command, String[] args) {

    // Registering before any flow starts means status changes raised during execution reach
    // update.
    ProgressReporter.getInstance().addObserver(this);

    switch (command) {
    case "-RUN_ALL_FLOWS":
      getTestRunner().runAllFlows();
      break;
    case "-RUN_FLOWS":
      // Flow id filters are taken from index 2 onward, after the test project name. For example,
      // four arguments give two filters, args[2] and args[3].
      if (args.length < 3) {
        logger.log(Level.SEVERE,
            "RUN_FLOWS command expects 2 arguments: test project name and flow id filter. E.g. -RUN_FLOWS TWE *partialFlowId*");
        return;
      }
      String[] flows = ArrayUtils.subarray(args, 2, args.length);
      getTestRunner().runFlows(flows);
      break;
    case "-RUN_ONE_FLOW":
      // The flow id is args[1], after the command in args[0], so two arguments are the minimum.
      if (args.length < 2) {
        logger.log(Level.SEVERE,
            "RUN_ONE_FLOW command expect arguments: test project name and flow id. E.g. -RUN_ONE_FLOW FLOW_1");
        return;
      }
      String flowName = args[1];

      // These defaults apply when the matching system property is absent; all four values are
      // handed to initializeIndexes as strings.
      String fromTransition = "1";
      String toTransition = "-1";
      String fromTestCase = "1";
      String toTestCase = "-1";

      if (System.getProperty("fromTransition") != null) {
        fromTransition = System.getProperty("fromTransition");
      }

      if (System.getProperty("toTransition") != null) {
        toTransition = System.getProperty("toTransition");
      }

      if (System.getProperty("fromTestCase") != null) {
        fromTestCase = System.getProperty("fromTestCase");
      }
      if (System.getProperty("toTestCase") != null) {
        toTestCase = System.getProperty("toTestCase");
      }
      // The range is set before runOneFlow so that it is in place when the flow starts.
      getTestRunner().getFlowExecutionContext().initializeIndexes(fromTransition, toTransition, fromTestCase,
          toTestCase);

      getTestRunner().runOneFlow(flowName);

      // Blocks until ProgressReporter reports FINISHED or FAILED, so run does not log completion
      // before the flow ends.
      waitTillCompletion();

      break;
    case "-VALIDATE_REF_INTEGRITY":
      validateReferentialIntegrity();
      break;

    default:
      break;
    }
  }

  private void waitTillCompletion() {

    // The status is re-read on each pass, and wait(1000) caps each sleep at one second. A
    // notifyAll that fires before this thread starts waiting therefore costs at most a second
    // rather than a hang.
    while (ProgressReporter.getInstance().getStatus() != FlowExecutionContext.FlowExecutionState.FAILED
        && ProgressReporter.getInstance().getStatus() != FlowExecutionContext.FlowExecutionState.FINISHED)
      synchronized (this) {
        try {
          wait(1000);
        }
        catch (InterruptedException e) {
          // An interrupt is only logged, and polling continues.
          logger.warning("Interrupted");
        }
      }
    // stop runs once the status is terminal; any exception it throws is logged and not propagated,
    // so run still logs completion.
    try {
      getTestRunner().stop();
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, "Error while stopping test runner", e);
    }
  }

  private TestDataReader getTestDataReader() {
    return LocalPersistenceService.getCurrent().getTestDataReader();
  }

  private TestFlowReader getTestFlowReader() {
    return LocalPersistenceService.getCurrent().getTestFlowReader();
  }

  private TestRunnerImpl getTestRunner() {
    return RuntimeContext.getInstance().getTestRunner();
  }

  @Override
  public void initialize() {
    PersistenceService persistenceService;

    // Both properties must be non-blank to use remote persistence; for example, serverUrl set with
    // projectName blank falls back to local files.
    String serverUrl = System.getProperty("serverUrl");
    String projectName = System.getProperty("projectName");

    if (isEmpty(serverUrl) || isEmpty(projectName)) {
      logger.warning("Server URL/project name is blank. Using local files");
      persistenceService = LocalPersistenceService.initializeCurrent();
    } else {
      persistenceService = RemotePersistenceService.initializeCurrent();
    }

    setPersistenceService(persistenceService);

    // Must follow setPersistenceService, because the parent passes the stored service to
    // TestProjectFactory, and must precede getCurrent below.
    super.initialize();

    // With local files projectName may be null; it is passed to getTestProject unchanged.
    TestProjectImpl testProject = (TestProjectImpl) TestProjectFactory.getCurrent().getTestProject(projectName);
    setTestProject(testProject);
    RuntimeContext.initializeInstance(persistenceService, testProject);
  }

  private boolean isEmpty(String aString) {
    // Whitespace-only strings count as empty, so "  " is treated like null.
    return aString == null || aString.trim().length() == 0;
  }

  public void validateReferentialIntegrity() {
    // Test data is validated once per project environment, and test flows are validated once
    // afterwards.
    String[] environments = getTestProject().getEnvironments();
    for (int i = 0; i < environments.length; i++) {
      String env = environments[i];
      getTestDataReader().validateReferentialIntegrity(env);
    }
    getTestFlowReader().validateReferentialIntegrity();
  }

  @Override
  public void update(Observable o, Object arg) {
    // Only notifications whose argument is a ProgressReporter are handled; any others are ignored.
    if (arg instanceof ProgressReporter) {
      ProgressReporter progressReporter = (ProgressReporter) arg;

      switch (progressReporter.getStatus()) {
      case FINISHED:
        logger.info("Flow execution finished");
        // Synchronizing on this uses the same monitor that waitTillCompletion waits on, so
        // notifyAll wakes it.
        synchronized (this) {
          notifyAll();
        }
        break;
      case FAILED:
        logger.severe("Flow execution Failed");
        synchronized (this) {
          notifyAll();
        }

        break;
      default:
        // Any other status only logs the reporter's current message.
        logger.info(progressReporter.getMessage());
        break;
      }
    }
  }
}
