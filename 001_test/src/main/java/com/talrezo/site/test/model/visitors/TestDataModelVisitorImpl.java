/*
 * Gives every visit overload an empty body, so a concrete visitor overrides only the node kinds it
 * handles; being abstract, it is used only through subclasses.
 */
package com.talrezo.site.test.model.visitors;

import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.execution.TestDataFlow;

public abstract class TestDataModelVisitorImpl
implements TestDataModelVisitor
{
  public void visit(TestDataFlow testDataFlow, TestDataModelVisitorContext context)
  {
  }

  public void visit(TestDataSuite testDataSuite, TestDataModelVisitorContext context)
  {
  }

  public void visit(TestData testData, TestDataModelVisitorContext context)
  {
  }

  @Override
  public void visit(TestControl testControl, TestDataModelVisitorContext context)
  {
  }
}
