/*
 * Fills the current page from one test data entry by handing that entry, together with the page
 * spec, to PageTester.fill. SimpleTestDataAction has already cast the incoming item to TestData
 * before this runs.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Fill an input field with its value.
 * 
 *   <property name="action" value="com.talrezo.site.test.actions.FillTestDataAction"/>
 * 
 *      
 */
public class FillTestDataAction extends SimpleTestDataAction {

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestData testData) {  
        pageTester.fill(currentPageSpec, testData);
    }

    @Override
    public String getName() {
        return "Fill";
    }
}
