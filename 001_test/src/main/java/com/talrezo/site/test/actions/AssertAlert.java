/*
 * Checks that the browser shows an alert whose text equals the control's action parameter, then
 * accepts it. The alert is read and accepted before the texts are compared, so a text mismatch
 * fails the step without leaving the dialog open for the next transition.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

import org.openqa.selenium.Alert;
import org.testng.Assert;

/**
 * Assert that an alert is present in the current 
 *  web page.
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.AssertAlert"/>
     <property name="actionParameter1" value="Alert expected text"/>
 * 
 *            
 */
public class AssertAlert extends SimpleAction {

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        
        String expectedAlertText = testControl.getActionParameter();
        Alert alert = pageTester.getWebDriver().switchTo().alert();
        Assert.assertNotNull(alert,"Alert was expected but not found");
        // A missing or empty expected text fails here, after the alert is found but before it is
        // read or accepted, so in that case the dialog stays open.
        Assert.assertNotNull(expectedAlertText,"Expected Alert text must not be empty");
        Assert.assertFalse(expectedAlertText.isEmpty(),"Expected Alert text must not be empty");
        String alertText = alert.getText();
        alert.accept();
        Assert.assertEquals(alertText, expectedAlertText,
                "Alert text does not match expected text: " + alertText + " vs " + expectedAlertText);
    }
}
