/*
 * Moves the mouse pointer onto the element named by the control's action parameter, resolving the
 * name against the current page spec through PageTester.moveToElementNamed. Unlike HoverOnElement,
 * no WebDriver is passed in.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Move the mouse to an element
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.MoveToElementTestDataAction"/>
        <property name="actionParameter1" value="internalName"/>
 * 
 *            
 */
public class MoveToElementTestDataAction extends SimpleAction {

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        
        String targetElementName = testControl.getActionParameter();
        pageTester.moveToElementNamed(currentPageSpec, targetElementName);
    }

    @Override
    public String getName() {
        return "MoveToElement";
    }
}
