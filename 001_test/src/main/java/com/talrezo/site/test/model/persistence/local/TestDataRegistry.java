package com.talrezo.site.test.model.persistence.local;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.fileimport.TestDataReader;

import java.io.File;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;

/**
 * Maintains a registry of the test data suites loaded for one environment,
 * falling back to a default registry when a suite is not found.
 *
 */
public class TestDataRegistry {	
	
	private static Logger logger = Logger.getLogger(TestDataRegistry.class.getName());
	
	private static Character testDataIdFileNameSeparator = '-';
	
	private static String testSuiteFileExtension = "xls"; 
	
	/**
	 * Name of the environment this registry corresponds to
	 */
	private String environment;
	
	
	/**
	 * Computed once on first use and then reused.
	 */
	private File dataDirectoryPath = null;
	
	/*
	 * Maps file name to data object
	 */
	private Map<String, TestDataSuite> registry = new HashMap<String, TestDataSuite>();
	
	/**
	 * Registry to fall back to when a suite is not found in this one.
	 */
	private TestDataRegistry defaultDataRegistry; 
	
	private TestDataRegistry getDefaultDataRegistry() {
		return defaultDataRegistry;
	}

	public void setDefaultDataRegistry(TestDataRegistry defaultDataRegistry) {
		this.defaultDataRegistry = defaultDataRegistry;
	}

	public TestDataRegistry(String environment) {
		this.environment = environment;
		logger.info("Created test data registry for environment: " + environment);
	}
	
	/**
	 * Looks for all data files in the environment data directory and loads the  
	 * data into the registry.
	 * @param testDataReader
	 * @return the loaded test data suites
	 */
	public Set<TestDataSuite> loadAllTestData(TestDataReader testDataReader) {
		logger.info("Loading test data for environment " +  environment);
		Collection <File> allTestDataFiles = FileUtils.listFiles(this.getDataDirectoryPath(), new String[]{testSuiteFileExtension},true);
		logger.info("All test suite data files:  " + allTestDataFiles);
		
		Set<TestDataSuite> res= new HashSet<TestDataSuite>();
		
		for(File testDataFile: allTestDataFiles){
			TestDataSuite testDataSuite = testDataReader.testDataSuiteFromExcel(this.environment, testDataFile.getAbsolutePath());
			// Keyed by file name only. The search is recursive, so same-named files in different
			// subfolders overwrite each other here, while all of them are still returned in res.
			this.registry.put(testDataFile.getName(), testDataSuite);
			res.add(testDataSuite);
		}

		logger.info("Loaded dataSuites ");
		return res;
	}

	private TestDataReader getTestDataReader() {
		return LocalPersistenceService.getCurrent().getTestDataReader();
	}
	
	private File getDataDirectoryPath(){

		if(this.dataDirectoryPath != null){
			return this.dataDirectoryPath;
		}
		
		String envSuffix = "";
		// Example: environment "qa" reads DIR_DATA + "_qa/". A null or empty environment uses
		// DIR_DATA alone.
		if(this.environment != null && !this.environment.isEmpty()){
			envSuffix = '_' + this.environment;
		}
		
		this.dataDirectoryPath = new File(this.getRootDirectory() + TestDataConstants.DIR_DATA + envSuffix + "/");
		return this.dataDirectoryPath;
	}

	public String getRootDirectory() {
		return LocalPersistenceService.getCurrent().getRootDirectory();
	}

	public TestDataSuite getTestDataSuite(String testDataSuiteId) {
		
		TestDataSuite testDataSuite = registry.get(testDataSuiteId);
		
		// The containsKey check also caches a null result, so a suite that failed to load is not
		// read again on later calls.
		if(testDataSuite == null && !registry.containsKey(testDataSuiteId)){
			testDataSuite = this.getTestDataReader().testDataSuiteFromExcel(this.environment, testDataSuiteId);
			registry.put(testDataSuiteId, testDataSuite);
		}
		
		// A miss falls back to the default registry. That registry has no default of its own, so
		// the lookup goes at most one level deeper.
		if(testDataSuite == null && getDefaultDataRegistry() != null){
			return getDefaultDataRegistry().getTestDataSuite(testDataSuiteId);
		}
		
		return testDataSuite;
		
	}
	
}
