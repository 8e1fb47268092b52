package com.talrezo.site.test.selenium;

import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.TestConstants;

import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Assert;
import org.openqa.selenium.By;
import org.openqa.selenium.Dimension;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.support.ui.ExpectedConditions;
import org.openqa.selenium.support.ui.WebDriverWait;

/**
 * Selenium support methods to find elements etc.
 */
public class OESeleniumSupport implements TestConstants {

    private static Logger logger = Logger.getLogger(OESeleniumSupport.class.getName());
    
    /**
     * Stays null when the no-arg constructor is used, until setWebDriver is called. Every lookup
     * in this class dereferences it.
     */
    private WebDriver webDriver;  
   
    
    /**
     * no-arg ctor.
     */
    public OESeleniumSupport() {
    }

    
    /**
     * ctor.
     * 
     * @param aWebDriver the given web driver
     */
    public OESeleniumSupport(WebDriver aWebDriver) {
        this.webDriver = aWebDriver;
    }
    
    
    /**
     * Use this method if you are sure the identified element is present.
     *  
     * @param searchBy the By method to use
     * @return the web element
     */
    @Deprecated
    protected WebElement findElement(By searchBy) {
        return getWebDriver().findElement(searchBy);
    }
    
	/**
	 * Reports whether the element is detected within elementWaitTimeout, which WebDriverWait takes
	 * as seconds. "ByVisibility" or null waits for visibility. "BySize" waits for presence and then
	 * requires a non-zero size. Any other method name always yields false.
	 */
	protected boolean isElementDetected(By identifiedBy, int elementWaitTimeout,	String detectionMethod) {
		
		// A null detection method falls back to the visibility check. Any exception here,
		// including the wait timing out, turns into false.
		if(detectionMethod == null || detectionMethod.equals("ByVisibility")) {				
			try {
				WebDriverWait wait = new WebDriverWait(getWebDriver(), elementWaitTimeout);
				wait.until(ExpectedConditions.visibilityOfElementLocated(identifiedBy));
				return true;
			} catch (Exception e) {
				return false;
			}
		} else if(detectionMethod.equals("BySize")) {
			// Unlike the visibility branch, nothing is caught here. A timeout or lookup failure
			// reaches the caller instead of returning false.
			WebDriverWait wait = new WebDriverWait(getWebDriver(), elementWaitTimeout);
			wait.until(ExpectedConditions.presenceOfElementLocated(identifiedBy));
			WebElement element = getWebDriver().findElement(identifiedBy);
			if(element == null) {
				return false;
			}
			Dimension d = element.getSize();
			// An element that is present in the page but has zero height or width, for example 0
			// by 20, counts as not detected.
			if(d.getHeight() == 0 || d.getWidth() == 0) {
				return false;
			}
			return true;
		} else {
			return false;
		}

	}
    
	/**
	 * Returns the first element matching identifiedBy once it is detected, or null when detection
	 * fails, so callers must check for null.
	 */
	protected WebElement findElement(By identifiedBy, int elementWaitTimeout, String detectionMethod) {
		boolean elementIsThere = isElementDetected(identifiedBy, elementWaitTimeout, detectionMethod);
			if(elementIsThere) {
				return getWebDriver().findElement(identifiedBy);
			}
			return null;
	}
  
	/**
	 * Returns null, not an empty list, when nothing is detected.
	 */
	public List<WebElement> findElements(By identifiedBy, int elementWaitTimeout, String detectionMethod) {
		boolean elementIsThere = isElementDetected(identifiedBy, elementWaitTimeout, detectionMethod); 
		if(elementIsThere) {
			return getWebDriver().findElements(identifiedBy);
		}
		return null;
	}
	
	/**
	 * Finds the element whose value attribute equals the given fill value.
	 * 
	 * @param elementSpec the element spec
	 * @param elementWaitTimeout the wait timeout
	 * @param fillValue the value to match
	 * @param detectionMethod the detection method
	 * @return the matching element, or null if none matches
	 */
	protected WebElement findElement(ElementSpec elementSpec, int elementWaitTimeout, String fillValue, String detectionMethod) {
		if (elementSpec == null) {
			return null;
		}
		By identifiedBy = getIdentifiedBy(elementSpec);
		try {
			boolean elementIsThere = isElementDetected(identifiedBy, elementWaitTimeout, detectionMethod);
			if(elementIsThere) {
				// The first element whose value attribute equals fillValue wins, in the order the
				// driver returns them. The comparison is exact and case-sensitive, and it returns
				// null when nothing matches.
				List<WebElement> elements = getWebDriver().findElements(identifiedBy);
				Iterator<WebElement> iterator = elements.iterator();
				WebElement webElement;
				while (iterator.hasNext()) {
					webElement = iterator.next();
					if (fillValue.equals(webElement.getAttribute("Value"))) {
						return webElement;
					}
				}
			}
			return null;
		} catch (NoSuchElementException e) {
			// Only NoSuchElementException is logged and mapped to null. Other exceptions reach the
			// caller.
			logger.log(Level.SEVERE, "Element not found : " + elementSpec.getName());
			return null;
		}
	}
	
