package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.selenium.pages.PageTester;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.reflections.util.Utils;

/**
 * Click on an element and then wait for a predefined amount of time
 *
 *   <property name="action" value="com.talrezo.site.test.actions.ClickAndWait"/>
 *   <property name="actionParameter1" value="internalName"/>
 *     
 */
public class ClickAndWait extends SimpleAction implements TestDataConstants {
    private static Logger logger = Logger.getLogger(ClickAndWait.class.getName());
    
    public static String PARAM_CLICK_AND_WAIT_TIME = "clickAndWaitTime";
    public static int DEFAULT_CLICK_AND_WAIT_TIME = 4;
    
    /**
     * Seconds to wait after the click. Defaults to 4 unless the clickAndWaitTime system property
     * overrides it.
     */
    private int clickAndWaitTime = DEFAULT_CLICK_AND_WAIT_TIME; 
    /**
     * Constructor
     */
    public ClickAndWait() {
        // The property is read once, when the instance is built, so later changes do not affect
        // existing instances. A non-numeric value throws NumberFormatException here.
        String clickAndWaitTimeString = System.getProperty(PARAM_CLICK_AND_WAIT_TIME);
        if(! Utils.isEmpty(clickAndWaitTimeString)) {
            clickAndWaitTime = Integer.valueOf(clickAndWaitTimeString);
        }
    }

    /**
     * Perform a state transition.
     */
    @Override
    protected void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        // Reads actionParameter1 directly. When it is absent, both the click and the wait are
        // skipped and only an error is logged. The action itself does not fail.
        String elementName = testControl.getPropertyValue(PROP_META_ACTION_PARAMETER_1);
        if(elementName == null) {
            logger.log(Level.SEVERE, "Element not found", new NullPointerException());
        } else {
            pageTester.click(currentPageSpec, elementName);
            sleep(getClickAndWaitTime());
        }
    }
    
    private int getClickAndWaitTime() {
        return clickAndWaitTime;
    }

    @Override
    public String getName() {
        return "ClickAndWait";
    }
    
    public void sleep(int seconds) {
        try {
            // The int seconds are multiplied up to milliseconds, so 4 gives 4000. An interrupt
            // ends the wait early, is logged and stays set for the caller.
            Thread.sleep(seconds * 1000);
        } catch (InterruptedException e) {
            logger.log(Level.SEVERE, "Interrupted", e);
            Thread.currentThread().interrupt();
        }
    }
}
