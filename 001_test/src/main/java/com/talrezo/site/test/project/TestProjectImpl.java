/*
 * Keeps one test project's state in memory: properties, the environment list taken from them, a
 * site spec, test data flows keyed by name, and test data suites grouped by environment and then
 * by suite name. Flows may be registered by name only; getTestDataFlow loads such a flow through
 * the PersistenceService on first request and keeps it in the flow map. Per-environment suite maps
 * are created lazily on add or lookup, so reads for an unseen environment give empty results,
 * except in getTestData.
 */
package com.talrezo.site.test.project;

import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.execution.TestActionFactory;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.persistence.PersistenceService;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;

public class TestProjectImpl
implements TestProject
{
  protected static Logger logger =
    Logger.getLogger(TestProjectImpl.class.getName());

  private String[] environments;
  private String name;
  private PersistenceService persistenceService;
  private Properties properties;
  private SiteSpec siteSpec;
  /**
   * Insertion-ordered by default, so getAllFlows lists flows in the order they were added.
   */
  private Map<String, TestDataFlow> testDataFlows = new LinkedHashMap<String, TestDataFlow>();
  /**
   * Names that getTestDataFlow may load from persistence when the flow is not yet in
   * testDataFlows.
   */
  private Set<String> testDataFlowsNames = new HashSet<String>(); 
  private Map<String, Map<String, TestDataSuite>> testDataSuitesPerEnv =
    new HashMap<String, Map<String, TestDataSuite>>();
  
  public TestProjectImpl(PersistenceService persistenceService)
  {
    this.persistenceService = persistenceService;
  }
  
  @Override
  public void addTestDataFlow(String testDataFlowName)
  {
    testDataFlowsNames.add(testDataFlowName);    
  }
  
  @Override
  public void addTestDataFlow(TestDataFlow testDataFlow)
  {
    if(testDataFlow != null) {
      testDataFlows.put(testDataFlow.getName(), testDataFlow);
    } else {
      logger.warning("Flow not found: " + testDataFlow);      
    }
  }

  public void addTestDataSuite(TestDataSuite testDataSuite, String env)
  {
    logger.info("Adding testDataSuite "+testDataSuite.getName()+" for env "+env);
    Map<String, TestDataSuite> testDataSuitesForEnv = getTestDataSuitesPerEnv(env);
    testDataSuitesForEnv.put(testDataSuite.getName(), testDataSuite);
  }
  
  public Collection<TestDataFlow> getAllFlows()
  {
    return testDataFlows.values();
  }

  public Collection<TestDataSuite> getAllSuitesForEnv(String env)
  {
    logger.fine("Looking for all suites for env "+env+" among "+testDataSuitesPerEnv.keySet());
    return getTestDataSuitesPerEnv(env).values();
  }
  
  public String getDefaultEnvironment()
  {
    // The first configured environment is the default; null when none is set.
    if ((environments != null) && (environments.length > 0)) {
      return environments[0];
    }
    return null;
  }

  @Override
  public String[] getEnvironments()
  {
    return environments;
  }

  @Override
  public String getName()
  {
    return name;
  }
  
  @Override
  public Properties getProperties()
  {
    return properties;
  }

  @Override
  public SiteSpec getSiteSpec()
  {
    return siteSpec;
  }
  
  public TestData getTestData(String testDataId, String envName)
  {
    // Reads the map directly instead of through the lazy helper, so an environment never added
    // throws NullPointerException; otherwise the first match in suite order wins.
    for (TestDataSuite testDataSuite : testDataSuitesPerEnv.get(envName).values()) {
      TestData testData = testDataSuite.getTestDataById(testDataId);
      if (testData != null) {
        return testData;
      }
    }
    return null;
  }
  
  @Override
  public TestDataFlow getTestDataFlow(String flowName)
  {
    TestDataFlow testDataFlow = testDataFlows.get(flowName);
    // The loaded flow is stored under its own getName, so later calls hit the map when that equals
    // flowName; a null load is retried on the next call.
    if(testDataFlow == null && testDataFlowsNames.contains(flowName)) {
      testDataFlow = persistenceService.loadTestDataFlowByName(flowName);
      addTestDataFlow(testDataFlow);
    }
    return testDataFlow;
  }
  
  @Override
  public Map<String, TestDataFlow> getTestDataFlows()
  {
    return testDataFlows;
  }
  
  @Override
  public Set<String> getTestDataFlowsNames()
  {
    return testDataFlowsNames;
  }

  public TestDataSuite getTestDataSuite(String testDataSuiteName,
    String envName)
  {
    Map<String, TestDataSuite> testDataSuitesForEnv = getTestDataSuitesPerEnv(envName);
    return testDataSuitesForEnv.get(testDataSuiteName);
  }

  public Map<String, Map<String, TestDataSuite>> getTestDataSuitesPerEnv()
  {
    return testDataSuitesPerEnv;
  }

  /**
   * Creates and stores an empty insertion-ordered map for an unseen environment, so callers always
   * get a map and suites keep their add order.
   */
  private Map<String, TestDataSuite> getTestDataSuitesPerEnv(String envName)
  {
    Map<String, TestDataSuite> res = testDataSuitesPerEnv.get(envName);
    if (res == null) {
      res = new LinkedHashMap<String, TestDataSuite>();
      testDataSuitesPerEnv.put(envName, res);
    }
    return res;
  }

  @Override
  public void initializeActionFactory()
  {
    // Needs properties to be set first; actionClassPackages is comma-separated, and
    // StringUtils.split drops empty parts and returns null when the property is missing.
    String[] actionPackages =
      StringUtils.split(getProperties().getProperty("actionClassPackages"), ',');
    TestActionFactory.getCurrent().populate(actionPackages);
  }

  public void setEnvironments(String[] environments)
  {
    this.environments = environments;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  @Override
  public void setProperties(Properties properties)
  {
    this.properties = properties;
    // The environments property must be present: "qa,prod" makes qa the default. Entries are not
    // trimmed, so "qa, prod" yields " prod".
    setEnvironments(properties.getProperty("environments").split(","));
  }

  @Override
  public void setSiteSpec(SiteSpec siteSpec)
  {
    this.siteSpec = siteSpec;
  }

  public void setTestDataFlows(Map<String, TestDataFlow> testDataFlows)
  {
    this.testDataFlows = testDataFlows;
  }

  public void setTestDataSuitesPerEnv(Map<String,
    Map<String, TestDataSuite>> testDataSuitesPerEnv)
  {
    this.testDataSuitesPerEnv = testDataSuitesPerEnv;
  }

}
