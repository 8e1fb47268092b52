/*
 * Loads projects, flows, test data, test data suites and site specs from a REST service, and posts
 * flow execution records back to it. Each load fills a URL pattern with the server URL from a
 * system property and URL-encoded arguments. It fetches the body through the shared RestGateway
 * and hands it to JsonConversionService to build the model; REST failures become null. Loaded test
 * data and suites get the caller's environment name set on them. The singleton must be created
 * with initializeCurrent before getCurrent returns anything.
 */
package com.talrezo.site.test.model.persistence.remote;

import com.talrezo.site.test.client.RestClientException;
import com.talrezo.site.test.client.RestGateway;
import com.talrezo.site.test.client.RestGatewayImpl;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.execution.ExecutionRecord;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.persistence.PersistenceService;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.project.TestProjectImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Component responsible for retrieving models from talrezo REST service
 *
 */
public class RemotePersistenceService implements TestDataConstants, PersistenceService {
  
   //instance
   private static RemotePersistenceService current;
   
   /**
    * Returns null until initializeCurrent has run.
    */
   public static RemotePersistenceService getCurrent() {
     return current;
   }
   
   /**
    * Each call replaces the shared instance with a new one, which takes whatever gateway and
    * converter singletons are current at that moment.
    */
   public static PersistenceService initializeCurrent() {
     current = new RemotePersistenceService();
     return current;
   }
   //logging support
   protected static Logger logger = Logger.getLogger(RemotePersistenceService.class.getName());

   /**
    * Captured once when this service is constructed, so a later change to the gateway singleton
    * does not reach this instance.
    */
   private RestGateway restGateway = RestGatewayImpl.getCurrent();
   
   private JsonConversionService jsonConversionService = JsonConversionService.getCurrent();
   
   /**
    * MessageFormat patterns: {0} is the serverUrl system property and {1}, {2} are the id, name or
    * environment, URL-encoded.
    */
   private String URL_GET_SITE_SPEC = "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getSiteSpec?id={1}";
   
   private String URL_GET_TEST_DATA_SUITE_BY_ID = "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestDataSuite?id={1}";
   private String URL_GET_TEST_DATA_SUITE_BY_NAME = "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestDataSuite?name={1}&environment={2}";
   private String URL_GET_TEST_DATA_BY_ID =   "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestData?id={1}";
   private String URL_GET_TEST_DATA_BY_NAME =   "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestData?name={1}&environment={2}";
   private String URL_GET_PROJECT_BY_ID = "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestProject?id={1}";
   private String URL_GET_PROJECT_BY_NAME = "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestProject?name={1}";
   private String URL_GET_FLOW_BY_ID = "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestFlow?id={1}";
   private String URL_GET_FLOW_BY_NAME = "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/getTestFlow?name={1}";
   
   /**
    * The whole execution-record payload is sent as one URL-encoded query parameter rather than as
    * a request body.
    */
   private String URL_SAVE_EXECUTION_RECORDS = "{0}/rest/model/talrezo/regressionedge/rest/RestFacadeActor/saveFlowExecutionRecords?flowExecutionRecords={1}";
   
   private RemotePersistenceService() {
   } 
   
   /**
    * String.valueOf turns a null argument into the text null, so a missing id yields ?id=null
    * instead of an exception. Spaces become plus signs, e.g. My Project encodes to My+Project.
    * UTF-8 is a standard Java charset, so the catch is not expected to run.
    */
   private String encode(String value) {
      try {
         return URLEncoder.encode(String.valueOf(value), "UTF-8");
      } catch (UnsupportedEncodingException e) {
         throw new IllegalStateException(e);
      }
   }

   /**
    * Only RestClientException is logged and turned into null. A malformed body makes Gson throw
    * its own unchecked exception, which reaches the caller.
    */
   private Object loadComponent(String url, Class resultClass) {
      String jsonString;
      try {
         jsonString = restGateway.invokeRestService(url);
         logger.fine("Received JSON: " + jsonString);
         return jsonConversionService.deserializeJson(jsonString, resultClass);
      } catch (RestClientException e) {
         logger.log(Level.SEVERE, "Exception while loading component", e);
         return null;
      }
   }

   @Override
   public TestProject loadProjectByName(String projectName) {
     // If the server URL property is unset, MessageFormat inserts the text null, giving a URL that
     // starts null/rest/model/... instead of failing here.
     String serverUrl = System.getProperty(VMARGS_SERVER_URL);
     String url = MessageFormat.format(URL_GET_PROJECT_BY_NAME, serverUrl, encode(projectName));
     // TestProjectImpl is requested so that the registered project adapter is used; the result is
     // then cast to the interface.
     return (TestProject) loadComponent(url, TestProjectImpl.class);
   }


   @Override
   public TestProject loadProjectById(String projectId) {
      String serverUrl = System.getProperty(VMARGS_SERVER_URL);
      String url = MessageFormat.format(URL_GET_PROJECT_BY_ID, serverUrl, encode(projectId));
      return (TestProject) loadComponent(url, TestProjectImpl.class);
   }
   
