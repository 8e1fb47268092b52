/*
 * Walks a TestData tree and, for each variable reference found in its string property values,
 * generates a value with the referenced variable type and stores it under the variable's name in a
 * VariableEnvironmentContext. Variable types are found once, at class load, by scanning a package
 * for VariableType subtypes, and each reference's type is matched by name. Parsing uses the shared
 * pattern and group indexes from TestDataConstants, the same ones VariableResolvingVisitor uses to
 * substitute the stored values. An unparsable reference or unknown type fails through TestNG's
 * Assert.
 */
package com.talrezo.site.test.model.visitors;

import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.VariableType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

import org.apache.commons.lang3.tuple.ImmutablePair;
import org.apache.commons.lang3.tuple.Pair;
import org.reflections.Reflections;
import org.testng.Assert;

public class VariableBindingVisitor
extends TestDataModelVisitorImpl
implements TestDataConstants
{
  private static Logger logger = Logger.getLogger(VariableBindingVisitor.class.getName());
  /**
   * Filled once when the class initializes; if the scan throws, the error is only logged, the set
   * may be empty, and every type lookup then returns null.
   */
  private static Set<Class<? extends VariableType>> varTypeClasses =
    getAllVarTypeClasses();
  
  @SuppressWarnings("unchecked")
  private static Set<Class<? extends VariableType>> getAllVarTypeClasses()
  {
    Set<Class<? extends VariableType>> res = new HashSet<Class<? extends VariableType>>();
    try {
      String[] packages = new String[]{"com.talrezo.site.test.vartypes"};
      for (int i = 0; i < packages.length; i++) {
        String packagePrefix = packages[i].trim();
        Reflections reflections = new Reflections(packagePrefix);
        Set<Class<? extends VariableType>> packageVariableTypes =
          reflections.getSubTypesOf(VariableType.class);
        res.addAll(packageVariableTypes);
      }
    } catch(Exception e) {
      logger.log(Level.SEVERE, "Error getting action classes", e);
    }
    
    return res;
  }
  
  /**
   * Linear scan over the discovered classes; returns null when no type's getName equals typeName,
   * which the caller turns into a failure.
   */
  private VariableType variableTypeNamed(String typeName)
  {
    for (Class<? extends VariableType> varTypeClass : varTypeClasses) {
      try {
        // Each class must expose a public static field named instance holding the object to use; a
        // class without it makes Assert.fail throw and abort the whole lookup rather than skip
        // that class.
        VariableType variableType = (VariableType)varTypeClass.getField("instance").get(null);
        if (!variableType.getName().equals(typeName)) {
          continue;
        }
        return variableType;
      } catch(Exception e) {
        Assert.fail("Unable to instantiate varType: "+typeName, e);
      }
    }
    return null;
  }
  
  private Collection<Pair<String, VariableType>> getVariableNameTypePairs(String testDataValue)
  {
    // Each match yields one pair, in the order the references appear, so a name referenced twice
    // produces two pairs.
    Matcher matcher = testDataVariablePattern.matcher(testDataValue);
    Collection<Pair<String, VariableType>> res = new ArrayList<Pair<String,VariableType>>();
    while(matcher.find()) {
      String variableName = matcher.group(testDataVariablePattern_nameGroupIndex);
      String variableTypeName = matcher.group(testDataVariablePattern_typeGroupIndex);
      // A match in which either capture group did not take part is rejected rather than bound.
      if ((variableName == null) || (variableTypeName == null)) {
        Assert.fail("Unable to parse variable reference "+testDataValue);
      }
      VariableType variableType = variableTypeNamed(variableTypeName);
      if (variableType == null) {
        Assert.fail("Unable to resolve variable type: "+variableTypeName);
      }
      res.add(new ImmutablePair<String, VariableType>(variableName, variableType));
    }
    return res;
  }
  
  private void bindVariables(VariableEnvironmentContext context, String testDataValue)
  {
    for (Pair<String, VariableType> variableNameTypePair : getVariableNameTypePairs(testDataValue)) {
      String variableName = variableNameTypePair.getLeft();
      VariableType variableType = variableNameTypePair.getRight();
      // A value is generated per reference, so a variable named twice is generated twice and the
      // later value overwrites the earlier one in the context.
      Object variableValue =
        variableType.generateValue();
      // A null value is not stored, leaving any earlier value in place; if there is none,
      // VariableResolvingVisitor fails on that name.
      if (variableValue != null) {
        context.setVariableValue(variableName, variableValue);
      }
    }
  }

  /**
   * Nested TestData values are visited with the same context, so all levels share one variable
   * environment; the context must be a VariableEnvironmentContext or the cast throws.
   */
  public void visit(TestData testData, TestDataModelVisitorContext aContext)
  {
    super.visit(testData, aContext);
    for (String propertyName : testData.getProperties().keySet()) {
      Object testDataValue = testData.getPropertyObject(propertyName);
      if (testDataValue == null) {
        continue;
      }
      // Exact class match rather than instanceof; any other non-null value is cast to String.
      if (testDataValue.getClass() == TestData.class) {
        visit((TestData)testDataValue, aContext);
      } else {
        bindVariables((VariableEnvironmentContext)aContext, (String) testDataValue);
      }
    }
  }
}
