package com.talrezo.site.test.selenium.pages;

import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.selenium.sections.SectionTester;

import java.util.List;

import org.openqa.selenium.By;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * An interface for testing pages.
 */
public interface PageTester {

	
	/**
	 * Validates the given page section data.
	 * 
	 * @param pageSpec      The given page spec from which elements are to be validated. 
	 * @param testData      The test data containing page location and expected text.
	 */
	public void validate(PageSpec pageSpec, TestData testData);

	/**
	 * For the given element, do a click of the mouse.
	 * 
	 * @param pageSpec   The given page that contains the element being clicked.
	 * @param elementName   The name of the element to be clicked.
	 */
	public void click(PageSpec pageSpec, String elementName);

    /**
     * Clicks the named element through the given driver in the first section that succeeds, and
     * fails the test when no section does.
     */
    public void clickAt(PageSpec pageSpec, String elementName, WebDriver webDriver);
    /**
     * Hovers over the named element, trying sections in the same first-success order as clickAt
     * and failing the test when none succeeds.
     */
    public void hover(PageSpec pageSpec, String elementName, WebDriver webDriver);
	
	
	/**
	 * For the given element, submit the form ( which is not always the same as clicking a button, e.g. for single-valued select).
	 * 
	 * @param pageSpec   The given page that contains the element being submitted.
	 * @param elementName   The name of the element to be submitted.
	 */	
	public void submit(PageSpec pageSpec, String elementName);


	/**
	 * Fills the given page section with values set in the given pageTestData.
	 * 
	 * @param pageSpec      The given page spec from which elements are to be filled. 
	 * @param testData      The test data containing page location and element id details.
	 */
    public void fill(PageSpec pageSpec, TestData testData);

	/**
	 * Selects the given page section with values set in the given testdata.
	 * 
	 * @param pageSpec The given page spec from which elements are to be filled.
	 * @param testData The test data containing page location and element id details.
	 */
	public void select(PageSpec pageSpec, TestData testData);
	
    /**
     * Moves the mouse to the given element in the page.
     * 
     * @param pageSpec the page spec
     * @param elementName the name of the element to move to
     */
    public void moveToElementNamed(PageSpec pageSpec, String elementName);

    /** 
     * Move the mouse to hover over the given element.
     *
     * @param pageSpec the page spec
     * @param element the element
     */
    public void moveToElement(PageSpec pageSpec,WebElement element);
    
	/**
	 * For the given element, do a check of the element with the given web element id.
	 * Eventually, it calls the Selenium is Selected method.
	 * 
	 * @param pageSpec   The given page that contains the element being located.
	 * @param elementName   The name of the element to be located.
	 */
	public boolean isSelected(PageSpec pageSpec, String elementName);
	
	/**
     * For the given element, do a check of the element with the given web element id.
     * Eventually, it calls the Selenium is visibile method. The Visibility is off when:
     * display:none  visibility:hidden opacity:0 Form Element that is hidden, etc.
     * 
     * @param pageSpec   The given page that contains the element being located.
     * @param elementName   The name of the element to be located.
     */
    public boolean isVisible(PageSpec pageSpec, String elementName);

	
	/**
     * For the given element, do a check of the element with the given web element id.
     * Eventually, it calls the Selenium is Enabled method.
     * 
     * @param pageSpec   The given page that contains the element being located.
     * @param elementName   The name of the element to be located.
     */
    public boolean isEnabled(PageSpec pageSpec, String elementName);

	
	/**
	 * Finds the given element ( with the given web element id) in the sections of the given page.
	 * 
	 * @param pageSpec   The given page that contains the element being located.
	 * @param elementName   The name of the element to be located.
	 */	
	public WebElement findElement(PageSpec pageSpec, String elementName);

	/**
	 * Goes to the given url.
	 * 
	 * @param url       The url to go to.
	 */	
	public void gotoUrl(String url);
	
	
	/**
	 * Navigates to the previous page.
	 */	
	public void goBack();

	
	/**
	 * The section tester that every page-level operation delegates to, one section at a time.
	 */
	public SectionTester getSectionTester();


    public WebDriver getWebDriver();


    /**
     * Searches only repeating sections. Each section uses the data stored under its own name when
     * present and otherwise the whole data. Returns the first element found, or null.
     */
    public WebElement findRepeatingElement(PageSpec pageSpec, TestData pageOrSectionData);
    

    /**
     * Validates every repeating section and skips the rest, with the same data lookup as
     * findRepeatingElement.
     */
    public void validateRepeatingSection(PageSpec pageSpec, TestData testData);
    

	/**
	 * Returns null, not an empty list, when detection fails within the timeout.
	 */
	List<WebElement> findElements(By identifiedBy, int elementWaitTimeout, String detectionMethod);    

    /**
     * Uses the spec's own detection method. Returns null for a null spec or for an element that is
     * not detected.
     */
    WebElement findElement(ElementSpec elementSpec, int elementWaitTimeout );	

	/**
	 * Retrieves the test project this page belongs to.
	 * 
	 * @return the test project
	 */
	public TestProject getTestProject();
	

}
