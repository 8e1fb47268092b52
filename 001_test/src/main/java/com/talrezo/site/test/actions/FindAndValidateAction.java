package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Find and validate a repeating element. 
 *  <property name="action"     value="com.talrezo.site.test.actions.FindAndValidateAction"/>
    <property name="repeatingElement" value="instructionsList" />
    <property name="selectRow"     value="3" />
    <property name="elementValidation" value=".//:*[@id='usehas' and @value='Use']" />
 * 
 *      
 */
public class FindAndValidateAction extends RepeatingElementAction {

    /**
     * Validation is left entirely to the page tester. The base class lookup, with its null check
     * on the test data, is not used here.
     */
    @Override
    public void execute(PageSpec pageSpec, PageTester pageTester, TestData testData) {
        pageTester.validateRepeatingSection(pageSpec, testData);
    }

    @Override
    public String getName() {
        return "ValidateRepeating";
    }

}
