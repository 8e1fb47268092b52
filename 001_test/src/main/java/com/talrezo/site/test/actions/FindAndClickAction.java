package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.selenium.pages.PageTester;

import org.junit.Assert;
import org.openqa.selenium.WebElement;

/**
 * Find a repeating element and click it. 
 *  <property name="action"     value="com.talrezo.site.test.actions.FindAndClickAction"/>
    <property name="repeatingElement" value="instructionsList" />
    <property name="selectRow"     value="3" />
    <property name="elementValidation" value=".//:*[@id='usehas' and @value='Use']" />
 * 
 *  
 */
public class FindAndClickAction extends RepeatingElementAction {

    /**
     * Clicks the row found from the repeating element settings in the test data. A null result
     * fails the test, and the message includes the test data that was used.
     */
    @Override
    public void execute(PageSpec pageSpec, PageTester pageTester, TestData testData) {

        WebElement el = findRepeatingElement(pageTester, pageSpec, testData);
        if (el != null) {
            el.click();
        } else {
            Assert.fail("Unable to find repeating element: " + testData);
        }
    }

    @Override
    public String getName() {
        // Registered as SelectRepeatingAndClick rather than the class name.
        return "SelectRepeatingAndClick";
    }

}
