package com.talrezo.site.test.model;

import com.talrezo.site.test.model.TestDataConstants.TestDataType;
import com.talrezo.site.test.model.visitors.TestDataModelVisitor;
import com.talrezo.site.test.model.visitors.TestDataModelVisitorContext;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One data set: property values keyed by property (element) name, in column order. A value is a
 * String, the TestData of a section, or a List of TestData of a repeating section. A property
 * whose value is null (a blank cell) keeps its key.
 */
public class TestData implements TestDataOrSuite, TestDataModelElement
{
    private String id;

    private String envName;

    private Map<String, Object> properties = new LinkedHashMap<String, Object>();

    public TestData(String id)
    {
        this.id = id;
    }

    public String getId()
    {
        return id;
    }

    public void setEnvName(String envName)
    {
        this.envName = envName;
    }

    public TestDataType getTestDataType()
    {
        return TestDataType.TEST_DATA;
    }

    /**
     * Visits this test data only; visitors descend into section data themselves.
     */
    public void accept(TestDataModelVisitor testModelVisitor, TestDataModelVisitorContext context)
    {
        testModelVisitor.visit(this, context);
    }

    /**
     * Returns the live property map.
     */
    public Map<String, Object> getProperties()
    {
        return properties;
    }

    public Object getPropertyObject(String name)
    {
        return properties.get(name);
    }

    public void setPropertyObject(String name, Object value)
    {
        properties.put(name, value);
    }

    /**
     * Returns the value as text, or null if there is none.
     */
    public String getPropertyValue(String name)
    {
        Object value = properties.get(name);
        return value == null ? null : value.toString();
    }

    public void setPropertyValue(String name, String value)
    {
        properties.put(name, value);
    }

    public int size()
    {
        return properties.size();
    }

    public String toString()
    {
        return "TestData [" + id + ']';
    }
}
