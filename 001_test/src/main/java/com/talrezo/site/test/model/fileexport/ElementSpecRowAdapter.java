/*
 * Presents one element spec as a row of column values for file export. It pairs the element spec
 * with the SectionSpecRowAdapter of its section, so page and section names come from that adapter
 * and every other column comes from the element spec. Both references can be swapped through
 * setters, and each column getter reads the current ones at call time.
 */
package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.persistence.local.SiteSpecManagerConstants;

import java.lang.reflect.Method;

public class  ElementSpecRowAdapter implements SiteSpecManagerConstants
{
  ElementSpec elementSpec;
  SectionSpecRowAdapter sectionSpecRowAdapter;

  /**
   * Constructor
   * 
   * @param elementSpec
   * @param sectionSpecRowAdapter
   */
  public ElementSpecRowAdapter(ElementSpec elementSpec, SectionSpecRowAdapter sectionSpecRowAdapter)
  {
    this.elementSpec = elementSpec;
    this.sectionSpecRowAdapter = sectionSpecRowAdapter;
  }


  /**
   * @return the elementSpec
   */
  public ElementSpec getElementSpec()
  {
    return elementSpec;
  }


  /**
   * @param elementSpec the elementSpec to set
   */
  public void setElementSpec(ElementSpec elementSpec)
  {
    this.elementSpec = elementSpec;
  }



  /**
   * @return the sectionSpecRowAdapter
   */
  public SectionSpecRowAdapter getSectionSpecRowAdapter()
  {
    return sectionSpecRowAdapter;
  }


  /**
   * @param sectionSpecRowAdapter the sectionSpecRowAdapter to set
   */
  public void setSectionSpecRowAdapter(SectionSpecRowAdapter sectionSpecRowAdapter)
  {
    this.sectionSpecRowAdapter = sectionSpecRowAdapter;
  }


  /*
   * 
   * Column Name accessor functions
   */
  public String getPageName()
  {
    return getSectionSpecRowAdapter().getPageName();
  }
  
  public String getSectionName()
  {
    return getSectionSpecRowAdapter().getName();
  }

  public String getName()
  {
    return getElementSpec().getName();
  }
  
  public String getIdentifiedBy()
  {
    return getElementSpec().getIdentifiedBy();
  }
  
  public String getIdentifiedByValue()
  {
    return getElementSpec().getIdentifiedByValue();
  }

  public String getComment()
  {
    return getElementSpec().getComment();
  }
 
  public String getElementType()
  {
    // the spec type is read from the static getSpecType() of the element spec's class
    try 
    {
       // getMethod finds only public methods, inherited ones included, so a subclass without its
       // own method resolves to the nearest superclass one.
       Method getClassTypeMethod = getElementSpec().getClass().getMethod(METHOD_GET_ELEMENT_TYPE);
       // Invoking with a null target works only if that method is static; a missing method, an
       // instance method or a non-String result all end in the catch and a null type.
       return (String) getClassTypeMethod.invoke(null);
    } 
    catch (Exception e)
    {
      //should never happen
      System.out.println("Should not happen ! Unable to get type of elementSpec");
      return null;
    }
  }
  
  public String getDetectionMethod()
  {
    return getElementSpec().getDetectionMethod();
  }


}
