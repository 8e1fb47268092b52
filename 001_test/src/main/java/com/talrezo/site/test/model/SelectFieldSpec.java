package com.talrezo.site.test.model;

import org.openqa.selenium.WebElement;

/**
 * Element spec for select fields; validation goes to the validator's select-field check, passing
 * this spec's name.
 */
public class SelectFieldSpec
    extends ElementSpec
{
    /**
     * Returns this spec type name.
     * 
     * @return this spec type name.
     */
    public static String getSpecType()
    {
        return "SelectField";
    }

    // ------------------------------------- Instance ---------------------------------------------

    /**
     * Default constructor.
     */
    public SelectFieldSpec()
    {
    }

    public SelectFieldSpec(String name, String identifiedBy, String identifiedByValue)
    {
        super(name, identifiedBy, identifiedByValue);
    }

    public SelectFieldSpec(String name, String identifiedBy, String identifiedByValue, String detectionMethod)
    {
        super(name, identifiedBy, identifiedByValue, detectionMethod);
    }

    @Override
    public void validateUsing(ElementValidator elementValidator, WebElement element,
        String expectedValue)
    {
        elementValidator.validateSelectField(getName(), element, expectedValue);
    }
}
