/*
 * Dispatches on the file extension to the Excel or the JSON reader, then walks the sections of
 * every page to link each reference to its target. Resolution runs only after the whole spec is
 * loaded, so a reference may point to a page defined later in the file. An unknown extension, or a
 * reader that returns null, gives null after logging.
 */
package com.talrezo.site.test.model.fileimport;

import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SectionSpec;
import com.talrezo.site.test.model.SectionSpecReference;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataConstants;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FilenameUtils;

/**
 * Loads a site spec from an xls or json file, chosen by file extension, and resolves section references.
 */
public class SiteSpecReaderImpl implements TestDataConstants, SiteSpecReader {
	
	private static Logger logger = Logger.getLogger(SiteSpecReaderImpl.class.getName());
	
	private static SiteSpecReaderImpl instance = new SiteSpecReaderImpl();
	
	/**
	 * Shared instance.
	 * 
	 * @return the shared instance.
	 */
	public static SiteSpecReaderImpl getInstance() {
		return instance;
	}
	
	private SiteSpecReaderImpl() {
	}
	
	@Override
	public SiteSpec getSiteSpec(String fileName) {
		System.out.println("Getting siteSpec from " + fileName);
		SiteSpec siteSpec = null;
		// The extension is compared case-sensitively against EXT_XLS and EXT_JSON, so a name with
		// no extension matches neither.
		String ext = FilenameUtils.getExtension(fileName);
		if (EXT_XLS.equals(ext)) {
			siteSpec = SiteSpecExcelReader.instance.getSiteSpec(fileName);
		}
		if (EXT_JSON.equals(ext)) {
			siteSpec = SiteSpecJsonReader.instance.getSiteSpec(fileName);
		}
		if (siteSpec == null) {
			logger.log(Level.SEVERE, "Unable to load site spec from " + fileName);
		} else {
			finalizeReferencedSectionSpecs(siteSpec);
		}
		return siteSpec;
	}
	
	/**
	 * For each reference section, finds the page named by its as-in-page value and caches that
	 * page's section of the same name. An unknown page is logged, and the reference stays
	 * unresolved.
	 */
	private void finalizeReferencedSectionSpecs(SiteSpec siteSpec) {
		for (PageSpec pageSpec: siteSpec.getPageSpecs().values()) {
			for (I_SectionSpec sectionSpec: pageSpec.getSectionSpecs().values()) {
				if (sectionSpec.isReference()) {
					SectionSpecReference sectionSpecRef = (SectionSpecReference) sectionSpec;
					PageSpec referredPageSpec = siteSpec.getPageSpec(sectionSpecRef.getAsInPageName());
					if (referredPageSpec == null) {
						logger.log(Level.SEVERE, "Referential integrity violation: section asInPage reference is invalid: " + sectionSpecRef.getAsInPageName());
					} else {
						sectionSpecRef.setCachedSectionSpec((SectionSpec) referredPageSpec.getSectionSpec(sectionSpec.getName()));
					}
				}
			}
		}
	}
	
}
