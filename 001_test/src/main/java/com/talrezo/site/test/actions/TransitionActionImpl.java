/*
 * Shared helpers for actions. Each helper asks RuntimeContext.getInstance for the context on every
 * call, so results follow whichever context is current at that moment.
 */
package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.execution.RuntimeContext;

/**
 * Base transition action.
 * 
 */
public abstract class TransitionActionImpl implements TransitionAction {

    protected String getAbsoluteURL(SiteSpec siteSpec, String relativePath) {
        return getRuntimeContext().getWebSiteUrl() + relativePath;
    }
    
    @Override
    public String getName() {
        // The default is the simple class name, for example PauseAction; subclasses override it to
        // register shorter names.
        return this.getClass().getSimpleName();
    }

    protected SiteSpec getSiteSpec() {
        return getRuntimeContext().getTestProject().getSiteSpec();
    }

    protected String getEnvironment() {
        return getRuntimeContext().getEnvironment();
    }
    
    protected RuntimeContext getRuntimeContext() {
        return RuntimeContext.getInstance();
    }

}
