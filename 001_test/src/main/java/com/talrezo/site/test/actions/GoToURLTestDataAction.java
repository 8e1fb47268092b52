/*
 * Sends the browser to the control's action parameter, first adding the web site URL in front when
 * the parameter lacks "://".
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.selenium.pages.PageTester;

public class GoToURLTestDataAction extends SimpleAction {


    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        String url = testControl.getActionParameter();
        // Relative URLs are resolved against the web site URL
        if (!url.contains("://")) {
            pageTester.gotoUrl(getRuntimeContext().getWebSiteUrl() + url);
        } else {
            pageTester.gotoUrl(url);
        }

    }

    @Override
    public String getName() {
        return "GoToURL";
    }
}
