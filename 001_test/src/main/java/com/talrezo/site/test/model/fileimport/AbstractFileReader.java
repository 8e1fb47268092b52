/*
 * Base for file readers that asks the active local persistence service for the root directory and
 * the current site spec, and finds files under a subdirectory of that root either by exact name or
 * by wildcard.
 */
package com.talrezo.site.test.model.fileimport;

import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.filefilter.TrueFileFilter;
import org.apache.commons.io.filefilter.WildcardFileFilter;

public class AbstractFileReader implements TestDataConstants {
	
	
	protected static Logger logger = Logger.getLogger(AbstractFileReader.class.getName());
	
	protected SiteSpec getSiteSpec() {
		return LocalPersistenceService.getCurrent().getTestProject().getSiteSpec();
	}
	
	public String getRootDirectory() {
		return LocalPersistenceService.getCurrent().getRootDirectory();
	}
	
	protected Collection<File> getFiles(String subdirectory, String fileNameFilter) {
		Collection<File> res = new ArrayList<File>();
		// Paths are joined by plain string concatenation, so the root and the subdirectory must
		// carry their own trailing separators.
		File exactMatchFile = new File(getRootDirectory() + subdirectory + fileNameFilter);
		if (exactMatchFile.exists()) {
			res.add(exactMatchFile);
		} else {
			// Used only when no exact file exists: the filter is matched as a wildcard, and every
			// nested subdirectory is searched.
			res.addAll(FileUtils.listFiles(new File(getRootDirectory() + subdirectory), new WildcardFileFilter(fileNameFilter), TrueFileFilter.INSTANCE));
		}
		return res;
	}
	
	
}
