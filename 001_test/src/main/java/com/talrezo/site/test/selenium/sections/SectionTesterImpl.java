/*
 * Drives a Selenium WebDriver through page sections described by I_SectionSpec, turning element
 * names and TestData values into lookups, clicks, typing, option choices and assertions. Each call
 * resolves a name to an ElementSpec and locates it through the inherited findElement, using a wait
 * timeout read once from the execution properties. It can highlight the element before acting on
 * it. fill, select and validate walk every spec in the section and act only where the data holds a
 * value under that spec's name. Failed checks end the test through JUnit Assert.
 */
package com.talrezo.site.test.selenium.sections;

import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.ElementValidator;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.selenium.OESeleniumSupport;

import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.junit.Assert;
import org.openqa.selenium.JavascriptExecutor;
import org.openqa.selenium.NoSuchElementException;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.WebElement;
import org.openqa.selenium.interactions.Action;
import org.openqa.selenium.interactions.Actions;
import org.openqa.selenium.support.ui.Select;
import org.openqa.selenium.support.ui.UnexpectedTagNameException;

public class SectionTesterImpl extends OESeleniumSupport implements SectionTester, ElementValidator, TestDataConstants
{
    private static Logger logger = Logger.getLogger(SectionTesterImpl.class.getName());

    /**
     * Supplies the element wait timeout and the highlight switch. Only the two-argument
     * constructor sets it.
     */
    private Properties executionProperties;

    /**
     * -1 marks the timeout as not yet loaded.
     */
    int elementWaitTimeout = -1;

    public SectionTesterImpl()
    {
    }
    
    /**
     * With the timeout property set to "20", the first call parses 20 and caches it, and later
     * calls skip the lookup. A non-numeric value throws NumberFormatException before the
     * assignment, so the field stays -1 and every later call throws again.
     */
    public int getElementWaitTimeout()
    {
        if ( elementWaitTimeout == -1 )
        {
            String timeoutValueString = executionProperties.getProperty(PROP_TIMEOUT_ELEMENT_WAIT);
            if ( timeoutValueString == null )
            {
                elementWaitTimeout = DEFAULT_TIMEOUT_ELEMENT_WAIT;
            }
            else
            {
                elementWaitTimeout = Integer.parseInt(timeoutValueString);
            }
        }
        return elementWaitTimeout;
    }

    public SectionTesterImpl(WebDriver webDriver, Properties executionProperties)
    {
        super(webDriver);
        this.executionProperties = executionProperties;
    }

    /**
     * Only the enabled state is checked. The AssertionError from Assert.fail is not a
     * WebDriverException, so the callers' catch blocks let it through.
     */
    private void commonElementValidation(WebElement element, ElementSpec elementSpec)
    {
        if ( !element.isEnabled() )
        {
            Assert.fail(elementSpec.getName() + " is disabled");
        }

    }

    /**
     * isSelected, isEnabled and isVisible each locate the element again with the full wait
     * timeout. A null lookup result gives false instead of a test failure.
     */
    public boolean isSelected(I_SectionSpec section, String targetElementName)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        WebElement element = findElement(elementSpec, getElementWaitTimeout());

        if ( element != null )
        {
            return element.isSelected();
        }

