/*
 * Fails the current step unless the element named by the control's action parameter is visible on
 * the current page. Whether it is visible is decided by PageTester.isVisible against the current
 * page spec.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

import java.text.MessageFormat;

import org.junit.Assert;

/**
 * Assert that an element is visible in the current 
 *  web page.
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.AssertElementVisible"/>
     <property name="actionParameter1" value="elementName"/>
 * 
 *            
 */
public class AssertElementVisible extends SimpleAction {

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        
        String targetElementName = testControl.getActionParameter();

        // MessageFormat puts the element name into {0}, so a null parameter shows as the text null
        // in the failure message.
        Assert.assertTrue(MessageFormat.format(
                "Assertion failed: element {0} was expected to be visible but it is not", targetElementName),  
                pageTester.isVisible(currentPageSpec, targetElementName));
    }
}
