package com.talrezo.site.test.actions;

import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.execution.ExecutionRecord;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.execution.TestDataFlowExecution;
import com.talrezo.site.test.selenium.pages.PageTester;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Assert;

/**
 * Runs other flows inside the current flow
 *  Add this elements into a controls:
             <property name="action" value="com.talrezo.site.test.actions.InvokeFlowAction" />
            <property name="actionParameter1" value="EmailTest1" />
 *
 *            
 */
public class InvokeFlowAction extends SimpleAction {

    /**
     * Also returned by getName, so flows can refer to this action as InvokeFlow.
     */
    public static final String INVOKE_FLOW_NAME = "InvokeFlow";
    private static Logger logger = Logger.getLogger(InvokeFlowAction.class.getName());

    @Override
    public void execute(PageSpec currentPageSpec, PageTester pageTester, TestControl testControl) {
        String flowName = testControl.getActionParameter();

        if (flowName == null || flowName.isEmpty()) {
            logger.log(Level.SEVERE, "Invalid flow name in InvokeFlow transition: " + flowName);
            Assert.fail("Invalid flow name in InvokeFlow transition: " + flowName);
        }

        // The nested flow runs to its end in this transition, on a sub-context that is flagged as
        // invoked, in the same browser. The sub-context is destroyed in finally, so it is released
        // even when the nested flow fails.
        RuntimeContext originalContext = RuntimeContext.getInstance();
            RuntimeContext subContext = originalContext.createSubContext();
            try {
            subContext.getTestRunner().getFlowExecutionContext().setInvokeFlow(true);
            TestDataFlowExecution execution = new TestDataFlowExecution(subContext.getTestProject().getTestDataFlow(flowName));
            execution.run();
            for (ExecutionRecord executionRecord : execution.getFlowExecutionRecords()) {
                Assert.assertTrue("Invoked flow " + flowName + " failed at transition "
                    + executionRecord.getFailedTransitionId(), executionRecord.isSuccess());
            }
            } finally {
            subContext.destroy();
        }
    }

    @Override
    public String getName() {
        return INVOKE_FLOW_NAME;
    }

}
