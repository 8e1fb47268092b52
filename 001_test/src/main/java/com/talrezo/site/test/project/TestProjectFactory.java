/*
 * Process-wide holder that returns test projects by key, loading each through a PersistenceService
 * on first request and caching it in memory. initializeCurrent must run before getCurrent, which
 * otherwise returns null; calling it again replaces the instance and drops its cache.
 */
package com.talrezo.site.test.project;

import com.talrezo.site.test.model.persistence.PersistenceService;

import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TestProjectFactory
{
  private static TestProjectFactory current;
  private static Logger logger = Logger.getLogger(TestProjectFactory.class.getName());

  public static TestProjectFactory getCurrent()
  {
    return current;
  }

  public static void initializeCurrent(PersistenceService persistenceService)
  {
    current = new TestProjectFactory();
    current.persistenceService = persistenceService;
  }

  private PersistenceService persistenceService;
  private Map<String, TestProject> testProjectCache = new HashMap<String, TestProject>();

  private TestProjectFactory()
  {
    // Hide any external instantiation.
  }

  public void flushTestProjectCache()
  {
    testProjectCache.clear();
  }

  public void cacheTestProject(String testProjectKey, TestProject project)
  {
    testProjectCache.put(testProjectKey, project);
  }

  public TestProject getTestProject(String testProjectKey)
  {
    TestProject res = testProjectCache.get(testProjectKey);
    if (res == null) {
      try {
        // If loading throws, the error is logged and null is returned without caching, so the next
        // call retries; a null load result is cached but still misses on the next get.
        res = persistenceService.loadProjectById(testProjectKey);
        cacheTestProject(testProjectKey, res);
      } catch(Exception e) {
        logger.log(Level.SEVERE, "Unable to load test project "+testProjectKey, e);
      }
    }
    return res;
  }
}
