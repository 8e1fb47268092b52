/*
 * Declares the operations a test step runs against one page section. Each call takes a section
 * spec plus either an element name or a TestData set, and the implementation looks the element up
 * through that spec. Query calls return element state, action calls return whether the element was
 * found, and fill, select and validate work through every element of the section.
 */
package com.talrezo.site.test.selenium.sections;

import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.TestData;

import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

public interface SectionTester
{

    void validate(I_SectionSpec section, final TestData data);

    boolean click(I_SectionSpec section, final String targetElementName);

    /**
     * Unlike click, clickAt and hover take the driver that builds their pointer actions instead of
     * using the tester's own driver.
     */
    boolean clickAt(I_SectionSpec section, String targetElementName, WebDriver webDriver);

    boolean submit(I_SectionSpec section, String targetElementName);

    void fill(I_SectionSpec section, final TestData data);

    void select(I_SectionSpec section, final TestData data);

    boolean moveToElementNamed(I_SectionSpec section, final String targetElementName);

    boolean moveToElement(I_SectionSpec section, WebElement element);

    WebElement findElement(I_SectionSpec section, String targetElementName);

    boolean isSelected(I_SectionSpec section, String targetElementName);

    boolean isEnabled(I_SectionSpec section, String targetElementName);

    boolean isVisible(I_SectionSpec section, String targetElementName);

    /**
     * In the implementation only the section's repeating key element is looked up, with the key
     * value from the data put into its locator.
     */
    WebElement findRepeatingElement(I_SectionSpec section, TestData data);

    void validateRepeatingSection(I_SectionSpec section, TestData data);

    int getElementWaitTimeout();

    boolean hover(I_SectionSpec section, String targetElementName, WebDriver driver);

}
