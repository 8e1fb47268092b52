package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

/**
 * Navigates back in the user's browser history.
 * Declare this action either in the TestData.xml 
  <property name="action" value="com.talrezo.site.test.actions.GoBackAction" />
 * 
 * or in TestFlow.xml:
        <control>
            <action>GoBack</action>    
        </control>
 * 
 *        
 */
public class GoBackAction extends SimpleAction {

    /**
     * Takes no parameters and moves back one entry in the browser history. GoBack is the name used
     * in TestFlow.xml controls.
     */
    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        pageTester.goBack();
    }

    @Override
    public String getName() {
        return "GoBack";
    }

}
