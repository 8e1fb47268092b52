/*
 * Exports a SiteSpec to an Excel .xls workbook with four sheets: general properties, pages,
 * sections and elements. Cells are filled by reflection, calling a no-argument "get" + name method
 * for each configured property name and casting its result to String. Sections and elements are
 * first flattened into row adapter lists by walking pages, then sections, then elements, so each
 * row carries its parent. The elements sheet also gets drop-down lists for two of its columns.
 * Reflection and file write failures are logged, not thrown.
 */
package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.persistence.local.SiteSpecManagerConstants;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * Writer of site specification writen in Excel format.
 *
 */
public class SiteSpecExcelWriter extends ExcelDataWriter implements SiteSpecWriter,
  SiteSpecManagerConstants
{

  /**
   * Built once when the class loads; an entry stays null if its class's type getter fails.
   */
  private static String[] validElementTypes = getAllElementTypes();

  private void createGeneralWorksheet(HSSFWorkbook workbook, SiteSpec siteSpec)
  {
    HSSFSheet sheet = workbook.createSheet(SHEET_NAME_GENERAL);

    HSSFRow headingsRow = sheet.createRow(0);
    CellStyle headingsStyle = createPropertyCellStyle(sheet.getWorkbook());

    HSSFCell propertyHeadingCell = headingsRow.createCell(0);
    HSSFCell propertyValueCell = headingsRow.createCell(1);

    propertyHeadingCell.setCellValue("Property");
    propertyHeadingCell.setCellStyle(headingsStyle);
    propertyValueCell.setCellValue("Value");
    propertyValueCell.setCellStyle(headingsStyle);

    try
    {
      // Row 0 holds the headings, so property rows start at row 1.
      int rowIndex = 1;

      for (int i = 0; i < SITESPEC_PROPERTY_NAMES.length; i++)
      {
        String propertyName = SITESPEC_PROPERTY_NAMES[i];
        String getterMethodName = "get" + propertyName;
        // getMethod only finds public methods. A missing getter throws NoSuchMethodException,
        // which stops the loop: the rows already written stay and the columns are not autosized.
        Method getterMethod = SiteSpec.class.getMethod(getterMethodName);
        HSSFRow row = sheet.createRow(rowIndex);
        HSSFCell propertyCell = row.createCell(0);
        HSSFCell valueCell = row.createCell(1);
        propertyCell.setCellValue(propertyName);

        // The getter must return a String, or the cast throws and is caught below, with the same
        // effect as a missing getter.
        valueCell.setCellValue((String) getterMethod.invoke(siteSpec));
        rowIndex++;
      }

      sheet.autoSizeColumn(0);
      sheet.autoSizeColumn(1);
    }
    catch(Exception e)
    {
      logger.log(Level.SEVERE, "Introspection exception on SiteSpec", e);
    }
  }

  private void createPagesWorksheet(HSSFWorkbook workbook, SiteSpec siteSpec)
  {

    HSSFSheet sheet = workbook.createSheet(SHEET_NAME_PAGES);

    populateWorksheet(sheet, PageSpec.class, siteSpec.getPageSpecs().values(), PAGE_PROPERTY_NAMES,
      PAGE_PROPERTY_HEADINGS);
  }

  private List<SectionSpecRowAdapter> createSectionRowAdapters(SiteSpec siteSpec)
  {
    List<SectionSpecRowAdapter> rowAdapters = new ArrayList<SectionSpecRowAdapter>();

    // Row order follows the iteration order of the page map and of each page's section map.
    for (PageSpec pageSpec : siteSpec.getPageSpecs().values())
    {
      for (I_SectionSpec sectionSpec : pageSpec.getSectionSpecs().values())
      {
        rowAdapters.add(new SectionSpecRowAdapter(sectionSpec, pageSpec));
      }
    }

    return rowAdapters;
  }

  private List<ElementSpecRowAdapter> createElementRowAdapters(SiteSpec siteSpec)
  {
    // Rebuilds the section adapters with the same traversal, so elements come out grouped in the
    // same order as the sections sheet.
    List<SectionSpecRowAdapter> sectionRowAdapters = createSectionRowAdapters(siteSpec);

    List<ElementSpecRowAdapter> res = new ArrayList<ElementSpecRowAdapter>();

    for (SectionSpecRowAdapter sectionRowAdapter : sectionRowAdapters)
    {
      // A section reference adds no element rows of its own.
      if (sectionRowAdapter.isSectionReference())
      {
        continue;
      }

      for (ElementSpec elementSpec : sectionRowAdapter.getSectionSpec().getElementSpecs().values())
      {
        res.add(new ElementSpecRowAdapter(elementSpec, sectionRowAdapter));
      }
    }

    return res;
  }

  private void createSectionsWorksheet(HSSFWorkbook workbook, SiteSpec siteSpec)
  {
    HSSFSheet sheet = workbook.createSheet(SHEET_NAME_SECTIONS);

    List<SectionSpecRowAdapter> rowAdapters = createSectionRowAdapters(siteSpec);

    populateWorksheet(sheet, SectionSpecRowAdapter.class, rowAdapters, SECTION_PROPERTY_NAMES,
      SECTION_PROPERTY_HEADINGS);
  }

  /**
   * Get the string array of all the possible element spec types. Used to populate the
   * 'Type' column of the elements sheet.
   *
   * @return string array
   */
  @SuppressWarnings("rawtypes")
  private static String[] getAllElementTypes()
  {
    String[] res = new String[SiteSpecManagerConstants.ELEMENT_SPEC_CLASSES.length];
    for (int i = 0; i < SiteSpecManagerConstants.ELEMENT_SPEC_CLASSES.length; i++)
    {
      try
      {
        Class elementSpecClass = SiteSpecManagerConstants.ELEMENT_SPEC_CLASSES[i];
        Method getClassTypeMethod = elementSpecClass.getMethod(METHOD_GET_ELEMENT_TYPE);
        // invoke(null) works only for a static method. A failure is logged and the loop goes on,
        // leaving res[i] null.
        res[i] = (String) getClassTypeMethod.invoke(null);
      }
      catch(Exception e)
      {
        logger.log(Level.SEVERE, "Error while getting all valid element types", e);
      }
    }
    return res;
  }

  @SuppressWarnings("rawtypes")
  private void populateWorksheet(HSSFSheet sheet, Class rowClass, Collection objectList,
                                 String[] propertyNames, String[] propertyLabels)
  {

    // propertyLabels must have at least as many entries as propertyNames. Otherwise the index
    // throws inside the try and the sheet keeps only the headings written so far.
    HSSFRow headingsRow = sheet.createRow(0);
    CellStyle headingsStyle = createPropertyCellStyle(sheet.getWorkbook());

    try
    {
      int columnIndex = 0;

      for (int i = 0; i < propertyNames.length; i++)
      {
        String propertyLabel = propertyLabels[i];
        HSSFCell columnCell = headingsRow.createCell(columnIndex);
        columnCell.setCellStyle(headingsStyle);
        columnCell.setCellValue(propertyLabel);
        columnIndex++;
      }

      int rowIndex = 1;

      // Each object becomes one row from row 1 down. The getter is looked up on rowClass, not on
      // the object's own class, so every object must be an instance of rowClass.
      for (Object rowObject : objectList)
      {
        HSSFRow row = sheet.createRow(rowIndex);
        columnIndex = 0;

        for (int i = 0; i < propertyNames.length; i++)
        {
          String propertyName = propertyNames[i];
          String getterMethodName = "get" + propertyName;
          Method getterMethod = rowClass.getMethod(getterMethodName);
          HSSFCell columnCell = row.createCell(columnIndex);

          columnCell.setCellValue((String) getterMethod.invoke(rowObject));

          columnIndex++;
        }

        rowIndex++;
      }

      // Autosizing runs only after all rows are written, so widths fit the longest value in each
      // column.
      for (int i = 0; i < propertyNames.length; i++)
      {
        sheet.autoSizeColumn(i);
      }
    }
    catch(Exception e)
    {
      // Any failure abandons the rest of this sheet, but the workbook is still saved with what was
      // written.
      logger.log(Level.SEVERE, "Exception while populating sheet " + sheet.getSheetName(), e);
    }
  }

  private void createElementsWorksheet(HSSFWorkbook workbook, SiteSpec siteSpec)
  {
    HSSFSheet sheet = workbook.createSheet(SHEET_NAME_ELEMENTS);

    List<ElementSpecRowAdapter> rowAdapters = createElementRowAdapters(siteSpec);

    populateWorksheet(sheet, ElementSpecRowAdapter.class, rowAdapters, ELEMENT_PROPERTY_NAMES,
      ELEMENT_PROPERTY_HEADINGS);

    // POI ranges are (firstRow, lastRow, firstCol, lastCol), so rows 1 to 1001 of the identify-by
    // column get its choices. The heading row and any rows past 1001 have no drop-down.
    CellRangeAddressList addressList = new CellRangeAddressList(NUMBER_OF_RESERVED_ROWS,
      MAX_ELEMENTS_PER_PAGE + NUMBER_OF_RESERVED_ROWS, COLUMN_IDENTIFY_BY, COLUMN_IDENTIFY_BY);
    addDropDownConstraint(sheet, addressList, IDENTIFY_BY_TYPES);
    // The element type column takes the element type list.
    addressList = new CellRangeAddressList(NUMBER_OF_RESERVED_ROWS,
      MAX_ELEMENTS_PER_PAGE + NUMBER_OF_RESERVED_ROWS, COLUMN_ELEMENT_TYPE, COLUMN_ELEMENT_TYPE);
    addDropDownConstraint(sheet, addressList, validElementTypes);
  }

  /**
   * Save site specification into given file in Excel format.
   *
   * */
  @Override
  public void saveSiteSpec(SiteSpec siteSpec, String fileName)
  {
    // For example, a spec named "shop" saved to "out/shop.xls" logs "Saving siteSpec shop to XLS
    // file out/shop.xls".
    logger.log(Level.INFO, "Saving siteSpec {0} to XLS file {1}",
      new Object[] { siteSpec.getName(), fileName });

    HSSFWorkbook workbook = new HSSFWorkbook();
    // Sheets are created in tab order, general sheet first, which setActiveSheet(0) then selects.
    createGeneralWorksheet(workbook, siteSpec);
    createPagesWorksheet(workbook, siteSpec);
    createSectionsWorksheet(workbook, siteSpec);
    createElementsWorksheet(workbook, siteSpec);
    workbook.setActiveSheet(0);

    // Try-with-resources closes the stream even when write fails. Errors are only logged, so the
    // caller cannot tell that the save failed.
    try (FileOutputStream out = new FileOutputStream(fileName))
    {
      workbook.write(out);
    }
    catch(FileNotFoundException e)
    {
      logger.log(Level.SEVERE, "File not found: " + fileName, e);
    }
    catch(IOException e)
    {
      logger.log(Level.SEVERE, "IO Exception: " + fileName, e);
    }
  }

  /**
   * This writer has no hidden sheets to refresh, so the inherited hook does nothing.
   */
  @Override
  protected void updateHiddenSheets(HSSFWorkbook workbook)
  {
    // no op at the moment
  }
}
