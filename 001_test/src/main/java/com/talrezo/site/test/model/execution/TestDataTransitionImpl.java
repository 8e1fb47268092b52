/*
 * Holds one test data transition fixed at construction: its id, the page spec it leads to, the
 * input data type, the input and expected test data or suite references, and the transition action
 * to run. There are no setters, so each getter returns exactly what was passed in, null included.
 */
package com.talrezo.site.test.model.execution;

import com.talrezo.site.test.actions.TransitionAction;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataOrSuiteRef;

public class TestDataTransitionImpl implements TestDataTransition
{
  private String id;
  private PageSpec toPageSpec;
  private TestDataOrSuiteRef inputTestDataOrSuite;
  private TestDataOrSuiteRef expectedTestDataSuite;
  private TransitionAction transitionTestDataAction;
  private TestDataConstants.TestDataType testDataType;

  /**
   * The data type comes third, ahead of the two references, and those two share one type, so
   * swapping the input and expected arguments still compiles.
   */
  public TestDataTransitionImpl(String id, PageSpec toPageSpec, TestDataConstants.TestDataType testDataType,
      TestDataOrSuiteRef inputTestDataSuite, TestDataOrSuiteRef expectedTestDataSuite,
      TransitionAction transitionTestDataAction)
  {
    this.id = id;
    this.toPageSpec = toPageSpec;
    this.testDataType = testDataType;
    this.inputTestDataOrSuite = inputTestDataSuite;
    this.expectedTestDataSuite = expectedTestDataSuite;
    this.transitionTestDataAction = transitionTestDataAction;
  }

  public PageSpec getToPageSpec()
  {
    return toPageSpec;
  }

  public TestDataOrSuiteRef getInputTestDataOrSuite()
  {
    return inputTestDataOrSuite;
  }

  public TestDataOrSuiteRef getExpectedTestDataSuite()
  {
    return expectedTestDataSuite;
  }

  public TransitionAction getTransitionTestDataAction()
  {
    return transitionTestDataAction;
  }

  public String getId()
  {
    return id;
  }

  public TestDataConstants.TestDataType getInputDataType()
  {
    return testDataType;
  }

}
