/*
 * A common view over a single test data set or a suite, giving its TestDataType tag, its id and a
 * visitor entry point; TestDataSuite reports TEST_DATA_SUITE.
 */
package com.talrezo.site.test.model;

import com.talrezo.site.test.model.TestDataConstants.TestDataType;
import com.talrezo.site.test.model.visitors.TestDataModelVisitor;
import com.talrezo.site.test.model.visitors.TestDataModelVisitorContext;

public interface TestDataOrSuite
{

    TestDataType getTestDataType();

    String getId();

    void accept(TestDataModelVisitor visitor, TestDataModelVisitorContext context);

}
