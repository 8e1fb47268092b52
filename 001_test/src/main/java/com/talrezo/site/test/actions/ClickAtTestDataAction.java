/*
 * Clicks at the element named by the control's first action parameter property. It hands the page
 * spec and the browser's WebDriver to PageTester.clickAt, and the action is registered as ClickAt.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.selenium.pages.PageTester;

import org.openqa.selenium.WebDriver;

public class ClickAtTestDataAction extends SimpleAction {

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        WebDriver webDriver = pageTester.getWebDriver();
        
        // The name is read through the PROP_META_ACTION_PARAMETER_1 property, not through
        // getActionParameter.
        String targetElementName = testControl.getPropertyValue(TestDataConstants.PROP_META_ACTION_PARAMETER_1);
        pageTester.clickAt(currentPageSpec, targetElementName,webDriver);
    }

    @Override
    public String getName() {
        return "ClickAt";
    }
}
