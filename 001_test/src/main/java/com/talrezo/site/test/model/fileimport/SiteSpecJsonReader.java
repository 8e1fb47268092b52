/*
 * Loads a SiteSpec by deserializing a JSON file through the shared JsonConverter. The constructor
 * is private, so the one instance is shared through a static field.
 */
package com.talrezo.site.test.model.fileimport;

import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.persistence.local.JsonConverter;
import com.talrezo.site.test.model.persistence.local.SiteSpecManagerConstants;

public class SiteSpecJsonReader implements SiteSpecReader, SiteSpecManagerConstants, TestDataConstants {

	public static SiteSpecReader instance = new SiteSpecJsonReader();

	@Override
	public SiteSpec getSiteSpec(String fileName) {
		return (SiteSpec)JsonConverter.instance.deserializeJsonFromFile(fileName, SiteSpec.class);
	}

	private SiteSpecJsonReader() {
	}
}
