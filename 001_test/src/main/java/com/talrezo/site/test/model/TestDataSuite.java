package com.talrezo.site.test.model;

import com.talrezo.site.test.model.TestDataConstants.TestDataType;
import com.talrezo.site.test.model.visitors.TestDataModelVisitor;
import com.talrezo.site.test.model.visitors.TestDataModelVisitorContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.commons.collections.map.ListOrderedMap;

/**
 * A test Data Suite is a Data structure containing N entries of Test Datas. Currently in this
 * implementation TestData is stored against an id. An id to testData Map and insertion order
 * preserved using ListOrderedMap. ListOrderedMap maintains the insertion order while performing a
 * quick lookup using a Map.
 */

public class TestDataSuite implements TestDataOrSuite, TestDataModelElement
{

    private String envName;

    private String id;

    private String name;

    private String comment;

    private ListOrderedMap testDataSets;

    private List<String> testProperties;

    // id-testcase so that for every TD independent testcases can be maintained.
    private static Character testCaseIdSeparator = '-';

    /**
     * The name starts equal to the id; setName can make them differ later.
     */
    public TestDataSuite(String id)
    {
        testDataSets = new ListOrderedMap();
        this.id = id;
        this.name = id;
        testProperties = new ArrayList<String>();
    }

    /**
     * Children are visited first, in insertion order, and then the suite itself, so a visitor sees
     * every test data before its suite.
     */
    public void accept(
        TestDataModelVisitor testModelVisitor,
        TestDataModelVisitorContext context)
    {
        for(TestData testData : getTestDatas())
        {
            testData.accept(testModelVisitor, context);
        }
        testModelVisitor.visit(this, context);
    }

    /**
     * Adds the testData to the testDataSuite only if it conforms to the testProperties defined with
     * the testdata suite. If no such properties (or otherwise) exist then the first added testData
     * defines the test properties for the test suite and all further test data must conform to it.
     */
    public void addTestData(TestData testData)
        throws TestModelException
    {
        // Only an empty list is replaced. A first entry with no properties therefore lets the next
        // add redefine them.
        if(testProperties.isEmpty())
        {
            testProperties = new ArrayList<String>(testData.getProperties().keySet());
        }
        // Only the property count is checked, not the names, so an entry with different keys of
        // the same size is accepted. A repeated id replaces the earlier entry and keeps its
        // original position.
        if(testProperties.size() == testData.size())
        {
            getTestDataSets().put(testData.getId(), testData);
        }
        else
        {
            throw new TestModelException(
                "Unable to add testData to testData suite as it does not conform to the testSuite size of "
                    + testProperties.size());
        }
    }

    /**
     * Generates test data Id based on test case id and testDataNumber.
     */
    public String generateTestDataId(int testDataNumber)
    {
        // For example, id "login" and number 3 give "login-3".
        return id + testCaseIdSeparator + (testDataNumber);
    }

    /**
     * @return the comment
     */
    public String getComment()
    {
        return comment;
    }

    /**
     * @return the envName
     */
    public String getEnvName()
    {
        return envName;
    }

    /**
     * 
     * Returns the testCaseId assigned to the dataSuite.
     */
    public String getId()
    {
        return id;
    }

    /**
     * @return the name
     */
    public String getName()
    {
        return name;
    }

    /**
     * Returns the testData given a testDataId.
     */
    public TestData getTestDataById(String testDataId)
    {
        if(testDataId == null)
        {
            return null;
        }
        else
        {
            return (TestData)getTestDataSets().get(testDataId);
        }
    }

    public TestData getTestDataByIndex(int index)
    {
        // Returns null at or past the end. A negative index passes this check, and getValue then
        // throws.
        if(getTestDataSets().size() > index)
        {
            return (TestData)getTestDataSets().getValue(index);
        }
        else
        {
            return null;
        }
    }

    @SuppressWarnings("unchecked")
    public Collection<TestData> getTestDatas()
    {
        // Values come back in insertion order. The cast is unchecked because the map is raw.
        return getTestDataSets().values();
    }

    public ListOrderedMap getTestDataSets()
    {
        // This is the live map: entries put here skip the property-count check in addTestData.
        return testDataSets;
    }

    /**
     * Returns testDataProperties.
     */
    public List<String> getTestProperties()
    {
        // This is the live list. Removals leave it unchanged, even when the suite becomes empty.
        return testProperties;
    }

    public boolean isEmpty()
    {
        return getTestDataSets().isEmpty();
    }

    /**
     * removes the TestData from the testData suite
     */
    public void removeTestData(TestData testData)
    {
        // test data are keyed by their id
        if(testData != null)
        {
            // Removes by id, so a different TestData instance with the same id removes the stored
            // one.
            getTestDataSets().remove(testData.getId());
        }
    }

    /**
     * @param comment the comment to set
     */
    public void setComment(String comment)
    {
        this.comment = comment;
    }

    /**
     * @param envName the envName to set
     */
    public void setEnvName(String envName)
    {
        this.envName = envName;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name)
    {
        this.name = name;
    }

    /**
     * Returns the number of test data in test data Suite
     */
    public int size()
    {
        return getTestDataSets().size();
    }

    @Override
    public TestDataType getTestDataType() {
        return TestDataType.TEST_DATA_SUITE;
    }
    
    public String toString(){
        return "TestDataSuite [" + id +']';
    }
}
