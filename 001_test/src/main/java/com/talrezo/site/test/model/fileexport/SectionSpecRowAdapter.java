/*
 * Presents one section spec of a page as a row of column values for file export, with the page
 * giving the page name and the section spec giving the rest. ElementSpecRowAdapter reads its page
 * and section names through this adapter.
 */
package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SectionSpecReference;

public class SectionSpecRowAdapter 
{
  private I_SectionSpec sectionSpec;
  private PageSpec pageSpec;
  
  /**
   * Constructor
   * 
   * @param sectionSpec
   * @param pageSpec
   */
  public SectionSpecRowAdapter(I_SectionSpec sectionSpec, PageSpec pageSpec)
  {
    this.sectionSpec = sectionSpec;
    this.pageSpec = pageSpec;
  }


  /**
   * @return the sectionSpec
   */
  public I_SectionSpec getSectionSpec()
  {
    return sectionSpec;
  }


  /**
   * @param sectionSpec the sectionSpec to set
   */
  public void setSectionSpec(I_SectionSpec sectionSpec)
  {
    this.sectionSpec = sectionSpec;
  }
 


  /**
   * @return the pageSpec
   */
  public PageSpec getPageSpec()
  {
    return pageSpec;
  }


  /**
   * @param pageSpec the pageSpec to set
   */
  public void setPageSpec(PageSpec pageSpec)
  {
    this.pageSpec = pageSpec;
  }


  /*
   * 
   * Column Name accessor functions
   */
  public String getPageName()
  {
    // Reads the field directly, so a null page spec throws NullPointerException.
    return pageSpec.getName();
  }
  
  public String getName()
  {
    return getSectionSpec().getName();
  }

  public String getAsInPageName()
  {
    // Only reference sections have an as-in page name; any other section gives an empty string,
    // never null.
    if(sectionSpec.isReference())
    {
      // The cast holds only while isReference() is true just for SectionSpecReference instances;
      // otherwise it throws ClassCastException.
      return((SectionSpecReference)sectionSpec).getAsInPageName();
    }
    return("");
  }

  
  public String getComment()
  {
    return getSectionSpec().getComment();
  }
  
  
  public boolean isSectionReference()
  {
    return( sectionSpec.isReference());
  }

  
  public String getRepeatingKeyElement()
  {
    return sectionSpec.getRepeatingKeyElement();
  }
  
  public String getSectionIdentification()
  {
    return sectionSpec.getSectionIdentification();
  }
  
}
