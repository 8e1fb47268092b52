/*
 * Marks a model element that takes a visitor plus a shared context; TestDataSuite, for example,
 * visits each TestData and then itself.
 */
package com.talrezo.site.test.model;

import com.talrezo.site.test.model.visitors.TestDataModelVisitor;
import com.talrezo.site.test.model.visitors.TestDataModelVisitorContext;

public interface TestDataModelElement
{
    public void accept(
        TestDataModelVisitor testModelVisitor,
        TestDataModelVisitorContext context);
}
