package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Assert;

/**
 * 
 * This is the action that can be used in order to make tests sleep or wait for a predetermined period of seconds. 
 * In order to use it, please add the following snippet to any flow:
 * 
 *     <Command>
            <action>PauseAction</action>  
            <actionParameter1>3</actionParameter1>
        </Command>
 * 
 */
public class PauseAction extends SimpleAction {	
	protected static Logger logger = Logger.getLogger(PauseAction.class
			.getName());

	@Override
	public void execute(PageSpec currentPageSpec, PageTester pageTester,
			TestControl testControl) {
	    String waitInseconds = testControl.getActionParameter();
		try {
			logger.info("Pausing for "+waitInseconds + " seconds");
			// The parameter is in seconds and may be fractional, so 1.5 gives 1500 ms. A
			// non-numeric value or an interrupt fails the test instead of skipping the pause.
			Thread.sleep((long)(Double.parseDouble(waitInseconds)*1000.00));
		} catch (NumberFormatException e) {
			logger.log(Level.SEVERE, e.getMessage(),e);
			Assert.fail("Error while executing PauseAction");
		} catch (InterruptedException e) { 
			logger.log(Level.SEVERE, e.getMessage(),e);
			Assert.fail("Error while executing PauseAction");
		}
	}

	@Override
	public String getName() {
		// Matches the action name used in the flow snippet above.
		return "PauseAction";
	}
}
