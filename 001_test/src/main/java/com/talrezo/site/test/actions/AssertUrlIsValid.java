/*
 * Fails the step unless the browser's current URL matches the Java regular expression given as the
 * control's action parameter.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

import java.text.MessageFormat;

import org.junit.Assert;

/**
 * Assert that the current URL follows a specified regex pattern:
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.AssertUrlIsValid"/>
     <property name="actionParameter1" value="http\:\/\/localhost\/.*"/>
 * 
 *            
 */
public class AssertUrlIsValid extends SimpleAction {

    public AssertUrlIsValid() {
    }

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        
        String urlExpectedPattern = testControl.getActionParameter();

        // Assert.fail throws, so a null or empty pattern ends the step here with its own message
        // and never reaches the match below.
        if (urlExpectedPattern == null || urlExpectedPattern.isEmpty()) {
            Assert.fail("Missing regex URL pattern as action parameter");
        }
        
        String currentUrl = pageTester.getWebDriver().getCurrentUrl();
        Assert.assertTrue(MessageFormat.format("Current URL {0} does not match the pattern {1}",
                currentUrl, urlExpectedPattern), currentUrl.matches(urlExpectedPattern));
    }
    
    @Override
    public String getName() {
        return "AssertUrlIsValid";
    }
    
}
