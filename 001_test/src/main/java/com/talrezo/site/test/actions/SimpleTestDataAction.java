/*
 * Base for actions driven by a test data entry. The generic execute casts the incoming
 * TestDataOrSuite to TestData and forwards it to the subclass's execute.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataOrSuite;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Base transition action.
 * 
 *       
 */
public abstract class SimpleTestDataAction extends TransitionActionImpl {

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestDataOrSuite testDataOrSuite) {
        // An item that is not a TestData throws ClassCastException here, before any subclass code
        // runs.
        execute(currentPageSpec, pageTester, (TestData) testDataOrSuite);        

    }
    
    protected abstract void execute(PageSpec currentPageSpec, PageTester pageTester, TestData testData);
    
}
