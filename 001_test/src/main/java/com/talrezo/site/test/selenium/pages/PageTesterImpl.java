package com.talrezo.site.test.selenium.pages;

import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.selenium.OESeleniumSupport;
import com.talrezo.site.test.selenium.sections.SectionTester;
import com.talrezo.site.test.selenium.sections.SectionTesterImpl;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

import org.junit.Assert;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;

/**
 * The root class for all page testing classes.
 */
public class PageTesterImpl extends OESeleniumSupport implements PageTester, TestDataConstants {
    
    private static Logger logger = Logger.getLogger(PageTesterImpl.class.getName());
	/**
	 * Set only by the three-argument constructor. With the no-arg constructor it stays null, and
	 * every page operation here dereferences it.
	 */
	private SectionTester sectionTester = null;
	private TestProject testProject;
	
	
	/**
	 * no-arg ctor.
	 */
	public PageTesterImpl() {
	}
	

    /**
     * @return the testProject
     */
    @Override
    public TestProject getTestProject() {
        return this.testProject;
    }


    /**
	 * ctor.
	 * 
	 * @param webDriver The selenium driver.
	 * @param props     The current project properties.
	 * @param aTestProject The test project this page belongs to.
	 */
	public PageTesterImpl(WebDriver webDriver, Properties props, TestProject aTestProject) {
		super(webDriver);
		this.sectionTester = new SectionTesterImpl(webDriver, props);
		this.testProject = aTestProject;
	}

	/**
	 * @return the sectionTester
	 */
	@Override
	public SectionTester getSectionTester() {
		return this.sectionTester;
	}

	/**
	 * Fills the given page section with values set in the given pageTestData.
	 * 
	 * @param pageSpec            The given page spec from which elements are to be filled.
	 * @param pageOrSectionData   The test data containing page location and element id details.
	 */
	@Override
    public void fill(PageSpec pageSpec, TestData pageOrSectionData) {
		logger.fine("In PageTester>>fill: [pageSpec= " + pageSpec + ", testData= " + pageOrSectionData + ']');
		// loop thru the sections of the given page.
		Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
		I_SectionSpec sectionSpec = null;
		TestData sectionData = null;
		while (sectionIterator.hasNext()) {
			sectionSpec = sectionIterator.next();
			// With null data the lookup is skipped, so sectionData stays null and every section is
			// filled with null data.
			if (pageOrSectionData != null) {
				sectionData = (TestData) pageOrSectionData.getPropertyObject(sectionSpec.getName());
			} // fi
			// Data stored under the section's name takes precedence, and otherwise the section
			// reads the whole page data. For example, with data holding only "header", section
			// "header" gets that entry and section "footer" gets the whole data.
			if (sectionData != null) {
			    // section data where specified
			    this.sectionTester.fill(sectionSpec, sectionData);		
			} else {
			    // no data under the section name - use the given data
	            this.sectionTester.fill(sectionSpec, pageOrSectionData);		
			} // fi
		} // od
	}	// end method   


	/**
	 * Validates the given page section data.
	 * 
	 * @param pageSpec    The given page spec from which elements are to be validated.
	 * @param testData    The test data containing page location and expected text.
	 */
	@Override
    public void validate(final PageSpec pageSpec, final TestData testData) {
		logger.fine("In PageTester>>validate: [pageSpec= " + pageSpec + ", testData= " + testData + ']');
		final Iterator<I_SectionSpec> sectionIterator = 
		    pageSpec.getSectionSpecs().values().iterator();
		I_SectionSpec sectionSpec = null;
		Object sectionDataObject = null;
		while (sectionIterator.hasNext()) {
			sectionSpec = sectionIterator.next();
			// Unlike fill, testData must not be null here. A section with no entry under its name
			// is not validated at all.
			sectionDataObject = testData.getPropertyObject(sectionSpec.getName());
			// deal with case when section data is a list
			if (sectionDataObject != null) {
				// A list entry validates the same section once per element, and each element must
				// be a TestData.
				if (sectionDataObject instanceof List) {
					final List sectionDataList = (List) sectionDataObject;
					
					final Iterator iterator = sectionDataList.iterator();
					while (iterator.hasNext()) {
						final Object sectionData = iterator.next();
						this.sectionTester.validate(sectionSpec, (TestData) sectionData);	
					} // od
				} else {
					this.sectionTester.validate(sectionSpec, (TestData) sectionDataObject);	
				} // fi
			} // fi
		} // od
	}	// end method
	
	
	// verifies all sections until result found
	@Override
    public void click(final PageSpec pageSpec, final String elementName) {
		logger.fine("In PageTester>>click: [pageSpec= " + pageSpec + ", elementName= " + elementName + ']');

		final Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
		
		I_SectionSpec sectionSpec = null;
		boolean success = false;
		// Sections are tried in the page spec's iteration order, and the search stops at the first
		// section whose click succeeds. An element name present in two sections is clicked only in
		// the first.
		while (!success && sectionIterator.hasNext()) {
			sectionSpec = sectionIterator.next();
			success = this.sectionTester.click(sectionSpec, elementName);
		} // od

		// Failure is reported by failing the test, not by a return value.
		if (!success) {
		    Assert.fail(elementName + " not found");
		} // fi
		return;
	} // end method
	

