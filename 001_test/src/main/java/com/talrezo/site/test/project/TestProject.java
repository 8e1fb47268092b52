/*
 * Declares what a test project offers: its name, properties, environments with a default, a site
 * spec, and test data flows reachable by name, added either as flow objects or by name only, plus
 * a step that sets up the action factory.
 */
package com.talrezo.site.test.project;

import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.execution.TestDataFlow;

import java.util.Map;
import java.util.Properties;
import java.util.Set;

public interface TestProject
{
  public String getDefaultEnvironment();

  public String[] getEnvironments();

  public String getName();

  public Properties getProperties();

  public SiteSpec getSiteSpec();

  public void initializeActionFactory();

  public void setProperties(Properties properties);

  public void setSiteSpec(SiteSpec siteSpec);

  public Map<String, TestDataFlow> getTestDataFlows();

  public TestDataFlow getTestDataFlow(String flowName);

  public void addTestDataFlow(String testDataFlowName);

  public void addTestDataFlow(TestDataFlow testDataFlow);

  public Set<String> getTestDataFlowsNames();
}
