/*
 * Models a named flow as an ordered list of transitions plus flow properties. It can map each
 * transition to its input or expected test data. It also computes how many data sets a run of the
 * flow can cover, which is the smallest input suite size across its transitions.
 */
package com.talrezo.site.test.model.execution;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataOrSuiteRef;
import com.talrezo.site.test.model.TestDataSuite;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

public class TestDataFlow {
	
	protected static Logger logger = Logger.getLogger(TestDataFlow.class.getName());
	
	/**
	 * set/get
	 */
	String flowId;
	
	/**
	 * set/get
	 */
	String name;
	
	/**
	 * set/get
	 */
	List<TestDataTransition> transitions = new ArrayList<TestDataTransition>();
	
	/**
     * set/get
     */
	Properties flowProperties;

	/**
	 * Leaves name and flowProperties null.
	 */
	public TestDataFlow(String flowId) {
		this.flowId = flowId;
	}
	
	public TestDataFlow(String flowId, String name) {
	    this.flowId = flowId;
        this.name = name;
    }

	public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void addTransition(TestDataTransition aTransition) {
		transitions.add(aTransition);
	}
	

	/**
     * @param flowId
     * @param transitions
     * @param flowProperties
     */
    public TestDataFlow(String flowId, List<TestDataTransition> transitions, Properties flowProperties) {
        super();
        this.flowId = flowId;
        this.name = flowId;
        // The list is stored as given, so the caller and the flow share it, and addTransition
        // changes the caller's list too.
        this.transitions = transitions;
        this.flowProperties = flowProperties;
    }

    /**
	 * @return the flowId
	 */
	public String getFlowId() {
		return flowId;
	}

	/**
	 * @param flowId the flowId to set
	 */
	public void setFlowId(String flowId) {
		this.flowId = flowId;
	}

	/**
	 * @return the transitions
	 */
	public List<TestDataTransition> getTransitions() {
		return transitions;
	}

	/**
	 * @param transitions the transitions to set
	 */
	public void setTransitions(List<TestDataTransition> transitions) {
		this.transitions = transitions;
	}
	
	

    /**
     * @return the flowProperties
     */
    public Properties getFlowProperties()
    {
        return flowProperties;
    }

    /**
     * @param flowProperties the flowProperties to set
     */
    public void setFlowProperties(Properties flowProperties)
    {
        this.flowProperties = flowProperties;
    }

    /**
     * Because transitions are HashMap keys, entries are not in list order and a repeated
     * transition keeps only one entry. A transition with no input data maps to null.
     */
    public Map<TestDataTransition, TestDataOrSuiteRef> getInputTestDataPerTransitionMap() {
        Map<TestDataTransition, TestDataOrSuiteRef> res = new HashMap<TestDataTransition, TestDataOrSuiteRef>();
        for (TestDataTransition transition:getTransitions()) {
            res.put(transition, transition.getInputTestDataOrSuite());
        }
        return res;
    }
    
    /**
     * Works like the input map, but holds each transition's expected suite.
     */
    public Map<TestDataTransition, TestDataOrSuiteRef> getExpectedTestDataPerTransitionMap() {
        Map<TestDataTransition, TestDataOrSuiteRef> res = new HashMap<TestDataTransition, TestDataOrSuiteRef>();
        for (TestDataTransition transition:getTransitions()) {
            res.put(transition, transition.getExpectedTestDataSuite());
        }
        return res;
    }

    /**
     * Only inputs of type TEST_DATA_SUITE count, and single data items are ignored. Returns -1 for
     * a flow with no transitions and 1 when no transition has a suite. For example, suites of 5
     * and 3 give 3.
     */
    public int getMinTestDataSuiteSize(String env) {
        List<TestDataTransition> transitions = getTransitions();
        if (transitions.isEmpty()) {
            return -1;
        }
        // MAX_VALUE marks "no suite seen yet" and is checked after the loop.
        int minSuiteSize = Integer.MAX_VALUE;
        for (TestDataTransition transition:transitions) {
            TestDataOrSuiteRef testDataOrSuiteRef = transition.getInputTestDataOrSuite();
            if (testDataOrSuiteRef != null && testDataOrSuiteRef.getTestDataType().equals(TestDataConstants.TestDataType.TEST_DATA_SUITE)) {   
                // The suite is resolved for the given environment, so the result can differ
                // between environments.
                TestDataSuite testDataSuite = testDataOrSuiteRef.getTestDataSuite(env);
                int testDataSuiteSize = testDataSuite.size();
                if (testDataSuiteSize < minSuiteSize) {
                    minSuiteSize = testDataSuiteSize;
                }
            }
        }
        if (minSuiteSize == Integer.MAX_VALUE) {
            minSuiteSize = 1; // no data suites, run once
        }
        logger.fine("minSuiteSize="+minSuiteSize);
        return minSuiteSize;
    }    
    
}
