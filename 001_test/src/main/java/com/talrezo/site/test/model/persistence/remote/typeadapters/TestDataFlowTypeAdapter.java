/*
 * Builds a TestDataFlow from the object held under "testFlow" in the JSON payload. It reads the
 * flow id and name and looks up the owning project by id through the current TestProjectFactory.
 * Each entry of the transitions array then becomes a TestDataTransitionImpl: the action is
 * resolved by name, the target page comes from the project's site spec, the input reference
 * depends on the input data type, and an optional expected-data reference is added. A transition
 * that cannot be built is skipped. Last, the flow properties are copied and the start page name is
 * added to them.
 */
package com.talrezo.site.test.model.persistence.remote.typeadapters;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.talrezo.site.test.actions.TransitionAction;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataOrSuiteRef;
import com.talrezo.site.test.model.execution.TestActionFactory;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.execution.TestDataTransition;
import com.talrezo.site.test.model.execution.TestDataTransitionImpl;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.project.TestProjectFactory;
import com.talrezo.site.test.project.TestProjectImpl;

import java.lang.reflect.Type;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Test Data Flow type adapter.
 */
public class TestDataFlowTypeAdapter extends TypeAdapter
   implements TestDataConstants, JsonDeserializer<TestDataFlow>
{
   private static Logger logger = Logger.getLogger(TestDataFlowTypeAdapter.class.getName());
   /**
    * JSON member names read from the flow object and from each transition object; id, name and
    * properties come from the base TypeAdapter.
    */
   private static String FIELD_TEST_FLOW = "testFlow";
   private static String FIELD_TRANSITIONS = "transitions";
   private static String FIELD_TEST_DATA_ACTION = "testDataAction";
   private static String FIELD_INPUT_DATA_TYPE = "inputDataType";
   private static String FIELD_TO_PAGE_NAME = "toPageName";
   private static String FIELD_EXPECTED_DATA_TYPE = "expectedDataType";
   private static String FIELD_EXPECTED_DATA_KEY = "expectedDataKey";
   private static String FIELD_TEST_PROJECT = "testProject";
   private static String FIELD_START_PAGE_NAME = "startPageName";
   private static String FIELD_INPUT_DATA_KEY = "inputDataKey";
   /**
    * Values of expectedDataType that createExpectedData accepts; any other value produces no
    * expected-data reference.
    */
   private static String EXPECTED_DATA_TYPE_DATA = "testData";
   private static String EXPECTED_DATA_TYPE_SUITE = "testDataSuite";
   
   /**
    * Populate flow properties (can be zero).
    * 
    * @param testFlow returned test flow
    * @param jsonTestFlow json test flow. This is a JSON object with
    *    TestDataFlowImpl data.
    * @param testProject test project
    */
   private void populateFlowProperties(
         TestDataFlow testFlow,
         JsonObject jsonTestFlow, TestProject testProject)
   {
      // Copy flow properties
      JsonArray jsonFlowProperties = jsonTestFlow.getAsJsonArray(FIELD_PROPERTIES);
      // The properties array holds name/value objects, which populateProperties copies in array
      // order.
      Properties flowProperties = new Properties();
      populateProperties(flowProperties, jsonFlowProperties);
      String startPageName = jsonTestFlow.get(FIELD_START_PAGE_NAME).getAsString();
      // This is set after the array is copied, so it replaces any property of the same name; for
      // example, a pair startPageName=A and a field value B leave B.
      flowProperties.setProperty(FIELD_START_PAGE_NAME, startPageName);
      testFlow.setFlowProperties(flowProperties);
   }
   
   /**
    * Create a test suite or test data object used for verification
    * of the test operation.
    * 
    * @param jsonExpectedData json containing expected data info
    * @return expected data object
    */
   private TestDataOrSuiteRef createExpectedData(JsonObject jsonExpectedData)
   {
      // The caller passes the transition object itself, so the expected-data fields are members of
      // the transition JSON.
      if (jsonExpectedData == null)
      {
         return null;
      }

      // A JSON null type or a JSON null key means the transition has no expected data.
      if (jsonExpectedData.get(FIELD_EXPECTED_DATA_TYPE).isJsonNull())
      {
         return null;
      }
      
      if (jsonExpectedData.get(FIELD_EXPECTED_DATA_KEY).isJsonNull())
      {
         return null;
      }

      String dataType = jsonExpectedData.get(FIELD_EXPECTED_DATA_TYPE).getAsString();

      // For example, type "testDataSuite" with key S yields a TEST_DATA_SUITE reference named S,
      // and type "testData" with key D yields a TEST_DATA reference to id D.
      if (EXPECTED_DATA_TYPE_DATA.equals(dataType))
      {
         String testDataId = jsonExpectedData.get(FIELD_EXPECTED_DATA_KEY).getAsString();
         return new TestDataOrSuiteRef(
               TestDataType.TEST_DATA, testDataId, persistenceService);
      }
      else
      if (EXPECTED_DATA_TYPE_SUITE.equals(dataType))
      {
         String testDataSuiteName = jsonExpectedData.get(FIELD_EXPECTED_DATA_KEY).getAsString();
         return new TestDataOrSuiteRef(
               TestDataType.TEST_DATA_SUITE, testDataSuiteName, persistenceService);
      }
      else
      {
         // For an unrecognised type the transition is still built, only without expected data.
         return null;
      }
   }
   
   /**
    * Populate the flow transition from JSON transition.
    * 
    * @param jsonTransition JSON transition
    * @param testProject test project
    * @return test data transition, null if cannot instantiate the transition
    */
   private TestDataTransition createFlowTransition(
         JsonObject jsonTransition, TestProjectImpl testProject)
   {
      // Retrieve transition primary attributes
      String transitionId = jsonTransition.get(FIELD_ID).getAsString();
      String actionName = jsonTransition.get(FIELD_TEST_DATA_ACTION).getAsString();
      // The action is resolved by name through the current TestActionFactory, so an unknown name
      // gives null here.
      TransitionAction testDataAction = 
         TestActionFactory.getCurrent().getAction(actionName);
      String toPageName = jsonTransition.get(FIELD_TO_PAGE_NAME).getAsString();
      // The target page is looked up by name in the project's site spec, so the project must
      // already have its site spec set.
      PageSpec toPageSpec = testProject.getSiteSpec().getPageSpec(toPageName);
      String inputDataType = jsonTransition.get(FIELD_INPUT_DATA_TYPE).getAsString();
      
      // An unresolved action is only logged, and the transition is still created with a null
      // action.
      if (testDataAction == null)
      {
         logger.log(Level.SEVERE, "Unable to resolve action named " + actionName +
               " in transition " + transitionId);
      }
      
      // Set the transition input test data attributes.
      TestDataType testDataType = TestDataType.valueOf(inputDataType);
      // This stays null for CONTROL when the key is JSON null.
      TestDataOrSuiteRef inputTestDataOrSuite = null; 
      switch(testDataType)
      {
         case TEST_DATA:
            // The key is read with getAsString without a null check, unlike the suite case.
            String testDataId = jsonTransition.get(FIELD_INPUT_DATA_KEY).getAsString();
            inputTestDataOrSuite = new TestDataOrSuiteRef(
                  testDataType, testDataId, persistenceService);
            break;

         case TEST_DATA_SUITE:
            String testDataSuiteName = getStringOrNull(
                  jsonTransition, FIELD_INPUT_DATA_KEY);
            // A missing or JSON-null suite name makes this method return null, and
            // populateTransitions then leaves the transition out of the flow.
            if (testDataSuiteName == null)
            {
               logger.log(Level.SEVERE, 
                     "Unexpected null as testDataSuiteName in transition " + 
                           transitionId);
               return null;
            }
            inputTestDataOrSuite = new TestDataOrSuiteRef(testDataType, testDataSuiteName, persistenceService);
            break;

         case CONTROL:
            JsonElement jsonActionInput = jsonTransition.get(FIELD_INPUT_DATA_KEY);
            if (!jsonActionInput.isJsonNull())
            {
               String actionInput = jsonActionInput.getAsString();
               // For CONTROL the key string itself is the input, wrapped in a TestControl, instead
               // of a reference to stored data.
               inputTestDataOrSuite = 
                  new TestDataOrSuiteRef(new TestControl(actionInput));
            }
            break;
      }
      
      // Create the expected data object (null value supported by create method)
      TestDataOrSuiteRef expectedTestDataSuite = createExpectedData(jsonTransition);
      
      // Create and return the transition object
      logger.fine("Creating transition with transitionId, toPageSpec, " +
            "testDataType, inputTestDataOrSuite, expectedTestDataSuite, " +
            "testDataAction: " + transitionId + ',' +
            toPageSpec + ',' +
            testDataType + ',' + 
            inputTestDataOrSuite + ',' + 
            expectedTestDataSuite + ',' + 
            testDataAction);
      return new TestDataTransitionImpl(
            transitionId, toPageSpec, testDataType,
            inputTestDataOrSuite, expectedTestDataSuite,
            testDataAction);
   }
   
   /**
    * Populate the flow transitions. Transitions that cannot be created
    * are skipped.
    * 
    * @param testFlow test data flow
    * @param jsonTestFlow json test flow
    * @param testProject test project the flow belongs to
    */
   private void populateTransitions(
         TestDataFlow testFlow,
         JsonObject jsonTestFlow,
         TestProjectImpl testProject)
   {
      // Copy data flow transitions 
      JsonArray jsonDataFlowTransitions = jsonTestFlow.getAsJsonArray(FIELD_TRANSITIONS);
      // Transitions are added in array order; each entry must be a JSON object.
      for (int i = 0; i < jsonDataFlowTransitions.size(); i++)
      {
         JsonObject jsonTransition = jsonDataFlowTransitions.get(i).getAsJsonObject();
         TestDataTransition flowTransition = createFlowTransition(
               jsonTransition, testProject);
         if (flowTransition != null)
         {
            testFlow.addTransition(flowTransition);
         }
      }
   }
   
   @Override
   public TestDataFlow deserialize(JsonElement jsonElement, Type typeOfT, 
                                   JsonDeserializationContext context)
      throws JsonParseException
   {
      TestProjectFactory testProjectFactory = TestProjectFactory.getCurrent();
      
      // The payload wraps the flow data in a "testFlow" member.
      JsonObject jsonTestFlow = jsonElement.getAsJsonObject().getAsJsonObject(FIELD_TEST_FLOW);
      String testFlowId = jsonTestFlow.get(FIELD_ID).getAsString();
      String testFlowName = jsonTestFlow.get(FIELD_NAME).getAsString();
      TestDataFlow testFlow = new TestDataFlow(testFlowId, testFlowName);
      
      String testProjectId = jsonTestFlow.get(FIELD_TEST_PROJECT).getAsString();
      // The project must be a TestProjectImpl because createFlowTransition needs its site spec to
      // resolve pages.
      TestProjectImpl testProject = (TestProjectImpl)
            testProjectFactory.getTestProject(testProjectId);

      // Both steps write only to testFlow.
      populateTransitions(testFlow, jsonTestFlow, testProject);
      populateFlowProperties(testFlow, jsonTestFlow, testProject);
      
      return testFlow;
   }
}