	/**
	 * Finds the element described by the given spec, using the spec's detection method.
	 * 
	 * @param elementSpec the element spec
	 * @param elementWaitTimeout the wait timeout
	 * @return the element, or null if not detected
	 */
	public WebElement findElement(ElementSpec elementSpec, int elementWaitTimeout) {
		if (elementSpec == null) {
			return null;
		}
		By identifiedBy = getIdentifiedBy(elementSpec);
        // The spec's own detection method is used, so a spec without one gets the visibility
        // check.
        String detectionMethod = elementSpec.getDetectionMethod();
		try {
           return findElement(identifiedBy, elementWaitTimeout, detectionMethod);
			
		} catch (NoSuchElementException e) {
			logger.log(Level.SEVERE, "Element not found : " + elementSpec.getName() + ", Detection Method: " + detectionMethod);
			return null;
		}
	}

    @Deprecated
    protected WebElement findElementByClass(final String className) {
        return findElement(By.className(className));
    }

    
    @Deprecated
    protected WebElement findElementById(final String idName) {
        return findElement(By.id(idName));
    }

    
    @Deprecated
    protected WebElement findElementByLinkText(final String linkText) {
        return findElement(By.linkText(linkText));
    }
    
    /**
     * Constructs the 'By' object for a given element.
     * 
     * @param identifiedByType
     * @param identifiedByValue
     * 
     * @return the 'By' object representing the element, or null if type is not supported.
     */
    public By getIdentifiedBy(String identifiedByType, String identifiedByValue) {
    	// Type names are matched case-sensitively. An unsupported or null type returns a null By.
    	By identifiedBy = null;
        if ("class".equals(identifiedByType)) {
            identifiedBy = By.className(identifiedByValue);
        } else if ("id".equals(identifiedByType)) {
            identifiedBy = By.id(identifiedByValue);
        } else if ("css".equals(identifiedByType)) {
            identifiedBy = By.cssSelector(identifiedByValue);
        } else if ("linkText".equals(identifiedByType)) {
            identifiedBy = By.linkText(identifiedByValue);
        } else if ("partialLinkText".equals(identifiedByType)) {
            identifiedBy = By.partialLinkText(identifiedByValue);
        } else if ("name".equals(identifiedByType)) {
            identifiedBy = By.name(identifiedByValue);
        } else if ("tagName".equals(identifiedByType)) {
            identifiedBy = By.tagName(identifiedByValue);
        } else if ("xpath".equals(identifiedByType)) {
            identifiedBy = By.xpath(identifiedByValue);
        }
        
        return identifiedBy;
    }
    
    /**
     * Constructs the 'By' object for a given element.
     *
     * @param elementSpec the element spec
     * 
     * @return the 'By' object representing the element, or null if type is not supported.
     */
    protected By getIdentifiedBy(ElementSpec elementSpec) {
        String identifiedByType = elementSpec.getIdentifiedBy();
        String identifiedByValue = elementSpec.getIdentifiedByValue();
        return getIdentifiedBy(identifiedByType, identifiedByValue);
    } 

    /**
     * @return the webDriver
     */
    public WebDriver getWebDriver() {
        return this.webDriver;
    }

    public void gotoUrl(String url) {
        this.getWebDriver().get(url);
    }

    /**
     * @param webDriver the webDriver to set
     */
    protected void setWebDriver(WebDriver webDriver) {
        this.webDriver = webDriver;
    }
    
    @Deprecated
    protected void validateByClass(String className, String elementName, String expectedValue) {
        validateElement(By.className(className), elementName, expectedValue);
    }

    @Deprecated
    protected void validateById(String idName, String elementName, String expectedValue) {
        validateElement(By.id(idName), elementName, expectedValue);
    }

    @Deprecated
    protected void validateByLinkText(String linkText, String elementName, String expectedValue) {
        validateElement(By.linkText(linkText), elementName, expectedValue);
    }

    
    
    /**
     * Finds the given element and asserts its text value.
     * 
     * @param searchBy
     * @param elementName
     * @param expectedValue
     */
    @Deprecated
    protected void validateElement(By searchBy, String elementName, String expectedValue) {
        try {
            WebElement element = getWebDriver().findElement(searchBy);
            // Only the expected value is trimmed. The element text is compared as returned,
            // ignoring case.
            Assert.assertTrue(elementName + " doesn't match",
                    expectedValue.trim().equalsIgnoreCase(element.getText()));
        } catch (NoSuchElementException e) {
            Assert.fail(elementName + " not found");
        }
    }

}
