/*
 * Builds a TestDataSuite from the object held under "testDataSuite" in the JSON payload. It reads
 * the id, environment, name and optional comment, then looks up the owning project by id through
 * the current TestProjectFactory. Each entry of testDatas becomes a TestData. An element of type
 * "element" is stored as a plain string value. Any other element is a section that holds another
 * data set, which is resolved from the project for the suite's own environment. A data set that
 * the suite refuses is logged and left out.
 */
package com.talrezo.site.test.model.persistence.remote.typeadapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.TestModelException;
import com.talrezo.site.test.project.TestProjectFactory;
import com.talrezo.site.test.project.TestProjectImpl;

import java.lang.reflect.Type;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Converts test data suite JSON representation to the TestDataSuite object.
 */
public class TestDataSuiteTypeAdapter extends TypeAdapter 
   implements TestDataConstants, JsonDeserializer<TestDataSuite>
{
   private static String FIELD_TEST_DATA_SUITE = "testDataSuite";
   private static String FIELD_ENVIRONMENT = "environment";
   private static String FIELD_ELEMENTS = "elements";
   private static String FIELD_TEST_DATAS = "testDatas";
   private static String FIELD_ELEMENT = "element";
   private static String FIELD_SECTION = "section";
   private static String FIELD_TEST_DATA = "testData";
   private static String FIELD_TEST_PROJECT = "testProject";
   /**
    * This String constant hides the base class's int TYPE_ELEMENT inside this class, so the type
    * check below compares strings.
    */
   private static String TYPE_ELEMENT = "element";
   private static Logger logger = 
      Logger.getLogger(TestDataSuiteTypeAdapter.class.getName());
   
   /**
    * Create a new test data set.
    * 
    * @param jsonTestData json test data
    * @param testProject container test project
    * @param envName environment of the suite
    * @return test data set
    */
   private TestData createTestData(JsonObject jsonTestData, TestProjectImpl testProject, String envName)
   {
      String testDataId = jsonTestData.get(FIELD_ID).getAsString();
      TestData testData = new TestData(testDataId);
      
      JsonArray jsonTestDataElements = jsonTestData.getAsJsonArray(FIELD_ELEMENTS);

      for(int i = 0; i < jsonTestDataElements.size(); i++)
      {
         JsonObject jsonTestDataElement = jsonTestDataElements.get(i).getAsJsonObject();
         String type = jsonTestDataElement.get(FIELD_TYPE).getAsString();
         // Only the exact type "element" is a plain value; any other type string is handled as a
         // section.
         if (TYPE_ELEMENT.equals(type))
         {
            String elementName = jsonTestDataElement.get(FIELD_ELEMENT).getAsString();
            // An absent or JSON-null value is stored as null instead of failing.
            String value = getStringOrNull(jsonTestDataElement, FIELD_VALUE);
            testData.setPropertyValue(elementName, value);
         }
         else
         {
            // Section referencing another test data set
            String sectionName = jsonTestDataElement.get(FIELD_SECTION).getAsString();
            String referencedTestDataId = jsonTestDataElement.get(FIELD_TEST_DATA).getAsString();
            // The referenced data set is resolved for the suite's own environment.
            TestData referencedTestData = testProject.getTestData(referencedTestDataId, envName);
            // The nested data set is stored as an object under the section name, so a section "s"
            // referring to data set X makes X reachable through property "s".
            testData.setPropertyObject(sectionName, referencedTestData);
         }
      }
      
      return testData;
   }
   
   /**
    * Converts each testDatas entry into a TestData and adds it to the suite in array order.
    */
   private void populateTestDataSets(
         TestDataSuite testDataSuite, JsonObject jsonTestDataSuite, TestProjectImpl testProject)
   {
      JsonArray jsonTestDataSets = jsonTestDataSuite.getAsJsonArray(FIELD_TEST_DATAS);
      
      for(int i = 0; i < jsonTestDataSets.size(); i++)
      {
         JsonObject jsonTestData = jsonTestDataSets.get(i).getAsJsonObject();
         // The environment is read from the suite here, so it must be set before this method runs;
         // deserialize does that.
         TestData testData = createTestData(jsonTestData, testProject, testDataSuite.getEnvName());
         try
         {
            testDataSuite.addTestData(testData);
         }
         catch(TestModelException e)
         {
            // A TestModelException from addTestData drops only this data set; the loop goes on
            // with the next one.
            logger.log(Level.SEVERE, 
                  "Unable to add testData to testDataSuite: " +
                       testData.getId() + '/' + testDataSuite.getName(), e);
         }
      }
   }
   
   @Override
   public TestDataSuite deserialize(JsonElement jsonElement, Type typeOfT, 
                                    JsonDeserializationContext context)
      throws JsonParseException
   {
      TestProjectFactory testProjectFactory = TestProjectFactory.getCurrent();

      JsonObject jsonTestDataSuite = jsonElement.getAsJsonObject().getAsJsonObject(FIELD_TEST_DATA_SUITE);

      String testSuiteId = jsonTestDataSuite.get(FIELD_ID).getAsString();
      String testProjectId = jsonTestDataSuite.get(FIELD_TEST_PROJECT).getAsString();
      TestProjectImpl testProject = (TestProjectImpl)testProjectFactory.getTestProject(testProjectId);

      TestDataSuite testDataSuite = new TestDataSuite(testSuiteId);
      // The environment is set before populateTestDataSets because section references are resolved
      // by it.
      testDataSuite.setEnvName(jsonTestDataSuite.get(FIELD_ENVIRONMENT).getAsString());
      testDataSuite.setName(jsonTestDataSuite.get(FIELD_NAME).getAsString());
      // The comment is optional; an absent or JSON-null comment becomes null.
      testDataSuite.setComment(getStringOrNull(jsonTestDataSuite, FIELD_COMMENT));
      
      populateTestDataSets(testDataSuite, jsonTestDataSuite, testProject);
      
      return testDataSuite;
   }
}
