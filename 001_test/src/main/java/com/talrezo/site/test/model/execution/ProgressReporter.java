/*
 * Publishes one process-wide progress state to observers: a cumulative percentage, a message, the
 * current transition index and size, and the flow state. The state is not stored here but in the
 * FlowExecutionContext of the runner held by the current RuntimeContext. RuntimeContext must
 * therefore be initialized before the status is read or set, and while a sub-context is current
 * its runner's context is the one written.
 */
package com.talrezo.site.test.model.execution;

import java.util.Observable;

public class ProgressReporter extends Observable
{
    private static final ProgressReporter instance = new ProgressReporter();
 
    private int progress;
    private int transitionSize;
    private int transitionIndex;

    private String message;

    public static ProgressReporter getInstance()
    {
        return instance;
    }

    public int getTransitionIndex()
    {
        return transitionIndex;
    }
    
    public void setTransitionIndex(int transitionIndex)
    {
        this.transitionIndex = transitionIndex;
    }
    
    private FlowExecutionContext getFlowExecutionContext()
    {
    	return RuntimeContext.getInstance().getTestRunner().getFlowExecutionContext();
    }
 
    public void failed()
    {
    	setProgress(-1);
        setMessage("Execution Failed");
        // Runs last because setStatus is what notifies observers, so they receive progress,
        // message and state together.
        setStatus(FlowExecutionContext.FlowExecutionState.FAILED);
    }
    
    public void finished()
    {
        setProgress(100);
        setMessage("Execution Finished");
        setStatus(FlowExecutionContext.FlowExecutionState.FINISHED);
    }

    public String getMessage()
    {
        return message;
    }

    public int getProgress()
    {
        return progress;
    }

    public FlowExecutionContext.FlowExecutionState getStatus()
    {
    	return getFlowExecutionContext().getState();
    }

    public int getTransitionSize()
    {
        return this.transitionSize;
    }
    
    /**
     * Adds value to the running total, except that -1 replaces the total as the failure marker.
     * For example, progress 30 with value 10 becomes 40. Observers are notified once, after the
     * message is also set.
     */
    public void makeProgress(int value, String message)
    {
    	if ( value == -1 )
    	{
    		setProgress(value);
    	}
    	else
    	{
	        setProgress(getProgress() + value);
    	}
        setMessage(message);
        // Observable only delivers notifyObservers after setChanged, so without this line the
        // update would reach no observer.
        setChanged();
        notifyObservers(this);
    }
    
    public void executingTransition(int value, int transitionIndex, String transitionId)
    {
    	if ( value == -1 )
    	{
    		setProgress(value);
    	}
    	else
    	{
	        setProgress(getProgress() + value);
    	}
        setTransitionIndex(transitionIndex);
        setMessage("Executing "+transitionId);
        setChanged();
        notifyObservers(this);
    }
 
    /**
     * Progress is zeroed without its own notification, and observers learn of it through
     * setStatus.
     */
    public void resetBar()
    {
        setProgress(0);
        setStatus(FlowExecutionContext.FlowExecutionState.INITIAL);
    }
    
    public void setMessage(String message)
    {
        this.message = message;
    }

    public void setProgress(int progress)
    {
        this.progress = progress;
    }

    public void setStatus(FlowExecutionContext.FlowExecutionState state)
    {
    	
    	getFlowExecutionContext().setState(state);
    	setChanged();
    	notifyObservers(this);
    }
 
    public void setTransitionSize(int transitionSize)
    {
        this.transitionSize=transitionSize;
    }
}
