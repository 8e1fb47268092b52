/*
 * Fails the current step unless the element named by the control's action parameter is enabled on
 * the current page. Whether it is enabled is decided by PageTester.isEnabled against the current
 * page spec.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

import java.text.MessageFormat;

import org.junit.Assert;

/**
 * Assert that an element is enabled in the current 
 *  web page.
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.AssertElementEnabled"/>
     <property name="actionParameter1" value="elementNameThatShouldBeEnabled"/>
 * 
 *            
 */
public class AssertElementEnabled extends SimpleAction {

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        
        String targetElementName = testControl.getActionParameter();

        // MessageFormat puts the element name into {0}, so a null parameter shows as the text null
        // in the failure message.
        Assert.assertTrue(MessageFormat.format(
                "Assertion failed: element {0} was expected to be enabled but it is not", targetElementName),  
                pageTester.isEnabled(currentPageSpec, targetElementName));
    }
}
