/*
 * Holds one name-to-value map per table row, keyed by row number. getTestDataAtRow returns null
 * for a row that has no entry, and putTestData replaces any earlier map for that row. The getter
 * and setter hand over the map object itself, not a copy.
 */
package com.talrezo.site.test.ui.model;

import java.util.HashMap;
import java.util.Map;

public class TransitionTableInfo {
    private HashMap<Integer,Map<String,Object>> testData;
    
    public TransitionTableInfo() {
        testData = new HashMap<Integer,Map<String,Object>>();
    }

    public Map<String, Object> getTestDataAtRow(int rownumber){
        if (testData.containsKey(rownumber)){
            return testData.get(rownumber);
        } else {
            return null;
        }
    }

    public void putTestData(int rownumber,Map<String, Object> testData){
        this.testData.put(rownumber, testData);
    }

    public HashMap<Integer, Map<String, Object>> getTestData() {
        return this.testData;
    }

    public void setTestData(HashMap<Integer, Map<String, Object>> testData) {
        this.testData=testData;
    }
}
