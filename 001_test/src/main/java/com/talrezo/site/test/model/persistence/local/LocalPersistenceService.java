/*
 * Serves projects, test flows and test data from a directory tree built from the root directory
 * and project name JVM system properties. One current instance is created when the class loads,
 * and its constructor reads the project properties file under that root. Loading a project builds
 * the project object, then one test data registry per environment, with each non-default registry
 * falling back to the default one, and then reads the flows. Data lookups split a test data name
 * into a suite file and an id and resolve them through those registries, while identifier lookups
 * delegate to the name versions.
 */
package com.talrezo.site.test.model.persistence.local;

import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.execution.ExecutionRecord;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.fileexport.ExecutionRecordWriter;
import com.talrezo.site.test.model.fileimport.SiteSpecReaderImpl;
import com.talrezo.site.test.model.fileimport.TestDataReader;
import com.talrezo.site.test.model.fileimport.TestFlowReader;
import com.talrezo.site.test.model.persistence.PersistenceService;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.project.TestProjectFactory;
import com.talrezo.site.test.project.TestProjectImpl;
import com.talrezo.site.test.utils.Utils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Local implementation of the persistence service. Loads the site spec, test
 * flows and test data from the project directory on the file system.
 */
public class LocalPersistenceService implements PersistenceService, TestDataConstants {

	/**
	 * Built eagerly at class load, so the root directory and project name system properties must
	 * be set before this class is first touched.
	 */
	private static LocalPersistenceService current = new LocalPersistenceService();
	
	public static LocalPersistenceService getCurrent() {		
		return current;
	}
	
	/**
	 * Replaces the shared instance with a fresh one that rereads properties and has no registries;
	 * references taken earlier keep the old instance.
	 */
	public static PersistenceService initializeCurrent() {
		current = new LocalPersistenceService();
		return current;
	}
	
	private static Logger logger = Logger.getLogger(LocalPersistenceService.class.getName());
	
	private TestFlowReader testFlowReader;
	private TestDataReader testDataReader;
	private ExecutionRecordWriter executionRecordWriter = new ExecutionRecordWriter();
	private Properties properties;
	private Map<String, TestDataRegistry> registryMap = new HashMap<String, TestDataRegistry>();
	private String rootDirectory;
	/**
	 * Field initializers run before the constructor body, so this is already set when the
	 * constructor builds the root directory.
	 */
	private String projectName = System.getProperty(VMARGS_PROJECT_NAME); 

	private LocalPersistenceService() {
		super();
		// Calls getRootDirectory, which also fills the rootDirectory field that loadSiteSpec reads
		// later.
		this.setProperties(Utils.loadProperties(getRootDirectory() + DIR_PROPERTIES + FILE_TEST_PROJECT_PROPERTIES));
		testDataReader = new TestDataReader();
		testFlowReader =  new TestFlowReader();	
	}
	
	/**
	 * Name of the environment to use as the default when not specified.
	 * @return name of the default environment 
	 */
	public String getDefaultEnvironment() {
		return getProperties().getProperty(PROP_DEFAULT_ENVIRONMENT);
	}

	public ExecutionRecordWriter getExecutionRecordWriter() {
		return executionRecordWriter;
	}

	/**
	 * Returns the properties loaded from TestProject.properties when this
	 * service was created.
	 */
	public Properties getProperties() {
		return properties;
	}

	public String getRootDirectory() {
		// Computed once and then cached. For a root of "/work" and a project of "shop" on a "/"
		// system, the result is "/work/shop/"; a trailing separator on the root is not doubled.
		if (rootDirectory == null) {
			rootDirectory = System.getProperty(VMARGS_ROOT_DIRECTORY);
	
			if (!rootDirectory.endsWith(File.separator)) {
				rootDirectory = rootDirectory + File.separator;
			}	
			rootDirectory = rootDirectory + projectName + File.separator;
		}
	
		return rootDirectory;
	}

	public TestDataReader getTestDataReader() {
		return testDataReader;
	}

	public TestDataRegistry getTestDataRegistry(String env) {
		// An unmapped environment, null included, gets the default environment's registry, which
		// is null until initializeRegistryMap has run.
		if (registryMap.get(env) == null) {
			return registryMap.get(this.getDefaultEnvironment());
		}
		return registryMap.get(env);
	}

	public TestFlowReader getTestFlowReader() {
		return testFlowReader;
	}
		
	public TestProject getTestProject() {
		// Reads the project name property again instead of using the field, and asks the project
		// factory rather than this service.
		String projectName = System.getProperty(VMARGS_PROJECT_NAME);
		return TestProjectFactory.getCurrent().getTestProject(projectName);
	}

	public void initializeRegistryMap(TestProject testProject) {
		String[] environments = testProject.getEnvironments();
		// The default registry is made first so each other environment can point to it. The loop
		// skips the default, so its registry is not replaced and never falls back to itself. With
		// environments {"qa","prod"} and default "qa", the "prod" registry falls back to "qa".
		TestDataRegistry defaultDataRegistry = populateRegistryMap(testProject.getDefaultEnvironment());
	
		for (int i = 0; i < environments.length; i++) {
			String environment = environments[i];
	
			if (!environment.equals(testProject.getDefaultEnvironment())){
				TestDataRegistry testDataRegistry = populateRegistryMap(environment);
				testDataRegistry.setDefaultDataRegistry(defaultDataRegistry);
			}
		}
	}

