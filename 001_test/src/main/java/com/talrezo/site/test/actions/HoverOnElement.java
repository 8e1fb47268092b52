/*
 * Hovers the mouse over the element named by the control's action parameter. It passes the page
 * spec and the browser's WebDriver to PageTester.hover, and the action is registered as Hover.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

import java.util.logging.Logger;

import org.openqa.selenium.WebDriver;

/**
 * Hover over an element
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.HoverOnElement"/>
        <property name="actionParameter1" value="internalName"/>
 * 
 *            
 */
public class HoverOnElement extends SimpleAction {
    private static Logger logger = Logger.getLogger(HoverOnElement.class.getName());
    
    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        // This trace is logged at FINE, so it appears only when this logger's level is lowered to
        // FINE or below.
        logger.fine("Hovering on Element>>execute: [pageSpec= " + currentPageSpec +']');
        WebDriver webDriver = pageTester.getWebDriver();
        String targetElementName = testControl.getActionParameter();
        pageTester.hover(currentPageSpec, targetElementName,webDriver);
    }

    @Override
    public String getName() {
        return "Hover";
    }
}
