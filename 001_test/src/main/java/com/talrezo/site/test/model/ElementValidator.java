package com.talrezo.site.test.model;

import org.openqa.selenium.WebElement;

/**
 * The checks an ElementSpec picks from when it validates its element against an expected value.
 */
public interface ElementValidator
{
    void validateTextField(String elementName, WebElement element, String expectedValue);

    void validateSelectField(String elementName, WebElement element, String expectedValue);

    void validateElement(String elementName, WebElement element, String expectedValue);
}
