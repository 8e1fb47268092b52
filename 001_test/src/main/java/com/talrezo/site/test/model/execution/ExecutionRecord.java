/*
 * Holds the values of one test run that get persisted as a result record: flow, start and end
 * timestamps, outcome, failure details, data-set index, browser and site URL. Everything except
 * the comment is fixed at construction. The comment starts as a preset text and can be replaced
 * through setComment.
 */
package com.talrezo.site.test.model.execution;

/**
 * object to encapsulate all necessary values to be able to persist a test
 * result record
 * 
 */
public class ExecutionRecord
{

    private String flowId;

    private String startTimestamp;

    private String endTimestamp;

    private boolean isSuccess;

    private String exceptionStackTrace;

    private String failedTransitionId;

    private String assertionFailure;

    private int testDataIndex;
    
    private String browserType;
    
    private String siteUrl;
    
    private String comment="default comment string";

    /**
     * Records a run with an explicit outcome. It delegates to the shorter constructor for the
     * shared fields, then overwrites the success flag that constructor set to true and adds the
     * three failure details, which may be null for a passing run.
     */
    public ExecutionRecord(String flowId, String startTimestamp, String endTimestamp, boolean isSuccess,
            String exceptionStackTrace, String failedTransitionId, String assertionFailure, int testDataIndex, 
            String browserType, String siteUrl )
    {
        this(flowId, startTimestamp, endTimestamp, testDataIndex, browserType, siteUrl);
        this.isSuccess = isSuccess;
        this.exceptionStackTrace = exceptionStackTrace;
        this.failedTransitionId = failedTransitionId;
        this.assertionFailure = assertionFailure;
    }
    
    /**
     * Success form: isSuccess is set to true, while the exception trace, failed transition and
     * assertion failure stay null.
     */
    public ExecutionRecord(String flowId, String startTimestamp, String endTimestamp, int testDataIndex, 
            String browserType, String siteUrl)
    {
        this.flowId = flowId;
        this.startTimestamp = startTimestamp;
        this.endTimestamp = endTimestamp;
        this.isSuccess = true;
        this.testDataIndex = testDataIndex;
        this.browserType=browserType;
        this.siteUrl = siteUrl;
    }

    public String getComment()
    {
		return comment;
	}

	public void setComment(String comment)
	{
		this.comment = comment;
	}

	public String getFlowId()
    {
        return flowId;
    }

    public String getStartTimestamp()
    {
        return startTimestamp;
    }

    public String getEndTimestamp()
    {
        return endTimestamp;
    }

    public boolean isSuccess()
    {
        return isSuccess;
    }

    public String getExceptionStackTrace()
    {
        return exceptionStackTrace;
    }

    public String getFailedTransitionId()
    {
        return failedTransitionId;
    }

    public String getAssertionFailure()
    {
        return assertionFailure;
    }

    public int getTestDataIndex()
    {
        return testDataIndex;
    }

	public String getBrowserType() {
		return browserType;
	}

	public String getSiteUrl() {
		return siteUrl;
	}
    
    

}
