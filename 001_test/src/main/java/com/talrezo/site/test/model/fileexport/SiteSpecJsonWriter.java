/*
 * Saves a SiteSpec as JSON by handing the whole model to the shared JsonConverter instance.
 */
package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.persistence.local.JsonConverter;

/**
 * Writer of site specification writen in JSON format.
 *
 */
public class SiteSpecJsonWriter implements SiteSpecWriter
{

  @Override
  public void saveSiteSpec(SiteSpec siteSpec, String fileName)
  {
    JsonConverter.instance.serializeModelToFile(siteSpec, fileName);
  }

}
