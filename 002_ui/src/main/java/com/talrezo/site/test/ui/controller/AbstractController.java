/*
 * Base for observer controllers that keep no context of their own: each helper looks up the
 * RuntimeContext or UIModel singleton on every call. Results therefore follow whatever instances
 * are current, and both singletons must be initialized first, as MainController.initialize does.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.execution.FlowExecutionContext;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.execution.TestRunnerImpl;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.ui.model.UIModel;

import java.util.Observer;

/**
 * Abstract controller. Provide access to relevant context components
 * and access to lookup values. 
 *
 */
public abstract class AbstractController implements Observer {

    
    
    protected RuntimeContext getRuntimeContext(){
        return RuntimeContext.getInstance();
    }
    
    protected TestRunnerImpl getTestRunner(){
        return getRuntimeContext().getTestRunner();
    }
    
    protected TestProject getTestProject() {
		return getRuntimeContext().getTestProject();
    }
    
   protected UIModel getUIModel() {
		return UIModel.getInstance();
	}
    
    /**
     * Reaches the flow execution context through the test runner, not through a cached reference.
     */
    protected FlowExecutionContext getFlowExecutionContext(){
        return RuntimeContext.getInstance().getTestRunner().getFlowExecutionContext();
	}
}
