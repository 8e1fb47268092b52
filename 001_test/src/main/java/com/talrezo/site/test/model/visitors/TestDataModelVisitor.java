/*
 * Declares a visitor over the test data model, with one visit overload per node kind (flow, suite,
 * data item and control), each also given a context object the caller passes through so visitors
 * can keep state across calls.
 */
package com.talrezo.site.test.model.visitors;

import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.execution.TestDataFlow;

public interface TestDataModelVisitor
{
  public void visit(TestDataFlow testDataFlow, TestDataModelVisitorContext context);

  public void visit(TestDataSuite testDataSuite, TestDataModelVisitorContext context);

  public void visit(TestData testData, TestDataModelVisitorContext context);

  public void visit(TestControl testControl, TestDataModelVisitorContext context);
}
