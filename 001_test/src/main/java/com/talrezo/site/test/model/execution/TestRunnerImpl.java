package com.talrezo.site.test.model.execution;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.persistence.PersistenceService;
import com.talrezo.site.test.project.TestProject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

/**
 * Lists and runs the various types of tests and flows.
 * Specialized responsibilities include running batches, inputing individual data
 * and controlling execution
 * 
 */
public class TestRunnerImpl implements TestDataConstants, Observer
{
  protected static Logger logger = Logger.getLogger(TestRunnerImpl.class.getName());
  private FlowExecutionContext flowExecutionContext = new FlowExecutionContext();
  private TestDataFlowExecution testDataFlowExecution;
  private Thread thread;


  /**
   * Registering here means update() runs on every ProgressReporter notification, and that is what
   * clears the thread reference after a run ends.
   */
  public TestRunnerImpl()
  {
    // watch for thread termination
    ProgressReporter.getInstance().addObserver(this);
  }

  
  /**
   * Gets flow's continuation context.
   * 
   * @return flow running context
   */
  public FlowExecutionContext getFlowExecutionContext()
  {
    return flowExecutionContext;
  }


  public PersistenceService getPersistenceService()
  {
    return RuntimeContext.getInstance().getPersistenceService();
  }

  protected TestDataFlowExecution getTestDataFlowExecution()
  {
    return testDataFlowExecution;
  }

  public TestProject getTestProject()
  {
    return RuntimeContext.getInstance().getTestProject();
  }

  protected Thread getThread()
  {
    return thread;
  }


  /**
   * Runs all the flows in the current projects
   * @return always true
   */
  public boolean runAllFlows()
  {
    getFlowExecutionContext().setRunOneFlow(false);

    return runFlowsInTurn(getTestProject().getTestDataFlowsNames());
  }


  /**
   * Runs the flows of the project whose names are in the given list
   * @param flowNameFilters names of the flows to run
   * @return always true
   */
  public boolean runFlows(String[] flowNameFilters)
  {
    getFlowExecutionContext().setRunOneFlow(false);

    List<String> flowNames = new ArrayList<String>();
    for (String flowName : getTestProject().getTestDataFlowsNames())
    {
      if (Arrays.asList(flowNameFilters).contains(flowName))
      {
        flowNames.add(flowName);
      }
    }
    return runFlowsInTurn(flowNames);
  }

  /**
   * Runs the named flows one after another in one thread of their own.
   */
  private boolean runFlowsInTurn(final Collection<String> flowNames)
  {
    if (getThread() != null)
    {
      return false;
    }
    thread = new Thread()
    {
      public void run()
      {
        for (String flowName : flowNames)
        {
          testDataFlowExecution = new TestDataFlowExecution(getTestProject().getTestDataFlow(flowName));
          testDataFlowExecution.run();
        }
      }
    };
    thread.start();
    return true;
  }

  /**
   * Runs the named flow in its own thread.
   *  
   */
  public boolean runOneFlow(String flowName)
  {
    getFlowExecutionContext().setRunOneFlow(true);
    return _runOneFlow(flowName);
  }

  /**
   * Only one flow thread at a time: while a thread reference is held this returns false and starts
   * nothing. The reference is cleared only by stop() or by update() on FINISHED or FAILED.
   */
  private boolean _runOneFlow(String flowName)
  {

    if (getThread() != null)
    {
      // can't restart
      return false;
    }

    TestDataFlow flow = getTestProject().getTestDataFlow(flowName);
    if (flow == null)
    {
      logger.severe("Flow not found: " + flowName);
      ProgressReporter.getInstance().failed();
      return false;
    }
    // Kept in a field so stop() can call quit() on it.
    testDataFlowExecution = new TestDataFlowExecution(flow);
    thread = new Thread(testDataFlowExecution);
    thread.start();

    return true;
  }


  /**
   * Stops running the test by interrupting the running thread and quitting the flow execution.
   */
  public void stop() throws Exception
  {
    if (getThread() != null)
    {
      // Interrupt first, then quit the execution. Both references are nulled so a new run may
      // start.
      getThread().interrupt();
      setThread(null);
    }
    if (getTestDataFlowExecution() != null)
    {
      getTestDataFlowExecution().quit();
      setTestDataFlowExecution(null);
    }
  }


  /**
   * Sets the flow's running context
   * 
   * @param flowExecutionContext the flow running context
   */
  public void setFlowExecutionContext(FlowExecutionContext flowExecutionContext)
  {
    this.flowExecutionContext = flowExecutionContext;
  }

  protected void setTestDataFlowExecution(TestDataFlowExecution testDataFlowExecution)
  {
    this.testDataFlowExecution = testDataFlowExecution;
  }

  protected void setThread(Thread thread)
  {
    this.thread = thread;
  }



  /**
   * Pauses the test run.
   */
  public synchronized void suspend()
  {
    getFlowExecutionContext().setState(FlowExecutionContext.FlowExecutionState.SUSPEND);
  }

  /**
   * Resumes the test run
   */
  public synchronized void resume()
  {
    getFlowExecutionContext().setState(FlowExecutionContext.FlowExecutionState.RUNNING);
    // notify needs this object's monitor, hence synchronized. It wakes one thread waiting on this
    // runner.
    notify();
  }

  /**
   * Used in debug mode to advance to the next step.
   */
  public synchronized void step()
  {
    // Wakes one waiting thread without changing the execution state.
    notify();
  }

  /**
   * Tests if the test is presently running
   * 
   * @return running status
   */
  public boolean isRunning()
  {
    // Calling equals on the constant makes a null state read as not running.
    return FlowExecutionContext.FlowExecutionState.RUNNING.equals(getFlowExecutionContext().getState());
  }

  /**
   * Tests if the test is suspended
   * 
   * @return true if suspended
   */
  public boolean isSuspend()
  {
    return FlowExecutionContext.FlowExecutionState.SUSPEND.equals(getFlowExecutionContext().getState());
  }


  /**
   * we need to watch for terminated threads and set them to null so restart is allowed.
   */
  public void update(Observable o, Object arg)
  {
    // The notification argument must be the ProgressReporter; any other object throws
    // ClassCastException.
    ProgressReporter progressReporter = (ProgressReporter) arg;
    switch (progressReporter.getStatus())
    {
      case FINISHED:
        setThread(null);
        break;
      case FAILED:
        setThread(null);
        break;
      default:
        break;
    }
  }

}
