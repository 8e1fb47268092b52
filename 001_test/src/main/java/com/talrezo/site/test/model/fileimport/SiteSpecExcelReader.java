/*
 * Builds a SiteSpec from an XLS workbook with four named sheets: general properties, pages,
 * sections and elements. Rows after the reserved header rows map column by column onto property
 * names, and each value is applied through a setter that takes one String and is found by
 * reflection. Pages must be read first, because sections look pages up by name, and elements look
 * up both the page and the section. Bad rows are logged and skipped, and the load carries on.
 */
package com.talrezo.site.test.model.fileimport;

import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SectionSpec;
import com.talrezo.site.test.model.SectionSpecReference;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.persistence.local.SiteSpecManagerConstants;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class SiteSpecExcelReader implements SiteSpecReader, SiteSpecManagerConstants, TestDataConstants {

	private static Logger logger = Logger.getLogger(SiteSpecExcelReader.class.getName());
	
	/**
	 * Shared instance; the constructor is private, so callers use this field.
	 */
	public static SiteSpecReader instance  = new SiteSpecExcelReader();  
	
	private SiteSpecExcelReader() {
	}
	
	
	/**
	 * Picks the section kind from the as-in-page column: a non-blank value gives a reference to a
	 * section on that named page, and anything else gives a plain section. Both start with an
	 * empty name, and the caller applies the remaining columns afterwards.
	 */
	private I_SectionSpec createSectionSpec(HSSFRow sectionRow) {
		HSSFCell asInPageNameCell = sectionRow.getCell(ArrayUtils.indexOf(SECTION_PROPERTY_NAMES, PROP_AS_IN_PAGE));
		String asInPageName = null;
		if (asInPageNameCell != null) {
			asInPageName = getStringCellValue(asInPageNameCell);
		}
		if (asInPageName == null) {
			return new SectionSpec("");
		} else {
			return new SectionSpecReference("", asInPageName);
		}	
	}
	
	/**
	 * Reads name/value pairs from columns 0 and 1 of the general sheet. Names outside
	 * SITESPEC_PROPERTY_NAMES are skipped; a name such as Title would call setTitle(String) on the
	 * SiteSpec.
	 */
	private void createSiteSpecProperties(HSSFSheet sheet, SiteSpec siteSpec) {
		// Physical row count; a missing row inside this range ends the whole read instead of being
		// skipped.
		int rows = sheet.getPhysicalNumberOfRows();
		for (int r = NUMBER_OF_RESERVED_ROWS; r < rows; r++) {
			HSSFRow propRow = sheet.getRow(r);
			if (propRow == null) {
				logger.log(Level.SEVERE, "Invalid siteSpec property specification, missing row: " + r);
				return;
			}
			HSSFCell propCell = propRow.getCell(0);
			String propertyName = null;
			String propertyValue = null;
			if (propCell == null) {
				logger.log(Level.SEVERE, "Invalid siteSpec property specification: missing property at row: " + r);
			} else {
				propertyName = getStringCellValue(propCell);
				if (!ArrayUtils.contains(SITESPEC_PROPERTY_NAMES, propertyName)) {
					logger.log(Level.SEVERE, "Unrecognized siteSpec property " + propertyName + " at row " + r);
					continue;
				}
				HSSFCell valueCell = propRow.getCell(1);
				// Unlike getStringCellValue, an empty value cell gives an empty string here, and
				// that string is set as is; only an absent cell gives null.
				propertyValue = valueCell != null ? valueCell.getStringCellValue() : null;
			}
			if (propertyName == null || propertyValue == null) {
				logger.log(Level.SEVERE, "Invalid siteSpec property specification at row " + r);
			} else {
				String setterMethodName = "set" + propertyName;
				try {
					Method setterMethod = siteSpec.getClass().getMethod(setterMethodName, String.class);
					setterMethod.invoke(siteSpec, propertyValue);
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Error while attempting to set siteSpec property " + propertyName, e);
				}
			}
		}
	}
	
	/**
	 * Creates one PageSpec for each row that exists. Cell i goes to PAGE_PROPERTY_NAMES[i] through
	 * its setter, and the setter is called even when the cell is blank, passing null.
	 */
	private void createSiteSpecPages(HSSFSheet sheet, SiteSpec siteSpec) {
		// getLastRowNum is zero-based, so a sheet whose last row index is 5 gives 6 here and is
		// read up to index 5; missing rows are skipped below.
		int rows = sheet.getLastRowNum() + 1;
		for (int r = NUMBER_OF_RESERVED_ROWS; r < rows; r++) {
			// One-based number, matching the row numbers a spreadsheet user sees, for use in log
			// messages.
			int userFriendlyRow = r + 1;
			HSSFRow pageRow = sheet.getRow(r);
			if (pageRow == null) {
				continue;
			}
			PageSpec pageSpec = new PageSpec("");
			for (int i = 0; i < PAGE_PROPERTY_NAMES.length; i++) {
				String propertyName = PAGE_PROPERTY_NAMES[i];
				HSSFCell cell = pageRow.getCell(i);
				String propertyValue = getStringCellValue(cell);
				try {
					Method setterMethod = pageSpec.getClass().getMethod("set" + propertyName, String.class);
					setterMethod.invoke(pageSpec, propertyValue);
				} catch (Exception e) {
					logger.log(Level.SEVERE, "Unable to set pageSpec property " + propertyName + " (row " + userFriendlyRow + ')' , e);
				}
			}
			// Added even if some setters failed, so a page can be registered with only part of its
			// properties.
			siteSpec.addPageSpec(pageSpec);
		}
	}
	
	
	
	/**
	 * Column 0 names the owning page, which must already be in the SiteSpec; the other columns
	 * fill a new section that is then added to that page.
	 */
	private void createSiteSpecSections(HSSFSheet sheet, SiteSpec siteSpec) {
		int rows = sheet.getLastRowNum() + 1;
		for (int r = NUMBER_OF_RESERVED_ROWS; r < rows; r++) {
			int userFriendlyRow = r + 1;
			HSSFRow sectionRow = sheet.getRow(r);
			if (sectionRow == null) {
				continue;
			}
			String pageName = getStringCellValue(sectionRow.getCell(0));
			
			if (pageName == null) {
				logger.log(Level.SEVERE, "Missing page name in sections sheet, row " + userFriendlyRow);
			} else {
				PageSpec pageSpec = siteSpec.getPageSpec(pageName);
				if (pageSpec == null) {
					logger.log(Level.SEVERE, "Referential integrity violation: invalid page reference in section sheet, row " + userFriendlyRow + ", page: " + pageName);
				} else {
					I_SectionSpec sectionSpec = createSectionSpec(sectionRow);
					if (sectionSpec == null) {
						continue;
					}
					// Starts at 1 because column 0 holds the page name. Blank cells are skipped,
					// and the as-in-page value is applied only to reference sections.
					for (int i = 1; i < SECTION_PROPERTY_NAMES.length; i++) {
						String propertyName = SECTION_PROPERTY_NAMES[i];
						HSSFCell cell = sectionRow.getCell(i);
						String propertyValue = getStringCellValue(cell);
						if (propertyValue != null && (!PROP_AS_IN_PAGE.equals(propertyName) || sectionSpec.isReference())) {
							try {
								Method setterMethod = sectionSpec.getClass().getMethod("set" + propertyName, String.class);
								setterMethod.invoke(sectionSpec, propertyValue);								
							} catch (Exception e) {
								logger.log(Level.SEVERE, "Unable to set sectionSpec property " + propertyName + " at row " + userFriendlyRow, e);	
							}
						}
					}
					pageSpec.addSection(sectionSpec);
				}
			}
		}
	}
	
	/**
	 * Treats an absent cell and an empty string alike and returns null for both, so callers need
	 * only one null check.
	 */
	private String getStringCellValue(HSSFCell cell) {
		String propertyValue = cell != null ? cell.getStringCellValue() : null;
		return propertyValue != null && !propertyValue.isEmpty() ? propertyValue : null;
	}
	
	/**
	 * Asks each class in ELEMENT_SPEC_CLASSES for its type by invoking the static no-argument
	 * method named METHOD_GET_ELEMENT_TYPE. It returns the first class whose result equals the
	 * given type, or null when none matches; a class whose method cannot be invoked is logged and
	 * passed over.
	 */
	private Class elementSpecClassForType(String type) {
		for (int i = 0; i < ELEMENT_SPEC_CLASSES.length; i++) {
			Class elementSpecClass = ELEMENT_SPEC_CLASSES[i];
			String aType;
			try {
				Method getClassTypeMethod = elementSpecClass.getMethod(METHOD_GET_ELEMENT_TYPE);
				// Invoking with a null target works only because the method is static.
				aType = (String) getClassTypeMethod.invoke(null);
			} catch (Exception e) {
				logger.log(Level.SEVERE, "Should not happen - error trying to get elementSpec class for a type: " + type, e);
				continue;
			}

			if (type.equals(aType)) {
				return elementSpecClass;
			}
		}
		return null;
	}
	
	/**
	 * Instantiates the elementSpec class matching the given type, falling back to plain ElementSpec.
	 *
	 * @param elementSpecType
	 * @return the new elementSpec, or null if instantiation failed
	 */
	private ElementSpec createElementSpec(String elementSpecType) {
		Class elementSpecClass = elementSpecClassForType(elementSpecType);
		if (elementSpecClass == null) {
			elementSpecClass = ElementSpec.class;
		}
		try {
			// newInstance needs an accessible no-argument constructor; any failure is logged and
			// gives null.
			return (ElementSpec) elementSpecClass.newInstance();
		} catch (Exception e) {
			logger.log(Level.SEVERE, "Exception while instantiating: " + elementSpecType, e);
			return null;
		}
	}
	
	/**
	 * Each row must name an existing page, a non-reference section on that page, and an element
	 * type. The type chooses the element class, the remaining columns fill it, and the element is
	 * added to the section only if it ends up with a name.
	 */
	private void createSiteSpecElements(HSSFSheet sheet, SiteSpec siteSpec) {
		int rows = sheet.getLastRowNum() + 1;
		for (int r = NUMBER_OF_RESERVED_ROWS; r < rows; r++) {
			int userFriendlyRow = r + 1;
			HSSFRow elementRow = sheet.getRow(r);
			if (elementRow == null) {
				continue;
			}
			// RETURN_BLANK_AS_NULL makes a blank cell count as missing, so cells that are
			// formatted but empty are caught here.
			if (elementRow.getCell(COLUMN_ELEMENT_PAGE_NAME, HSSFRow.RETURN_BLANK_AS_NULL) == null) {
				logger.log(Level.SEVERE, "Missing page name in elements sheet, row " + userFriendlyRow);
			} else if (elementRow.getCell(COLUMN_ELEMENT_SECTION_NAME, HSSFRow.RETURN_BLANK_AS_NULL) == null) {
				logger.log(Level.SEVERE, "Missing section name in elements sheet, row " + userFriendlyRow);
			} else {
				String pageName = getStringCellValue(elementRow.getCell(COLUMN_ELEMENT_PAGE_NAME, HSSFRow.RETURN_BLANK_AS_NULL));
				String sectionName = getStringCellValue(elementRow.getCell(COLUMN_ELEMENT_SECTION_NAME, HSSFRow.RETURN_BLANK_AS_NULL));
				
				PageSpec pageSpec = siteSpec.getPageSpec(pageName);
				if (pageSpec == null) {
					logger.log(Level.SEVERE, "Referential integrity violation: invalid page reference in elements sheet, row: " + userFriendlyRow + " page: " + pageName);
				} else {
					I_SectionSpec sectionSpec = pageSpec.getSectionSpec(sectionName);
					if (sectionSpec == null) {
						logger.log(Level.SEVERE, "Referential integrity violation: element sheet at row " + userFriendlyRow + ". Section " + sectionName + " is invalid for page "+ pageName);
					} else if (sectionSpec.isReference()) {
						logger.log(Level.SEVERE, "Referential integrity violation: element sheet at row " + userFriendlyRow + ". Section " + sectionName + " is a reference and cannot have explicit elements");
					} else if (getStringCellValue(elementRow.getCell(COLUMN_ELEMENT_TYPE)) == null) {
						logger.log(Level.SEVERE, "Unable to create elementSpec for row " + userFriendlyRow + " (missing elementType) - skipping");
					} else {
						String elementSpecType = getStringCellValue(elementRow.getCell(COLUMN_ELEMENT_TYPE));
						ElementSpec elementSpec = createElementSpec(elementSpecType);
						// Starts at index 2, so the first two columns are never applied as element
						// properties.
						for (int i = 2; i < ELEMENT_PROPERTY_NAMES.length; i++) {
							// The element type column was already used to choose the element class.
							if (COLUMN_ELEMENT_TYPE == i) continue;
							String propertyName = ELEMENT_PROPERTY_NAMES[i];
							HSSFCell cell = elementRow.getCell(i);
							String propertyValue = getStringCellValue(cell);
							if (propertyValue != null) {
								try {
									Method setterMethod = elementSpec.getClass().getMethod("set" + propertyName, String.class);
									setterMethod.invoke(elementSpec, propertyValue);
								} catch (Exception e) {
									logger.log(Level.SEVERE, "Unable to set elementSpec property " + propertyName , e);
								}
							}
						}
						if (elementSpec == null) {
							logger.log(Level.SEVERE, "Unable to create elementSpec for row " + userFriendlyRow + " - skipping");
						} else if (elementSpec.getName() == null) {
							logger.log(Level.SEVERE, "Unable to create elementSpec for row " + userFriendlyRow + " (empty name)- skipping");
						} else {
							sectionSpec.addSpec(elementSpec);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Opens the workbook, fills a fresh SiteSpec from the general, pages, sections and elements
	 * sheets in that order, and returns it. A missing file or a read error is logged and gives
	 * null, and once the workbook is open it is closed on every path.
	 */
	@Override
	public SiteSpec getSiteSpec(String fileName) {
		HSSFWorkbook workbook = null;
		try {
			logger.log(Level.FINE, "Loading siteSpec from XLS file {0}", new Object[]{fileName});
			workbook = new HSSFWorkbook(new FileInputStream(fileName), true);
			HSSFSheet generalSheet = workbook.getSheet(SHEET_NAME_GENERAL);
			HSSFSheet pagesSheet = workbook.getSheet(SHEET_NAME_PAGES);
			HSSFSheet sectionsSheet = workbook.getSheet(SHEET_NAME_SECTIONS);
			HSSFSheet elementsSheet = workbook.getSheet(SHEET_NAME_ELEMENTS);
			SiteSpec siteSpec = new SiteSpec("");
			createSiteSpecProperties(generalSheet, siteSpec);
			// Pages come before sections, and sections before elements, because each step looks up
			// what the step before it added.
			createSiteSpecPages(pagesSheet, siteSpec);
			createSiteSpecSections(sectionsSheet, siteSpec);
			createSiteSpecElements(elementsSheet, siteSpec);
			return siteSpec;
		} catch (FileNotFoundException e) {
			logger.log(Level.SEVERE, "File not found: " + fileName);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Error while reading : " + fileName, e);
		} finally {
			if (workbook != null) {
				try {
					workbook.close();
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Error closing workbook", e);
				}
			}
		}
		return null;
	}
}
