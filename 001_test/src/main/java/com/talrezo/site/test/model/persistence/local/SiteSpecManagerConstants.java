/*
 * Holds the property names, column headings, sheet titles, column indices and allowed values for
 * site spec spreadsheets with General, Pages, Sections and Elements sheets.
 */
package com.talrezo.site.test.model.persistence.local;

import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.SelectFieldSpec;
import com.talrezo.site.test.model.TextFieldSpec;

/**
 * Internal constants for the site spec manager and loader
 */
public interface SiteSpecManagerConstants {

	String PROP_NAME = "Name";
	String PROP_WEBSITE_URL = "WebSiteUrl";
	/**
	 * Matches the "AsInPageName" entry of SECTION_PROPERTY_NAMES.
	 */
	String PROP_AS_IN_PAGE = "AsInPageName";
	int NUMBER_OF_RESERVED_SHEETS = 0;
	
	String[] SITESPEC_PROPERTY_NAMES = new String[]{
		PROP_NAME,
		PROP_WEBSITE_URL
		};	
	
	/**
	 * Each names array pairs by index with the headings array after it. The page arrays have three
	 * entries, the section arrays six and the element arrays eight.
	 */
	String[] PAGE_PROPERTY_NAMES = new String[]{
		"Name",
		"DefaultURLPath",
		"Comment"
	};
	String[] PAGE_PROPERTY_HEADINGS = new String[]{
		"Page Name",
		"Page Default Path",
		"Page Purpose"		
	};
	String[] SECTION_PROPERTY_NAMES = new String[]{
		"PageName",
		"Name",
		"AsInPageName",
		"SectionIdentification",
		"RepeatingKeyElement",
		"Comment"
	};
	String[] SECTION_PROPERTY_HEADINGS = new String[]{
		"PageName",	
		"SectionName",
		"Section As In Page",
		"Section Identification",
		"RepeatingKeyElement",
		"Section Purpose"
	};
	String[] ELEMENT_PROPERTY_NAMES = new String[]{
		"PageName",
		"SectionName",
		"Name",
		"IdentifiedBy",
		"IdentifiedByValue",
		"ElementType",
		"DetectionMethod",		
		"Comment"
	};
	String[] ELEMENT_PROPERTY_HEADINGS = new String[]{
		"Page Name",
		"Section Name",
		"Element Name",
		"Identified By",		
		"Identified By Value",		
		"Element Type",
		"Detection Method",
		"Purpose"
	};
	
	String SHEET_NAME_GENERAL = "General";
	String SHEET_NAME_PAGES = "Pages";
	String SHEET_NAME_SECTIONS = "Sections";
	String SHEET_NAME_ELEMENTS = "Elements";

	int NUMBER_OF_RESERVED_ROWS = 1;
	
	/**
	 * These indices match positions in ELEMENT_PROPERTY_NAMES: 0 is PageName, 1 is SectionName, 3
	 * is IdentifiedBy and 5 is ElementType.
	 */
	int COLUMN_ELEMENT_PAGE_NAME = 0;
	int COLUMN_ELEMENT_SECTION_NAME = 1;
	
	int COLUMN_IDENTIFY_BY = 3;
	int COLUMN_ELEMENT_TYPE = 5;
	
	/**
	 * These are the same three spec classes that JsonConverter registers its element adapter for.
	 */
	Class[] ELEMENT_SPEC_CLASSES = {ElementSpec.class, TextFieldSpec.class,	SelectFieldSpec.class};
	String METHOD_GET_ELEMENT_TYPE = "getSpecType";
	int MAX_ELEMENTS_PER_PAGE = 1000;
	
	/**
	 * Allowed values for the IdentifiedBy column.
	 */
	String[] IDENTIFY_BY_TYPES = new String[]{ "id", "class", "css", "xpath", "linkText", "tagName", "name" };
	String[] DETECTION_METHOD_TYPES = new String[]{ "BySize", "ByVisibility" };
	
}
