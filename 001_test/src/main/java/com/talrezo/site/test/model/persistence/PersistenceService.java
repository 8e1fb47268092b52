package com.talrezo.site.test.model.persistence;

import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.execution.ExecutionRecord;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.project.TestProject;

import java.util.List;

/**
 * Interface to the service used to load test projects, test flows and test data,
 * and to save flow execution records.
 *
 */
public interface PersistenceService {

	/**
	 * Finds a TestProject by its name.
	 * @param projectName
	 * @return the {@link TestProject} that currently matches the given name
	 */
	public TestProject loadProjectByName(String projectName);
	
	/**
	 * Finds a TestProject by its unique identifier
	 * @param projectId
	 * @return the {@link TestProject} that currently matches the given identifier
	 */
	public TestProject loadProjectById(String projectId);
	
	
	/**
	 * Finds a TestDataFlow by its name.
	 * @param flowName
	 * @return the {@link TestDataFlow} that currently matches the given name
	 */
	public TestDataFlow loadTestDataFlowByName(String flowName);
	
	/**
	 * Finds a TestDataFlow by its unique identifier.
	 * @param flowId
	 * @return the {@link TestDataFlow} that currently matches the given identifier
	 */
	public TestDataFlow loadTestDataFlowById(String flowId);

	/**
	 * Finds a TestDataSuite by its unique identifier.
	 * @param envName
	 * @param testSuiteId
	 * @return the {@link TestDataSuite} that currently matches the given identifier
	 */
	public TestDataSuite loadTestDataSuiteById(String envName, String testSuiteId);

	/**
	 * Finds a TestDataSuite by its name.
	 * @param envName
	 * @param testSuiteName
	 * @return the {@link TestDataSuite} that currently matches the given name
	 */	
	public TestDataSuite loadTestDataSuiteByName(String envName, String testSuiteName);

	/**
	 * Finds a TestData by its unique identifier.
	 * @param envName
	 * @param testDataId
	 * @return the {@link TestData} that currently matches the given identifier
	 */
	public TestData loadTestDataById(String envName, String testDataId);

	/**
	 * Finds a TestData by its name.
	 * @param envName
	 * @param testDataName
	 * @return the {@link TestData} that currently matches the given name
	 */	
	public TestData loadTestDataByName(String envName, String testDataName);
	
	
	/**
	 * Stores the results of a flow execution.
	 * @param executionRecords
	 * @return the path to the folder where the execution result files have been saved
	 */
	public String saveFlowExecutionRecords(List<ExecutionRecord> executionRecords);
	
}
