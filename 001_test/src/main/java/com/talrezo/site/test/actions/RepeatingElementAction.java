/*
 * Base for actions on repeating page sections. Subclasses call findRepeatingElement, which fails
 * the step on null TestData and otherwise lets PageTester locate the element from the page spec
 * and that data.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.selenium.pages.PageTester;

import org.junit.Assert;
import org.openqa.selenium.WebElement;

/**
 * Base abstract class used to handle operations performed on a repeating section
 *
 */
public abstract class RepeatingElementAction extends SimpleTestDataAction {

    protected WebElement findRepeatingElement(PageTester pageTester, PageSpec pageSpec, TestData testData) {
        Assert.assertNotNull("TestData passed to RepeatingElementAction is null !", testData);
        return pageTester.findRepeatingElement(pageSpec, testData);
    }


}
