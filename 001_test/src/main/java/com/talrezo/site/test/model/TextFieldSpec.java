package com.talrezo.site.test.model;

import org.openqa.selenium.WebElement;

/**
 * Element spec for text fields; validation goes to the validator's text-field check, passing this
 * spec's name.
 */
public class TextFieldSpec
    extends ElementSpec
{
    /**
     * Returns this spec type name.
     * 
     * @return this spec type name.
     */
    public static String getSpecType()
    {
        // Static, so a call binds to the class named at compile time, not to the runtime type of
        // an ElementSpec.
        return "TextField";
    }

    // ------------------------------------- Instance ---------------------------------------------

    /**
     * Default constructor.
     */
    public TextFieldSpec()
    {
    }

    public TextFieldSpec(String name, String identifiedBy, String identifiedByValue)
    {
        super(name, identifiedBy, identifiedByValue);
    }

    /**
     * Creates new spec object.
     * 
     * @param name element name.
     * @param identifiedBy specifier how the element is identified on page
     * @param identifiedByValue value for the identifiedBy specifier
     * @param detectionMethod used to detect the element
     */
    public TextFieldSpec(String name, String identifiedBy, String identifiedByValue, String detectionMethod)
    {
        super(name, identifiedBy, identifiedByValue, detectionMethod);
    }

    // implementation ----------------------------------------------------------------------------

    /**
     * @see com.talrezo.site.test.model.ElementSpec#validateUsing(com.talrezo.site.test.model.ElementValidator,
     *      org.openqa.selenium.WebElement, java.lang.String)
     */
    @Override
    public void validateUsing(ElementValidator elementValidator, WebElement element,
        String expectedValue)
    {
        // The spec picks the check that matches its own type, so the validator needs no type test.
        elementValidator.validateTextField(getName(), element, expectedValue);
    }
}
