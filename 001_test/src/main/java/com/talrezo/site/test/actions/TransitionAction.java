package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestDataOrSuite;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Defines interface of an action which can execute a state transition.
 * 
 */
public interface TransitionAction {  

    /**
     * SimpleAction and SimpleTestDataAction cast this argument, so a mismatched data kind fails at
     * run time.
     */
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestDataOrSuite testDataOrSuite);
    
    /**
     * Returns the name of this action.
     */
    public String getName();

}
