package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Submit a form i.e. one text field has focus and the user press enter.
 * 
 *       <property name="action" value="com.talrezo.site.test.actions.SubmitTestDataAction"/>
 *
 *       <property name="elementname" value="internalName"/>
    <property name="action" value="com.talrezo.site.test.actions.SubmitTestDataAction"/>

 * 
 *        
 */
public class SubmitTestDataAction extends SimpleAction {

    /**
     * Submits through the element named by the action parameter, as when pressing enter in a
     * field. The element is looked up on the current page spec.
     */
    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        
        String targetElementName = testControl.getActionParameter();
        
        pageTester.submit(currentPageSpec, targetElementName);
    }

    @Override
    public String getName() {
        return "Submit";
    }
}
