package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.model.SiteSpec;

/**
 * Defines interface of classes that writes site specification to external file.
 *
 */
public interface SiteSpecWriter
{
  /**
   * Save the file into the specified path in some file format.
   * 
   * @param siteSpec site specification to save.
   * @param fileName path and file name of file to save in
   */
  void saveSiteSpec(SiteSpec siteSpec, String fileName);
}
