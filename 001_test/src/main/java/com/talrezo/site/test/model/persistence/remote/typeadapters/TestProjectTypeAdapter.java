package com.talrezo.site.test.model.persistence.remote.typeadapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.persistence.remote.RemotePersistenceService;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.project.TestProjectFactory;
import com.talrezo.site.test.project.TestProjectImpl;

import java.lang.reflect.Type;
import java.util.Properties;

/**
 * Type adapter for the TestProject object. Populates a test project with
 * its name, site spec, properties, test data suites and test data flows.
 */
public class TestProjectTypeAdapter extends TypeAdapter
   implements JsonDeserializer<TestProjectImpl>
{
   private static String FIELD_TEST_PROJECT = "testProject";
   private static String FIELD_SITE_SPEC = "siteSpec";
   private static String FIELD_TEST_DATA_FLOWS = "testDataFlows";
   private static String FIELD_TEST_DATA_SUITES = "testDataSuites";
   
   /**
    * This hides the static persistenceService in TypeAdapter. Each takes
    * RemotePersistenceService.getCurrent() when its own class initializes.
    */
   protected static RemotePersistenceService persistenceService = 
      RemotePersistenceService.getCurrent();
   
   /**
    * Populates testProject name from jsonTestProject.
    * 
    * @param testProject project to populate.
    * @param jsonTestProject data to populated from.
    */
   private void populate(TestProjectImpl testProject, JsonObject jsonTestProject)
   {
      testProject.setName(jsonTestProject.get(FIELD_NAME).getAsString());
   }
   
   /**
    * Loads site spec for jsonTestProject and links it to testProject.
    * 
    * @param testProject TestProject to populate.
    * @param jsonTestProject json data representing test project.
    */
   private void populateSiteSpec(TestProject testProject, JsonObject jsonTestProject)
   {
      String siteSpecId = jsonTestProject.get(FIELD_SITE_SPEC).getAsString();
      SiteSpec siteSpec = persistenceService.loadSiteSpec(siteSpecId);

      // Set the obtained site spec on the test project. 
      testProject.setSiteSpec(siteSpec);
   }
   
   /**
    * Populate test project flow execution properties. 
    * 
    * @param testProject test project to be populated
    * @param jsonTestProject json data for the testProject
    */
   private void populateFlowExecutionProperties(TestProject testProject,
      JsonObject jsonTestProject)
   {
      JsonArray jsonProperties = jsonTestProject.getAsJsonArray(FIELD_PROPERTIES);
      Properties projectProperties = new Properties();
      populateProperties(projectProperties, jsonProperties);
      testProject.setProperties(projectProperties);
   }
   
   /**
    * Add to the test project a test data suite for each suite id
    * listed for the testProject.
    * 
    * @param testProject test project to be populated
    * @param jsonTestProject json data for the testProject
    */
   private void populateDataSuites(TestProjectImpl testProject,
      JsonObject jsonTestProject)
   {
      JsonArray jsonDataSuiteIds = jsonTestProject.getAsJsonArray(FIELD_TEST_DATA_SUITES);
      for(int i = 0; i < jsonDataSuiteIds.size(); i++)
      {
         String testDataSuiteId = jsonDataSuiteIds.get(i).getAsString();
         // The suite carries only its id here. Its env name is whatever the constructor leaves,
         // because nothing from the JSON is set before getEnvName is read.
         TestDataSuite testDataSuite = 
            new TestDataSuite(testDataSuiteId);
         testProject.addTestDataSuite(
               testDataSuite, testDataSuite.getEnvName());
      }
   }
   
   /**
    * Add data flows for a test project by id.
    * 
    * @param testProject testProject to which flows are added. 
    * @param jsonTestProject json data for the testProject
    */
   private void populateDataFlows(TestProject testProject, JsonObject jsonTestProject)
   {
      JsonArray jsonDataFlowIds = 
         jsonTestProject.getAsJsonArray(FIELD_TEST_DATA_FLOWS);
      for(int i = 0; i < jsonDataFlowIds.size(); i++)
      {
         String testDataFlowId = jsonDataFlowIds.get(i).getAsString();
         // Flows are registered by id only. Their content is not loaded here.
         testProject.addTestDataFlow(testDataFlowId);
      }
   }
   
   @Override
   public TestProjectImpl deserialize(JsonElement jsonElement, Type typeOfT, 
                                      JsonDeserializationContext context)
      throws JsonParseException
   {
      TestProjectImpl testProject = new TestProjectImpl(persistenceService);

      // The project is wrapped in a "testProject" member of the top-level object.
      JsonObject jsonTestProject = jsonElement.getAsJsonObject().getAsJsonObject(FIELD_TEST_PROJECT);
      populate(testProject, jsonTestProject);
      
      // The project is cached under its name as soon as the name is set. It is cached before the
      // site spec, properties, suites and flows are filled in, so a lookup during those steps gets
      // the partly built project.
      TestProjectFactory.getCurrent().cacheTestProject(testProject.getName(), testProject);

      // The site spec is loaded by id through the persistence service. Flow transitions later
      // resolve their target pages from it.
      populateSiteSpec(testProject, jsonTestProject);
      populateFlowExecutionProperties(testProject, jsonTestProject);
      populateDataSuites(testProject, jsonTestProject);
      
      // Test action factory must be initialized before any actions are referenced
      // by the data flow.
      testProject.initializeActionFactory();
      populateDataFlows(testProject, jsonTestProject);
      
      return testProject;
   }
}