        return false;
    }
    
    public boolean isEnabled(I_SectionSpec section, String targetElementName)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        WebElement element = findElement(elementSpec, getElementWaitTimeout());

        if ( element != null )
        {
            return element.isEnabled();
        }

        return false;
    }
    
    public boolean isVisible(I_SectionSpec section, String targetElementName)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        WebElement element = findElement(elementSpec, getElementWaitTimeout());
        
        if ( element != null )
        {
            return element.isDisplayed();
        }
        
        return false;
    }
    
    /**
     * Clicks through JavaScript instead of WebElement.click, so the element is clicked even where
     * a native click would be refused, for example because another element covers it.
     */
    public boolean click(I_SectionSpec section, String targetElementName)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        WebElement element = findElement(elementSpec, getElementWaitTimeout());
        
        if ( element != null )
        {
            highlightElement(element);
            ((JavascriptExecutor) getWebDriver()).executeScript("arguments[0].click();", element, targetElementName);
            return true;
        }
        
        return false;
    }
    
    /**
     * Moves the pointer onto the element and clicks with a native action, for controls that react
     * to real mouse events and not to a scripted click.
     */
    public boolean clickAt(I_SectionSpec section, String targetElementName, WebDriver driver)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        WebElement element = findElement(elementSpec, getElementWaitTimeout());
        
        if ( element != null )
        {
            highlightElement(element);
            Actions builder = new Actions( driver );
            builder.moveToElement(element).click().build().perform();
            return true;
        }
        
        return false;
        
    }
    
    /**
     * Performs only the pointer move and leaves the pointer over the element, so content that
     * opens on hover is there for the next call.
     */
    public boolean hover(I_SectionSpec section, String targetElementName, WebDriver driver)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        WebElement element = findElement(elementSpec, getElementWaitTimeout());
        
        if ( element != null )
        {
            highlightElement(element);
            Actions builder = new Actions( driver );
            Action hoverAction = builder.moveToElement(element).build();
            hoverAction.perform();
            return true;
        }
        
        return false;
        
    }

    /**
     * Fills each spec in the section from the data value stored under its name, and skips a spec
     * that has no value.
     */
    public void fill(I_SectionSpec section, final TestData data)
    {
        Iterator<ElementSpec> elementSpecIter = section.getElementSpecs().values().iterator();
        ElementSpec elementSpec = null;
        String propertyValue = null;
        while ( elementSpecIter.hasNext() )
        {
            elementSpec = elementSpecIter.next();
            propertyValue = data.getPropertyValue(elementSpec.getName());
            // The "<blank>" marker types an empty string, so a field can be cleared after
            // fillElement's clear.
            if ( propertyValue != null && propertyValue.equals( "<blank>" ) )
            {
                fillElement(elementSpec, "");
            }
            else if ( propertyValue != null )
            {
                fillElement(elementSpec, propertyValue);
            }
        }
    }

    
    
    /**
     * Called before each click, clickAt, hover and fill, so with highlighting on, each of these
     * actions pauses before it runs.
     */
    public void highlightElement(WebElement element)
    {
        // Highlighting runs only when the LIGHT property is exactly "T". The pause defaults to 500
        // ms and can be changed with the "delay" system property, in ms. A non-numeric delay skips
        // the pause but still unhighlights. setAttribute replaces the whole inline style, and
        // unhighlighting puts back the inline style the element had before.
        if ( TRUE.equals( executionProperties.getProperty(HIGHLIGHT) ) )
        {
            JavascriptExecutor js = (JavascriptExecutor) getWebDriver();
            String originalStyle = element.getAttribute("style");
            // highlight yellow
            js.executeScript("arguments[0].setAttribute('style', arguments[1]);", element, "color: yellow; border: 4px solid yellow;");
            
            try
            {
                int time = 500;
                
                if (System.getProperty(DELAY) != null)
                {
                    time = Integer.parseInt( System.getProperty(DELAY) );
                }
                
                Thread.sleep( time );
                
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            catch (NumberFormatException e)
            {
                e.printStackTrace();
            }
            
            // unhighlight
            js.executeScript("arguments[0].setAttribute('style', arguments[1]);", element, originalStyle);
            
        }

    }


    /**
     * Tries three ways in turn. First it clears the element and types the value. If that throws a
     * WebDriverException, it treats the element as a select and picks the option by visible text.
     * If Select rejects the tag, it locates an element using the fill value and the spec's
     * detection method and clicks it by script.
     */
    protected void fillElement(ElementSpec elementSpec, String fillValue)
    {
        try
        {
            WebElement element = findElement(elementSpec, getElementWaitTimeout());
            
            if ( element == null )
            {
                Assert.fail(elementSpec.getName() + " not found during fill");
            }

            commonElementValidation(element, elementSpec);

            try
            {
                highlightElement(element);
                element.clear();
                element.sendKeys(fillValue);
            }
            catch (WebDriverException e)
            {
                try
                {
                    selectOption(element, fillValue);
                }
                catch (UnexpectedTagNameException x)
                {
                    // Here the fill value picks which element the spec identifies. A null result
                    // means no click and no failure.
                    element = findElement(elementSpec, getElementWaitTimeout(), fillValue, elementSpec.getDetectionMethod());
                    if ( element!= null )
                    {
                        ((JavascriptExecutor) getWebDriver()).executeScript("arguments[0].click();", element);
                    }
                }
            }
            
        }

        catch (NoSuchElementException e)
        {
            // NoSuchElementException extends WebDriverException, so this handler must stay ahead
            // of the general one. Because of that order, a missing element fails the test instead
            // of being logged and rethrown.
            Assert.fail(elementSpec.getName() + " not found");
        }
        catch (WebDriverException we)
        {
            // Any other driver error is logged with the element name and rethrown unchanged.
            logger.log(Level.SEVERE, "Unable to fill element: " + elementSpec.getName(), we);
            throw we;
        }

    }

    /**
     * Returns false on a null lookup and fails the test for a disabled element. WebElement.submit
     * submits the form the element belongs to.
     */
    public boolean submit(I_SectionSpec section, String targetElementName)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        WebElement element = findElement(elementSpec, getElementWaitTimeout());
        if ( element == null )
        {
            return false;
        }

        commonElementValidation(element, elementSpec);
         
        element.submit();
        
        return true;
    }

    /**
     * Only specs with a value in the data are checked, so one TestData can cover part of a
     * section.
     */
    public void validate(I_SectionSpec section, final TestData data)
    {
        logger.info("Validating sectionSpec against expectedTestData " + section.getName() + ' ' + data);
        Iterator<ElementSpec> elementSpecIter = section.getElementSpecs().values().iterator();
        ElementSpec elementSpec = null;
        String propertyValue = null;
        while ( elementSpecIter.hasNext() )
        {
            elementSpec = elementSpecIter.next();
            propertyValue = data.getPropertyValue(elementSpec.getName());
            if ( propertyValue != null )
            {
                validateElement(elementSpec, propertyValue);
            }
        }
    }

    /**
     * Hands the comparison to the spec and passes this object as the ElementValidator, whose three
     * validate methods the spec can call back.
     */
    protected void validateElement(ElementSpec elementSpec, String expectedValue)
    {
        try
        {
            if ( logger.isLoggable(Level.FINE) )
                logger.fine("Validating elementSpec against  expectedValue " + elementSpec.getName() + ' ' + expectedValue);
            
            WebElement element = findElement(elementSpec, getElementWaitTimeout());
            if ( element == null )
            {
                Assert.fail(elementSpec.getName() + " not found");
            }

            elementSpec.validateUsing(this, element, expectedValue);
        }
        catch (NoSuchElementException e)
        {
            Assert.fail(elementSpec.getName() + " not found");
        }

    }


    /**
     * Trims only the expected value and ignores case, so " Smith " matches the value "smith" but
     * not "smith ". A null value attribute never matches.
     */
    public void validateTextField(String elementName, WebElement element, String expectedValue)
    {
        Assert.assertTrue(elementName + " doesn't match", expectedValue.trim().equalsIgnoreCase(element.getAttribute("value")));
    }


    /**
     * Compares only the first selected option, because the loop breaks after one pass. With no
     * option selected the list is empty and nothing is asserted.
     */
    public void validateSelectField(String elementName, WebElement element, String expectedValue)
    {
        List<WebElement> options = new Select(element).getAllSelectedOptions();
        for (Iterator<WebElement> iter = options.iterator(); iter.hasNext();)
        {
            WebElement webElement = iter.next();
            Assert.assertTrue(elementName + " doesn't match", expectedValue.trim().equalsIgnoreCase(webElement.getText().trim()));
            break;
        }
    }


    /**
     * Trims both sides and ignores case, so the expected "Total " matches the text " TOTAL". The
     * failure message shows both trimmed values.
     */
    public void validateElement(String elementName, WebElement element, String expectedValue)
    {
        logger.info("Validating elementSpec against expectedValue " + element.getText().trim() + ' ' + expectedValue.trim());
        Assert.assertTrue(elementName + " doesn't match (expected: " + expectedValue.trim() + " actual: " + element. getText().trim() + ')', expectedValue.trim().equalsIgnoreCase(element.getText().trim()));
    }


    /**
     * Unlike fill, this never falls back to typing, so every spec with a data value must locate a
     * select element.
     */
    public void select(I_SectionSpec section, final TestData data)
    {
        Iterator<ElementSpec> elementSpecIter = section.getElementSpecs().values().iterator();
        ElementSpec elementSpec = null;
        String propertyValue = null;
        while ( elementSpecIter.hasNext() )
        {
            elementSpec = elementSpecIter.next();
            propertyValue = data.getPropertyValue(elementSpec.getName());
            if ( propertyValue != null )
            {
                selectOption(elementSpec, propertyValue);
            }
        }
    }

    /**
     * Select raises NoSuchElementException for a missing option, and this method turns it into a
     * failure naming the element and the value. An UnexpectedTagNameException from a non-select
     * element is not caught here.
     */
    private void selectOption(ElementSpec elementSpec, String expectedValue)
    {
        try
        {
            WebElement element = findElement(elementSpec, getElementWaitTimeout());
            if ( element == null )
            {
                Assert.fail(elementSpec.getName() + " not found");
            }
            else
            {
                commonElementValidation(element, elementSpec);
                selectOption(element, expectedValue);
            }
        }
        catch (NoSuchElementException e)
        {
            Assert.fail("For '" + elementSpec.getName() + "' select option not found: " + expectedValue);
        }
    }
    
    /**
     * The trimmed current text must equal the untrimmed value exactly, case included. When it
     * already does, nothing is selected again. getFirstSelectedOption throws
     * NoSuchElementException when no option is selected. new Select throws
     * UnexpectedTagNameException for a non-select element, and fillElement relies on that to
     * choose its last path.
     */
    private void selectOption(WebElement element, String expectedValue)    
    {
        // select only when the current option differs
        if ( ! new Select(element).getFirstSelectedOption().getText().trim().equals( expectedValue ) )
        {
            new Select(element).selectByVisibleText(expectedValue);
        }
            
    }


    public boolean moveToElementNamed(I_SectionSpec section, final String targetElementName)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        WebElement element = findElement(elementSpec, getElementWaitTimeout());
        // A null lookup passes on to moveToElement, which turns it into false.
        return moveToElement(section, element);
    }

    public boolean moveToElement(I_SectionSpec section, WebElement element)
    {
        if ( element == null )
        {
            return false;
        }

        new Actions(getWebDriver()).moveToElement(element).perform();
        return true;
    }

    public WebElement findElement(I_SectionSpec section, String targetElementName)
    {
        ElementSpec elementSpec = section.getElementSpec(targetElementName);
        return findElement(elementSpec, getElementWaitTimeout());
    }

    /**
     * Uses only the spec named by the section's repeating key. The key value from the data
     * replaces "{0}" in its locator, so the template //tr[td='{0}'] with the value A12 becomes
     * //tr[td='A12']. Returns null when no spec has the key's name or the data holds no key value.
     */
    public WebElement findRepeatingElement(I_SectionSpec section, TestData data)
    {
        Iterator<ElementSpec> elementSpecIter = section.getElementSpecs().values().iterator();
        ElementSpec elementSpec = null;
        String propertyValue = null;
        String repeatingKeyElement = section.getRepeatingKeyElement();
        while ( elementSpecIter.hasNext() )
        {
            elementSpec = elementSpecIter.next();
            if ( !elementSpec.getName().equals(repeatingKeyElement) )
            {
                // /////////////////////////////////////////////////////////////////////////
                // We're looking for the key element
                // /////////////////////////////////////////////////////////////////////////
                continue;
            }

            propertyValue = data.getPropertyValue(elementSpec.getName());
            if ( propertyValue != null )
            {
                String resolvedByValue = elementSpec.getIdentifiedByValue().replace("{0}", propertyValue);
                logger.info("Looking for a repeating element " + resolvedByValue);
                // WebDriver.findElement throws NoSuchElementException instead of returning null,
                // so a key value that matches nothing ends in that exception.
                WebElement res = getWebDriver().findElement(getIdentifiedBy(elementSpec.getIdentifiedBy(), resolvedByValue));
                if ( res != null )
                {
                    logger.info("Found repeating element: " + res);
                    return res;
                }
            }
        }
        return null;
    }


    /**
     * If the data has no key value, nothing is checked. Otherwise every non-key element is located
     * with the key value substituted, so all checks apply to the same repeating instance. As in
     * validate, an element without a data value is not compared.
     */
    public void validateRepeatingSection(I_SectionSpec section, TestData data)
    {
        Iterator<ElementSpec> elementSpecIter = section.getElementSpecs().values().iterator();
        ElementSpec elementSpec = null;
        String propertyValue = null;
        String repeatingKeyElement = section.getRepeatingKeyElement();
        WebElement el = null;
        propertyValue = data.getPropertyValue(repeatingKeyElement);

        if ( propertyValue == null )
        {
            return;
        }

        elementSpecIter = section.getElementSpecs().values().iterator();
        while ( elementSpecIter.hasNext() )
        {
            elementSpec = elementSpecIter.next();
            if ( elementSpec.getName().equals(repeatingKeyElement) )
            {
                continue;
            }
            String resolvedByValue = elementSpec.getIdentifiedByValue().replace("{0}", propertyValue);

            // The element is located before its expected value is read. A spec with no data value
            // must therefore still match on the page, or findElement throws
            // NoSuchElementException, which is not turned into an assertion failure here.
            el = getWebDriver().findElement(getIdentifiedBy(elementSpec.getIdentifiedBy(), resolvedByValue));

            String expectedValue = data.getPropertyValue(elementSpec.getName());

            if ( expectedValue != null )
            {
                // Every field of the repeating instance is compared as trimmed text. Unlike
                // validate, the spec's own validateUsing is not used here.
                validateElement(elementSpec.getName(), el, expectedValue);
            }
        }
    }



}