	/**
	 * (non-Javadoc)
	 * @see com.talrezo.site.test.model.persistence.PersistenceService#loadProjectById(java.lang.String)
	 */
	public TestProject loadProjectById(String projectId) {
		// Ids are treated as names.
		return loadProjectByName(projectId);
	}

	/** 
	 * (non-Javadoc)
	 * @see com.talrezo.site.test.model.persistence.PersistenceService#loadProjectByName(java.lang.String)
	 */
	public TestProject loadProjectByName(String projectName) {
		// The site spec and properties are set before the action factory is initialized, and the
		// registries exist before the flows are read.
		TestProject testProject = new TestProjectImpl(this);
		testProject.setSiteSpec(loadSiteSpec(projectName));
		testProject.setProperties(this.getProperties());
		testProject.initializeActionFactory();
		this.initializeRegistryMap(testProject);
		this.testFlowReader.loadTestFlows(testProject);
		return testProject;
	}

	private SiteSpec loadSiteSpec(String projectName) {
		// The site spec file name comes from the project properties and is resolved under the
		// resources directory of the project root.
		String siteSpecPath = rootDirectory + DIR_RESOURCES + properties.getProperty(PROP_SITE_SPEC_FILE_NAME);
		return SiteSpecReaderImpl.getInstance().getSiteSpec(siteSpecPath);
	}

	/** 
	 * (non-Javadoc)
	 * @see com.talrezo.site.test.model.persistence.PersistenceService#loadTestDataFlowById(java.lang.String)
	 */
	public TestDataFlow loadTestDataFlowById(String flowId) {
		return loadTestDataFlowByName(flowId);
	}

	/** 
	 * (non-Javadoc)
	 * @see com.talrezo.site.test.model.persistence.PersistenceService#loadTestDataFlowByName(java.lang.String)
	 */
	public TestDataFlow loadTestDataFlowByName(String flowName) {
		// Resolves against the shared current instance's root, which need not be this object's.
		String rootDirectory = LocalPersistenceService.getCurrent().getRootDirectory();
		// flowName is taken as a file path relative to the flows directory.
		File testFlowFile = new File(rootDirectory + TestDataConstants.DIR_FLOWS + "/" + flowName);

		return getTestFlowReader().testFlowFromExcel(testFlowFile);
	}

	/** 
	 * (non-Javadoc)
	 * @see com.talrezo.site.test.model.persistence.PersistenceService#loadTestDataSuiteById(java.lang.String, java.lang.String)
	 */	
	public TestDataSuite loadTestDataSuiteById(String envName, String testSuiteId) {
		return loadTestDataSuiteByName(envName, testSuiteId);
	}
	
	/** 
	 * (non-Javadoc)
	 * @see com.talrezo.site.test.model.persistence.PersistenceService#loadTestDataSuiteByName(java.lang.String, java.lang.String)
	 */	
	public TestDataSuite loadTestDataSuiteByName(String envName, String testSuiteName) {
		// Each registry caches suites by file name once they are read.
		TestDataRegistry testDataRegistry = getTestDataRegistry(envName);
		
		return testDataRegistry.getTestDataSuite(testSuiteName);
	}
	
	/** 
	 * (non-Javadoc)
	 * @see com.talrezo.site.test.model.persistence.PersistenceService#loadTestDataById(java.lang.String, java.lang.String)
	 */	
	public TestData loadTestDataById(String envName, String testDataId) {
		return loadTestDataByName(envName, testDataId);
	}
	
	/** 
	 * (non-Javadoc)
	 * @see com.talrezo.site.test.model.persistence.PersistenceService#loadTestDataByName(java.lang.String, java.lang.String)
	 */	
	public TestData loadTestDataByName(String envName, String testDataName) {
		if(testDataName == null){
			return null;
		}
		
		// The suite name is the part before the first dash, so "Checkout-Guest" maps to "Checkout"
		// plus SUFFIX_XLS. A name with no dash returns null.
		int index = testDataName.indexOf("-");
		
		if(index == -1){
			return null;
		}
		
		TestDataSuite testDataSuite = loadTestDataSuiteById(envName, testDataName.substring(0, index) + SUFFIX_XLS);
		
		if(testDataSuite == null){
			return null;
		}
		
		// Without a separator the index is -1, so substring(0) passes the whole name. For
		// "dir/sub/Checkout-Guest" on a "/" system, the suite is "dir/sub/Checkout.xls" and the id
		// looked up is "Checkout-Guest".
		int pathSeparatorIndex = testDataName.lastIndexOf(File.separator);
		
		return testDataSuite.getTestDataById(testDataName.substring(pathSeparatorIndex + 1));
	}
	
	private TestDataRegistry populateRegistryMap(String env) {
		// Creating a registry for an environment that is already mapped replaces the old registry
		// and its cached suites.
		TestDataRegistry testDataRegistry =  new TestDataRegistry(env);
		registryMap.put(env, testDataRegistry);
		return testDataRegistry;
	}
	
	public String saveFlowExecutionRecords(List<ExecutionRecord> executionRecords) {
		// Returns the folder path that the writer reports.
		return executionRecordWriter.saveFlowExecutionRecords(executionRecords);
	}
	
	/* ******************** 	
	 * Setters  
	 * *******************/	
	public void setExecutionRecordWriter(ExecutionRecordWriter executionRecordWriter) {
		this.executionRecordWriter = executionRecordWriter;
	}
	
	public void setProperties(Properties properties) {
		this.properties = properties;
	}

}
