/*
 * Holds the range a flow run covers, as 1-based from/to positions over transitions and over
 * test-data sets, plus the run state, an invoke-flow flag and the id of the last execution result.
 * Indexes come from the setters or from initializeIndexes, which parses strings. validateBounds
 * must then be called with the real sizes, since it replaces the -1 "to the end" marker and
 * out-of-range values with concrete bounds. setState is protected, so the state is changed from
 * within the package, as ProgressReporter.setStatus does.
 */
package com.talrezo.site.test.model.execution;

import java.util.logging.Level;
import java.util.logging.Logger;

public class FlowExecutionContext
{
    public enum FlowExecutionState {INITIAL,RUNNING,SUSPEND,FINISHED,FAILED};
    
    private static Logger logger = Logger.getLogger(FlowExecutionContext.class.getName());

    /**
     * Positions count from 1, and a "to" value of -1 means up to the last item until
     * validateBounds resolves it.
     */
    private int fromTransitionIndex=1;
    private int toTransitionIndex=-1;

    private int fromDataSetIndex=1;
    private int toDataSetIndex=-1;

    private boolean isInvokeFlow=false;
    /**
     * When false, validateBounds ignores the stored end values and forces both "to" indexes to the
     * full sizes.
     */
    private boolean runOneFlow = true;

    private String lastExecutionResultId; 

    private FlowExecutionState state=FlowExecutionState.INITIAL;

    public int getFromDataSetIndex()
    {
        return fromDataSetIndex;
    }

    public int getFromTransitionIndex()
    {
        return fromTransitionIndex;
    }
    
    public boolean getIsInvokeFlow()
    {
        return this.isInvokeFlow;
    }
    
    public FlowExecutionState getState()
    {
    	return state;
    }
    
    public int getToDataSetIndex()
    {
        return toDataSetIndex;
    }
    
    public int getToTransitionIndex()
    {
        return toTransitionIndex;
    }
    
    /**
     * Each string is parsed on its own, so one bad value falls back to its default (1 for a start,
     * -1 for an end) without touching the others. For example ("3","x","2","5") gives transitions
     * 3..-1 and data sets 2..5. A null string also makes Integer.parseInt throw
     * NumberFormatException and so gets the default.
     */
    public void initializeIndexes(String fromTransitionIndex, String toTransitionIndex, String fromDataSetIndex, String toDataSetIndex)
    {
    	try
    	{
	        this.fromTransitionIndex = Integer.parseInt(fromTransitionIndex);
    	}
    	catch (NumberFormatException e)
    	{
        	logger.log(Level.SEVERE,"from transitionIndex not an integer. Using the default value");
        	this.fromTransitionIndex=1;
        }
    	try
    	{
	        this.toTransitionIndex   = Integer.parseInt(toTransitionIndex);
    	}
    	catch (NumberFormatException e)
    	{
        	logger.log(Level.SEVERE,"to TransitionIndex not an integer. Using the default value");
        	this.toTransitionIndex=-1;	        	
	    }

    	try
    	{
	        this.fromDataSetIndex = Integer.parseInt(fromDataSetIndex);
    	}
    	catch (NumberFormatException e)
    	{
        	logger.log(Level.SEVERE,"from DataSetIndex not an integer. Using the default value");
        	this.fromDataSetIndex=1;
        }
    	try
    	{
	        this.toDataSetIndex   = Integer.parseInt(toDataSetIndex);
    	}
    	catch (NumberFormatException e)
    	{
        	logger.log(Level.SEVERE,"to DataSetIndex not an integer. Using the default value");
        	this.toDataSetIndex=-1;	        	
	    }

    }
    
    protected boolean isRunOneFlow()
    {
        return runOneFlow;
    }

    public void setFromDataSetIndex(int fromDataSetIndex)
    {
        this.fromDataSetIndex = fromDataSetIndex;
    }
    
    public void setFromTransitionIndex(int fromTransitionIndex)
    {
        this.fromTransitionIndex = fromTransitionIndex;
    }
    
    public void setInvokeFlow(boolean isInvokeFlow)
    {
        this.isInvokeFlow = isInvokeFlow;
    }
    

    protected void setRunOneFlow(boolean runOneFlow)
    {
        this.runOneFlow = runOneFlow;
    }
    
    protected void setState(FlowExecutionState state)
    {
    	this.state=state;
    }
    
    public void setToDataSetIndex(int toDataSetIndex)
    {
        this.toDataSetIndex = toDataSetIndex;
    }
    
    public void setToTransitionIndex(int toTransitionIndex)
    {
        this.toTransitionIndex = toTransitionIndex;
    }
    
    /**
     * Call after the indexes are set and once the data-suite and transition counts are known. With
     * runOneFlow, an invalid start resets to 1, and an invalid end (0, below -1 or past the size)
     * becomes the size. For example, with 4 data sets, from=0 and to=7 become 1 and 4.
     */
    public void validateBounds(int testDataSuiteSize, int transitionsSize)
    {
        if ( isRunOneFlow() )
        {
            if ( (fromDataSetIndex<=0 ) || 
            		(fromDataSetIndex>testDataSuiteSize) )
            {
                logger.warning("fromDataSetIndex "+fromDataSetIndex+" is less than 0, or exceeds data suite size. Setting default value");
                fromDataSetIndex=1;
            }

            if ( (toDataSetIndex==0)      || 
                    (toDataSetIndex<-1) || 
                    (toDataSetIndex>testDataSuiteSize)
                    )
            {
                logger.warning("toDataSetIndex "+toDataSetIndex+" is less than -1, eqauls 0, or exceeds the data suite size. Setting default value");
                toDataSetIndex=testDataSuiteSize;
            }

            // As in the data-set check above, a start must lie in 1..size.
            if ( fromTransitionIndex<=0 || 
            		fromTransitionIndex>transitionsSize
            		)
            {
                logger.warning("fromTransitionIndex "+fromTransitionIndex+" is less than 0, or exceeds the data suite size.Setting default value");
                fromTransitionIndex=1;
            }

            if ( (toTransitionIndex==0)      || 
                    (toTransitionIndex<-1) || 
                    (toTransitionIndex>transitionsSize)
                    )
            {
                logger.warning("toTransitionIndex "+toTransitionIndex+" is less than -1, equals 0, or exceeds the data suite size.Setting default value");
                toTransitionIndex=transitionsSize;
            }
            
            // The checks above let -1 through, so the "to the end" marker is turned into the
            // concrete size here.
            if (this.toDataSetIndex==-1) this.toDataSetIndex=testDataSuiteSize;
            if (this.toTransitionIndex==-1) this.toTransitionIndex=transitionsSize;
        }
        else
        {
            // Both ends are stretched to the full sizes, while the start indexes are kept as they
            // are.
            this.toDataSetIndex=testDataSuiteSize;
            this.toTransitionIndex=transitionsSize;
        }

    }

    public String getLastExecutionResultId() {
        return lastExecutionResultId;
    }

    public void setLastExecutionResultId(String lastExecutionResultId) {
        this.lastExecutionResultId = lastExecutionResultId;
    }

   
}
