/*
 * Walks a TestData tree and rewrites each string property in place, replacing every variable
 * reference matched by the shared pattern with the toString of the value stored for that name in a
 * VariableEnvironmentContext. Nested TestData values are visited with the same context, and a
 * reference with no stored value fails the test through Assert.
 */
package com.talrezo.site.test.model.visitors;

import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;

import java.util.regex.Matcher;

import org.apache.commons.lang3.StringUtils;
import org.testng.Assert;

public class VariableResolvingVisitor
extends TestDataModelVisitorImpl
implements TestDataConstants
{
  private String resolveVariables(VariableEnvironmentContext context, String testDataValue)
  {
    Matcher matcher = testDataVariablePattern.matcher(testDataValue);
    String res = testDataValue;
    while(matcher.find()) {
      int startIndex = matcher.start();
      int endIndex = matcher.end();
      String variableName = matcher.group(testDataVariablePattern_nameGroupIndex);
      Object variableValueObject = context.getVariableValue(variableName);
      if (variableValueObject == null) {
        // Assert.fail throws, so a missing value never reaches the toString call below.
        Assert.fail("Unable to resolve variable name: "+variableName);
      }
      String variableValue = variableValueObject.toString();
      // Match indices refer to the original value, not to the partially replaced result.
      res = StringUtils.replace(res, StringUtils.substring(testDataValue, startIndex, endIndex),
        variableValue);
    }
    return res;
  }

  public void visit(TestData testData, TestDataModelVisitorContext aContext)
  {
    super.visit(testData, aContext);
    for (String propertyName : testData.getProperties().keySet()) {
      Object testDataValue = testData.getPropertyObject(propertyName);
      if (testDataValue == null) {
        continue;
      }
      if (testDataValue.getClass() == TestData.class) {
        visit((TestData)testDataValue, aContext);
      } else {
        VariableEnvironmentContext context = (VariableEnvironmentContext)aContext;
        String resolvedTestDataValue = resolveVariables(context, (String) testDataValue);
        testData.setPropertyValue(propertyName, resolvedTestDataValue);
      }
    }
  }
}
