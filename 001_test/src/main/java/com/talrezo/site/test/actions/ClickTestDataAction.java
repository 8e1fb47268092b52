package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Click on a click-able element: a button or a link
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.ClickTestDataAction"/>
    <property name="elementName" value="internalName"/>
 * 
 *            
 */
public class ClickTestDataAction extends SimpleAction {

    /**
     * Clicks the element named by the action parameter on the current page spec.
     */
    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        
        String targetElementName = testControl.getActionParameter();
        
        pageTester.click(currentPageSpec, targetElementName);
    }

    @Override
    public String getName() {
        // Click differs from the simple class name, so it replaces the default from
        // TransitionActionImpl.
        return "Click";
    }
}
