package com.talrezo.site.test.model;

import org.openqa.selenium.WebElement;

/**
 * One element of a page section: its name (also the test data property name), how it is located
 * on the page and how its presence is detected.
 */
public class ElementSpec
{
    /**
     * Returns this spec type name.
     * 
     * @return this spec type name.
     */
    public static String getSpecType()
    {
        return "Element";
    }

    // ------------------------------------- Instance ---------------------------------------------

    private String id;

    private String name;

    private String identifiedBy;

    private String identifiedByValue;

    private String detectionMethod;

    private String comment;

    /**
     * Default constructor.
     */
    public ElementSpec()
    {
    }

    /**
     * Creates new spec object with the default detection method.
     */
    public ElementSpec(String name, String identifiedBy, String identifiedByValue)
    {
        this(name, identifiedBy, identifiedByValue, null);
    }

    /**
     * Creates new spec object.
     * 
     * @param name element name.
     * @param identifiedBy specifier how the element is identified on page
     * @param identifiedByValue value for the identifiedBy specifier
     * @param detectionMethod used to detect the element
     */
    public ElementSpec(String name, String identifiedBy, String identifiedByValue, String detectionMethod)
    {
        this.name = name;
        this.identifiedBy = identifiedBy;
        this.identifiedByValue = identifiedByValue;
        this.detectionMethod = detectionMethod;
    }

    /**
     * Validates the element's visible text.
     */
    public void validateUsing(ElementValidator elementValidator, WebElement element,
        String expectedValue)
    {
        elementValidator.validateElement(getName(), element, expectedValue);
    }

    public void setId(String id)
    {
        this.id = id;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getIdentifiedBy()
    {
        return identifiedBy;
    }

    public void setIdentifiedBy(String identifiedBy)
    {
        this.identifiedBy = identifiedBy;
    }

    public String getIdentifiedByValue()
    {
        return identifiedByValue;
    }

    public void setIdentifiedByValue(String identifiedByValue)
    {
        this.identifiedByValue = identifiedByValue;
    }

    public String getDetectionMethod()
    {
        return detectionMethod;
    }

    public void setDetectionMethod(String detectionMethod)
    {
        this.detectionMethod = detectionMethod;
    }

    public String getComment()
    {
        return comment;
    }

    public void setComment(String comment)
    {
        this.comment = comment;
    }

    public String toString()
    {
        return getClass().getSimpleName() + " [" + name + ']';
    }
}
