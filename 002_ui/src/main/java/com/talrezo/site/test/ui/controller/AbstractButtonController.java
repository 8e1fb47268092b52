/*
 * Base for controllers tied to one Swing button. The constructor caches the run, debug and
 * transition table views from the main window. It then registers a listener that forwards every
 * action event to the subclass's buttonActionPerformed. Helpers reach the test runner through the
 * RuntimeContext singleton, so that context must be initialized before a button is pressed.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.execution.TestRunnerImpl;
import com.talrezo.site.test.ui.view.DebugView;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;
import com.talrezo.site.test.ui.view.RunView;
import com.talrezo.site.test.ui.view.TransitionTableView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

public abstract class AbstractButtonController
    {

    protected AbstractButton button;

    protected RegressionEdgeUI view;

    protected RunView runView;

    protected DebugView debugView;

    protected TransitionTableView transitionTableView;

    public AbstractButtonController(AbstractButton button, RegressionEdgeUI view)
        {
        this.button = button;
        this.view = view;
        runView = view.getRunView();
        debugView = view.getDebugView();
        transitionTableView = view.getTransitionTableView();
        // register button event
        button.addActionListener(new ActionListener()
            {
                @Override
                public void actionPerformed(ActionEvent evt)
                    {
                    buttonActionPerformed(evt);
                    }
            });
        }

    /**
     * Package-private, so only subclasses in this package can implement it; it runs on each action
     * event of the button.
     */
    abstract void buttonActionPerformed(ActionEvent evt);

    protected RuntimeContext getRuntimeContext()
        {
        return RuntimeContext.getInstance();
        }

    protected TestRunnerImpl getTestRunner()
        {
        return getRuntimeContext().getTestRunner();
        }
    
   }
