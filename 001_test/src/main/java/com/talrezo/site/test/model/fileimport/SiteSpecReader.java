/*
 * Contract for loading a SiteSpec from a named file.
 */
package com.talrezo.site.test.model.fileimport;

import com.talrezo.site.test.model.SiteSpec;

public interface SiteSpecReader {

	public SiteSpec getSiteSpec(String fileName);

}