    @Override
    public void clickAt(final PageSpec pageSpec, final String elementName, final WebDriver webDriver) {
        logger.fine("In PageTester>>click: [pageSpec= " + pageSpec + ", elementName= " + elementName + ']');

        final Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
        
        I_SectionSpec sectionSpec = null;
        boolean success = false;
        // Same first-success search as click, passing the given driver on to the section tester.
        while (!success && sectionIterator.hasNext()) {
            sectionSpec = sectionIterator.next();
            success = this.sectionTester.clickAt(sectionSpec, elementName, webDriver);
        } // od

        if (!success) {
            Assert.fail(elementName + " not found");
        } // fi
        return;
    } // end method
    

    @Override
    public void hover(final PageSpec pageSpec, final String elementName, final WebDriver webDriver) {
        logger.fine("In PageTester>>click: [pageSpec= " + pageSpec + ", elementName= " + elementName + ']');

        final Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
        
        I_SectionSpec sectionSpec = null;
        boolean success = false;
        // Same first-success search as click. The test fails when no section could hover.
        while (!success && sectionIterator.hasNext()) {
            sectionSpec = sectionIterator.next();
            success = this.sectionTester.hover(sectionSpec, elementName, webDriver);
        } // od

        if (!success) {
            Assert.fail(elementName + " not found");
        } // fi
        return;
    } // end method
    
    

	// verifies all sections until result found
	@Override
    public void submit(final PageSpec pageSpec, final String elementName) {
		logger.fine("In PageTester>>submit: [pageSpec= " + pageSpec + ", testData= " + elementName + ']');
		Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
		I_SectionSpec sectionSpec = null;
		boolean success = false;
		// Same first-success search as click. The test fails when no section submits the element.
		while (!success && sectionIterator.hasNext()) {
			sectionSpec = sectionIterator.next();
			success = this.sectionTester.submit(sectionSpec, elementName);			
		} // od
		if (!success) {
            Assert.fail(elementName + " not found");
        } // fi
		return;
	} // end method


	/**
	 * Selects the given page section with values set in the given testdata.
	 * 
	 * @param pageSpec The given page spec from which elements are to be filled.
	 * @param pageOrSectionData The test data containing page location and element id details.
	 */
	@Override
    public void select(PageSpec pageSpec, TestData pageOrSectionData) {
		logger.fine("In PageTester>>select: [pageSpec= " + pageSpec + ", testData= " + pageOrSectionData + ']');
		// loop thru the sections of the given page.
		Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
		I_SectionSpec sectionSpec = null;
		TestData sectionData = null;
		while (sectionIterator.hasNext()) {
			sectionSpec = sectionIterator.next();
			// Unlike fill, pageOrSectionData must not be null here. Lookup and fallback otherwise
			// match fill.
			sectionData = (TestData) pageOrSectionData.getPropertyObject(sectionSpec.getName());
			if (sectionData != null) {
				// section data where specified
				this.sectionTester.select(sectionSpec, sectionData);
			} else {
				// no data under the section name - use the given data
				this.sectionTester.select(sectionSpec, pageOrSectionData);
			} // fi
		} // od
	}

	/**
	 * Move the mouse to the given element.
     */
    @Override
    public void moveToElementNamed(PageSpec pageSpec, String elementName) {
        logger.fine("In PageTester>>moveToElementNamed: [pageSpec= " + pageSpec + ", elementName = " + elementName + ']');
        
        Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
        I_SectionSpec sectionSpec = null;
        boolean success = false;
        // Stops at the first section that can move to the element and fails the test if none can.
        while (!success && sectionIterator.hasNext()) {
            sectionSpec = sectionIterator.next();
            success = this.sectionTester.moveToElementNamed(sectionSpec, elementName);
        } // od

        if (!success) {
            Assert.fail(elementName + " not found");
        } // fi
        return;
    } // end method

    
    @Override
    public void moveToElement(PageSpec pageSpec, WebElement element) {
        Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
        I_SectionSpec sectionSpec = null;
        boolean success = false;
        while (!success && sectionIterator.hasNext()) {
            sectionSpec = sectionIterator.next();
            success = this.sectionTester.moveToElement(sectionSpec, element);
        } // od

        if (!success) {
            // element must not be null, since its string form builds the failure message.
            Assert.fail(element.toString() + " not found");
        } // fi
        return;
    }
    

