package com.talrezo.site.test.model;

import com.talrezo.site.test.model.TestDataConstants.TestDataType;
import com.talrezo.site.test.model.visitors.TestDataModelVisitor;
import com.talrezo.site.test.model.visitors.TestDataModelVisitorContext;

/**
 * The input of a CONTROL transition: the action's parameter (an element name, a URL, seconds, a
 * flow name...), kept as property actionParameter1. It is never validated.
 */
public class TestControl extends TestData
{
    public TestControl(String actionParameter)
    {
        super(actionParameter);
        setPropertyValue(TestDataConstants.PROP_META_ACTION_PARAMETER_1, actionParameter);
    }

    public String getActionParameter()
    {
        return getPropertyValue(TestDataConstants.PROP_META_ACTION_PARAMETER_1);
    }

    @Override
    public TestDataType getTestDataType()
    {
        return TestDataType.CONTROL;
    }

    @Override
    public void accept(TestDataModelVisitor testModelVisitor, TestDataModelVisitorContext context)
    {
        testModelVisitor.visit(this, context);
    }

    public String toString()
    {
        return "TestControl [" + getActionParameter() + ']';
    }
}
