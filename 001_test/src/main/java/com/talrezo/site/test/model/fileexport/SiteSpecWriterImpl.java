package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * Writer of site specification.
 *
 */
public class SiteSpecWriterImpl implements SiteSpecWriter, TestDataConstants
{
  private static Logger logger = Logger.getLogger(SiteSpecWriterImpl.class.getName());

  /**
   * Save the site spec into the specified path in file format derived from file name extension.
   * 
   * @param siteSpec site specification to save.
   * @param fileName path and file name of file to save in.
   */
  @Override
  public void saveSiteSpec(SiteSpec siteSpec, String fileName)
  {
    // FilenameUtils returns the text after the last dot, and the checks below are case-sensitive.
    // "spec.XLS" therefore gives "XLS" and is rejected.
    String ext = FilenameUtils.getExtension(fileName);
    if (EXT_XLS.equals(ext))
    {
      new SiteSpecExcelWriter().saveSiteSpec(siteSpec, fileName);
    }
    else if (EXT_JSON.equals(ext))
    {
      new SiteSpecJsonWriter().saveSiteSpec(siteSpec, fileName);
    }
    else
    {
      // An unknown or missing extension only logs. Nothing is written and no exception reaches the
      // caller.
      logger.log(Level.SEVERE, "Unsupported site spec format: " + ext);
    }
  }
}
