/*
 * Base for actions driven by a control entry. The generic execute casts the incoming
 * TestDataOrSuite to TestControl and forwards it to the subclass's execute.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.TestDataOrSuite;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Base transition action.
 * 
 */
public abstract class SimpleAction extends TransitionActionImpl {

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestDataOrSuite testDataOrSuite) {
        // An item that is not a TestControl throws ClassCastException here, before any subclass
        // code runs.
        execute(currentPageSpec, pageTester, (TestControl) testDataOrSuite);        

    }
    
    protected abstract void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl);
    
}