	@Override
    public WebElement findElement(PageSpec pageSpec, String elementName) {
		logger.fine("In PageTester>>findElement [pageSpec= " + pageSpec + ", elementName = " 
				+ elementName + ']');
		Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
		I_SectionSpec sectionSpec = null;
		WebElement element = null;
		// Returns null when no section finds the element. Nothing is asserted here, unlike click.
		while (element == null && sectionIterator.hasNext()) {
			sectionSpec = sectionIterator.next();
			element = this.sectionTester.findElement(sectionSpec, elementName);
		} // od
		return element;
	} // end method
	
	@Override
    public boolean isSelected(PageSpec pageSpec, String elementName) {
		logger.fine("In PageTester>>isSelected [pageSpec= " + pageSpec + ", elementName = " 
				+ elementName + ']');
		Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
		I_SectionSpec sectionSpec = null;
		// One selected match in any section is enough.
		while (sectionIterator.hasNext()) {
			sectionSpec = sectionIterator.next();
			boolean isSelected = this.sectionTester.isSelected(sectionSpec, elementName);
			if (isSelected) {
			    return true;
			}
		} // od
		return false;
	} // end method
	
	@Override
    public boolean isEnabled(PageSpec pageSpec, String elementName) {
        logger.fine("In PageTester>>isEnabled [pageSpec= " + pageSpec + ", elementName= " + elementName + ']');
        Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
        I_SectionSpec sectionSpec = null;
        // Any single section reporting the element enabled returns true. Otherwise the result is
        // false after all sections are checked.
        while (sectionIterator.hasNext()) {
            sectionSpec = sectionIterator.next();
            boolean isEnabled = this.sectionTester.isEnabled(sectionSpec, elementName);
            if (isEnabled) {
                return true;
            }
        } // od
        return false;
    } // end method
	    
    
    @Override
    public boolean isVisible(PageSpec pageSpec, String elementName) {
        logger.fine("In PageTester>>isEnabled [pageSpec= " + pageSpec + ", elementName= " + elementName + ']');
        Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
        I_SectionSpec sectionSpec = null;
        // Any single section reporting the element visible returns true. Otherwise the result is
        // false after all sections are checked.
        while (sectionIterator.hasNext()) {
            sectionSpec = sectionIterator.next();
            boolean isVisible = this.sectionTester.isVisible(sectionSpec, elementName);
            if (isVisible) {
                return true;
            }
        } // od
        return false;
    } // end method    
    

	@Override
    public void goBack() {
		this.getWebDriver().navigate().back();
	} // end method
	

    @Override
    public WebElement findRepeatingElement(PageSpec pageSpec, TestData pageOrSectionData) {
        // loop thru the sections of the given page.
        Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
        I_SectionSpec sectionSpec = null;
        TestData sectionData = null;
        WebElement res = null;  
        while (sectionIterator.hasNext()) {
            sectionSpec = sectionIterator.next();
            // only repeating sections are searched
            if (!sectionSpec.isRepeating()) {
                continue;
            } // fi
            // pageOrSectionData must not be null. A missing section entry falls back to the whole
            // data.
            sectionData = (TestData) pageOrSectionData.getPropertyObject(sectionSpec.getName());
            if (sectionData == null) {
                sectionData = pageOrSectionData;
            } // fi
            res = this.sectionTester.findRepeatingElement(sectionSpec, sectionData);
            // The first repeating section that yields an element wins, and later sections are not
            // searched.
            if (res != null) {
                break;
            }
        } // od
        return res;
    } // end method
    
    
    @Override
    public void validateRepeatingSection(PageSpec pageSpec, TestData pageOrSectionData) {
        // loop thru the sections of the given page.
        Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values().iterator();
        I_SectionSpec sectionSpec = null;
        TestData sectionData = null;
        while (sectionIterator.hasNext()) {
            sectionSpec = sectionIterator.next();
            // only repeating sections are validated
            if (!sectionSpec.isRepeating()) {
                continue;
            } // fi
            sectionData = (TestData) pageOrSectionData.getPropertyObject(sectionSpec.getName());
            if (sectionData == null) {
                sectionData = pageOrSectionData;
            } // fi
            // Every repeating section is validated, and none stops the loop early.
            this.sectionTester.validateRepeatingSection(sectionSpec, sectionData);
        } // od
    } // end method


} // end class
