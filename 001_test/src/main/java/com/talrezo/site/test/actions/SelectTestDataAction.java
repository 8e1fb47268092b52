package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Select an option for a combo box
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.SelectTestDataAction"/>
 *
 *  <property name="elementname" value="internalName"/>
    <property name="action" value="com.talrezo.site.test.actions.SelectTestDataAction"/>
    <property name="Option" value="Leaves"/>
 * 
 *        
 */
public class SelectTestDataAction extends SimpleTestDataAction {

    /**
     * The page tester takes both the target element and the option to choose from the test data.
     */
    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestData testData) {
        pageTester.select(currentPageSpec, testData);
    }

    @Override
    public String getName() {
        return "Select";
    }
}
