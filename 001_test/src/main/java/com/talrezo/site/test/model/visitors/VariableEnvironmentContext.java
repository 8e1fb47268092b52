/*
 * Holds variable values by name in one map shared across visitor calls; setting a name again
 * replaces its value.
 */
package com.talrezo.site.test.model.visitors;

import java.util.HashMap;
import java.util.Map;

public class VariableEnvironmentContext
implements TestDataModelVisitorContext
{
  Map<String, Object> environment = new HashMap<String, Object>();
  
  public Object getVariableValue(String variableName)
  {
    return environment.get(variableName);
  }
  
  public void setVariableValue(String variableName, Object variableValue)
  {
    environment.put(variableName, variableValue);
  }

  public Object[] getVariableValuesAsArray()
  {
    Object[] res = new Object[environment.size()];
    for (String variableName : environment.keySet()) {
      // Requires the names to be the decimal indexes 0 to size-1: names "0" and "1" give a
      // two-element array in index order, while a non-numeric name throws NumberFormatException.
      res[Integer.parseInt(variableName)] = getVariableValue(variableName);
    }
    return res;
  }
}