   /**
    * loads flow by name
    * @param flowName flow name
    * @return {@link TestDataFlow}
    */
   @Override
   public TestDataFlow loadTestDataFlowByName(String flowName) {
     String serverUrl = System.getProperty(VMARGS_SERVER_URL);
     String url = MessageFormat.format(URL_GET_FLOW_BY_NAME, serverUrl, encode(flowName));
     return (TestDataFlow) loadComponent(url, TestDataFlow.class);
   }


   /**
    * loads flow by id
    * @param flowId flow id
    * @return {@link TestDataFlow}
    */
   @Override
   public TestDataFlow loadTestDataFlowById(String flowId) {
      String serverUrl = System.getProperty(VMARGS_SERVER_URL);
      String url = MessageFormat.format(URL_GET_FLOW_BY_ID, serverUrl, encode(flowId));
      return (TestDataFlow) loadComponent(url, TestDataFlow.class);
   }

   @Override
   public TestData loadTestDataByName(String envName, String testDataName) {
     String serverUrl = System.getProperty(VMARGS_SERVER_URL);
     // The name fills {1} and the environment fills {2}, matching the name=...&environment=...
     // order in the pattern.
     String url = MessageFormat.format(URL_GET_TEST_DATA_BY_NAME, serverUrl, encode(testDataName), encode(envName));
     TestData testData = (TestData) loadComponent(url, TestData.class);
     // A null result means the REST call failed, and only an object that was actually loaded gets
     // the environment name.
     if (testData != null) {
       testData.setEnvName(envName);
     }
     return testData;
   }


   @Override
   public TestData loadTestDataById(String envName, String testDataId) {
     String serverUrl = System.getProperty(VMARGS_SERVER_URL);
     // Only the id is sent; the environment name is not part of this request and is applied only
     // to the returned object.
     String url = MessageFormat.format(URL_GET_TEST_DATA_BY_ID, serverUrl, encode(testDataId));
     TestData testData = (TestData) loadComponent(url, TestData.class);
     if (testData != null) {
       testData.setEnvName(envName);
     }
     return testData;
   }
   
   public SiteSpec loadSiteSpec(String siteSpecId) {
      String serverUrl = System.getProperty(VMARGS_SERVER_URL);
      String url = MessageFormat.format(URL_GET_SITE_SPEC, serverUrl, encode(siteSpecId));
      // SiteSpec has a registered adapter that expects the spec wrapped under a siteSpec key in
      // the response.
      return (SiteSpec) loadComponent(url, SiteSpec.class);

   }


   @Override
   public TestDataSuite loadTestDataSuiteById(String envName, String testSuiteId) {
      String serverUrl = System.getProperty(VMARGS_SERVER_URL);
      // As with test data by id, the environment is not sent and is only stamped on the loaded
      // suite.
      String url = MessageFormat.format(URL_GET_TEST_DATA_SUITE_BY_ID, serverUrl, encode(testSuiteId));
      TestDataSuite testDataSuite =  (TestDataSuite) loadComponent(url, TestDataSuite.class);
      if (testDataSuite != null) {
        testDataSuite.setEnvName(envName);
      }
      return testDataSuite;
   }


   @Override
   public TestDataSuite loadTestDataSuiteByName(String envName, String testSuiteName) {
      String serverUrl = System.getProperty(VMARGS_SERVER_URL);
      String url = MessageFormat.format(URL_GET_TEST_DATA_SUITE_BY_NAME, serverUrl, encode(testSuiteName), encode(envName));
      TestDataSuite testDataSuite = (TestDataSuite)loadComponent(url, TestDataSuite.class);
      if (testDataSuite != null) {
        testDataSuite.setEnvName(envName);
      }
      return testDataSuite;
   }
   
   @Override
   public String saveFlowExecutionRecords(List<ExecutionRecord> executionRecords) {
      String serverUrl = System.getProperty(VMARGS_SERVER_URL);
      try {
         List<JSONObject> jsonExecutionRecords = new ArrayList<JSONObject>();
         for (ExecutionRecord rec : executionRecords) {
            // org.json reads the record's public getters by reflection, so only properties exposed
            // through getters end up in the payload.
            JSONObject jsonExecutionRecord = new JSONObject(rec);
            jsonExecutionRecords.add(jsonExecutionRecord);
         }
         JSONObject args = new JSONObject();
         args.put("flowExecutionRecords", jsonExecutionRecords);
         //execute rest call
         String jsonString;
         logger.fine(args.toString());
         String url = MessageFormat.format(URL_SAVE_EXECUTION_RECORDS, serverUrl, URLEncoder.encode(args.toString(), "UTF-8"));
         jsonString = restGateway.invokeRestService(url);
         logger.fine(jsonString);
         return jsonString;
      } catch (RestClientException e) {
         logger.log(Level.SEVERE, e.getMessage(), e);
      } catch (JSONException e) {
         logger.log(Level.SEVERE, e.getMessage(), e);
      } catch (UnsupportedEncodingException e) {
         logger.log(Level.SEVERE, e.getMessage(), e);
      }
      // Reached only after one of the three caught exceptions has been logged.
      return null;
   }
   
}
