package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.actions.TransitionAction;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.TestActionFactory;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.project.TestProject;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.poi.hssf.usermodel.DVConstraint;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFDataValidationHelper;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.DataValidation;
import org.apache.poi.ss.usermodel.DataValidationConstraint;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Name;
import org.apache.poi.ss.util.CellRangeAddressList;

/**
 * Base for .xls writers. Hidden sheets hold reference lists, each exposed as a workbook name so
 * that dropdown validations can point at it. Subclasses pick the lists in updateHiddenSheets.
 */
public abstract class ExcelDataWriter implements TestDataConstants
{

  protected static int ASCII_A = 'A';
  /**
   * 26, the letters A to Z, used as the base for column labels.
   */
  protected static int ASCII_NUMBER_OF_ALPHANUMERICS = ('Z' - 'A' + 1);
  protected static int BOLD_FONT_SIZE = 10;
  /**
   * Row 0 holds the headings and row 1 stays empty, so values start at row index 2, which is
   * spreadsheet row 3.
   */
  protected static int HIDDEN_SHEET_RESERVED_ROWS = 2;
  protected static String HIDDEN_PROPERTIES_BY_PAGE = "hiddenPropertiesByPage";
  protected static String HIDDEN_PROPERTIES_BY_SECTION = "hiddenPropertiesBySection";
  protected static Logger logger = Logger.getLogger(ExcelDataWriter.class.getName());

  protected static String HIDDEN_PROPERTIES_SHEET = "hiddenProperties";
  protected static String HIDDEN_SHEET = "hidden";
  /**
   * Contains the names of the pages
   */
  protected static String HIDDEN_PAGES_SHEET = "hiddenPages";


  protected ExcelDataWriter()
  {

  }

  // REFERENCE DATA MANAGEMENT FUNCTIONS: REFERENCE SHEETS AND DROPDOWN LISTS

  /**
   * @return the root directory of the local persistence service
   */
  public String getRootDirectory()
  {
    return LocalPersistenceService.getCurrent().getRootDirectory();
  }

  /**
   * Creates (if needed) and fills a hidden sheet with a single column named after the sheet.
   * 
   * @param workbook
   * @param sheetName
   * @param values
   * @param sheetIndex
   */
  protected void createHiddenSheet(HSSFWorkbook workbook, String sheetName,
      SortedSet<String> values, int sheetIndex)
  {
    // The single column takes the sheet name as its heading, so its named range shares the sheet's
    // name.
    Map<String, SortedSet<String>> columnMap = new HashMap<String, SortedSet<String>>();
    columnMap.put(sheetName, values);
    createHiddenSheet(workbook, sheetName, columnMap, sheetIndex);
  }

  /**
   * Creates (if needed) and fills a hidden sheet, one column per key.
   * 
   * @param workbook
   * @param sheetName
   * @param keyedValues
   * @param sheetIndex
   */
  protected void createHiddenSheet(HSSFWorkbook workbook, String sheetName,
      Map<String, SortedSet<String>> keyedValues, int sheetIndex)
  {
    // An existing sheet is reused, so repeated calls update it in place.
    HSSFSheet hiddenSheet = workbook.getSheet(sheetName);
    if (hiddenSheet == null)
    {
      hiddenSheet = workbook.createSheet(sheetName);
    }
    updateHiddenSheet(hiddenSheet, keyedValues, sheetIndex);
  }

  /**
   * Fills a hidden sheet with a single column named after the sheet.
   * 
   * @param hiddenSheet
   * @param values
   * @param sheetIndex
   */
  protected void updateHiddenSheet(HSSFSheet hiddenSheet, SortedSet<String> values, int sheetIndex)
  {
    if (hiddenSheet == null)
      return;
    Map<String, SortedSet<String>> columnMap = new HashMap<String, SortedSet<String>>();
    columnMap.put(hiddenSheet.getSheetName(), values);
    updateHiddenSheet(hiddenSheet, columnMap, sheetIndex);
  }

  /**
   * Fills a hidden sheet: each key is a column heading with its values listed below it,
   * and a named range is set for each column.
   * 
   * @param hiddenSheet
   * @param keyedValues - keys are the column headings, values the column contents.
   * @param sheetIndex
   */
  protected void updateHiddenSheet(HSSFSheet hiddenSheet,
      Map<String, SortedSet<String>> keyedValues, int sheetIndex)
  {
    if (hiddenSheet == null)
      return;

    HSSFWorkbook workbook = hiddenSheet.getWorkbook();
    String sheetName = hiddenSheet.getSheetName();
    int rowIndex;
    int columnIndex = 0;
    HSSFRow headingsRows = hiddenSheet.getRow(0);
    HSSFCell cell;
    CellStyle headingsStyle = createPropertyCellStyle(workbook);
    if (headingsRows == null)
    {
      headingsRows = hiddenSheet.createRow(0);
    }
    // Columns follow STRING_COMPARATOR order, so a column's letter depends on its rank among the
    // keys. Adding a key can shift later columns, which is why every name is re-pointed on each
    // call.
    SortedSet<String> columnNames = new TreeSet<String>(STRING_COMPARATOR);
    columnNames.addAll(keyedValues.keySet());
    for (String columnName : columnNames)
    {
      cell = headingsRows.getCell(columnIndex);
      if (cell == null)
      {
        // Only newly created heading cells get the bold style; existing cells keep theirs.
        cell = headingsRows.createCell(columnIndex);
        cell.setCellStyle(headingsStyle);
      }
      cell.setCellValue(columnName);
      rowIndex = HIDDEN_SHEET_RESERVED_ROWS;
      SortedSet<String> columnValues = keyedValues.get(columnName);
      for (String value : columnValues)
      {
        HSSFRow row = hiddenSheet.getRow(rowIndex);
        if (row == null)
        {
          row = hiddenSheet.createRow(rowIndex);
        }
        cell = row.getCell(columnIndex);
        if (cell == null)
        {
          cell = row.createCell(columnIndex);
        }
        cell.setCellValue(value);
        rowIndex++;
      }

      // update the named cell needed for data validation formula
      Name namedCell = workbook.getName(columnName);
      if (namedCell == null)
      {
        namedCell = workbook.createName();
        namedCell.setNameName(columnName);
      }
      String columnLetter = columnNumberToLetter(columnIndex);
      // Example: the first column of sheet "hiddenPages" with 3 values gives
      // "hiddenPages!$A$3:$A$5".
      namedCell.setRefersToFormula(sheetName + "!$" + columnLetter + "$"
          + (HIDDEN_SHEET_RESERVED_ROWS + 1) + ":$" + columnLetter + "$"
          + (columnValues.size() + HIDDEN_SHEET_RESERVED_ROWS));
      // Hiding and ordering run once per column. A map with no keys leaves the sheet neither
      // hidden nor moved.
      workbook.setSheetHidden(workbook.getSheetIndex(hiddenSheet), true);
      workbook.setSheetOrder(sheetName, sheetIndex);
      hiddenSheet.autoSizeColumn(columnIndex);
      columnIndex++;
    }
  }

  /**
   * Populate the dropdown list with static values
   * 
   * @param sheet - the sheet to add the dropdown to
   * @param addressList - the range of cells to add the dropdown to
   * @param values - valid values for the dropdown
   */
  protected void addDropDownConstraint(HSSFSheet sheet, CellRangeAddressList addressList,
      String[] values)
  {
    // The values are stored inside the validation itself, unlike the named-range version below.
    DVConstraint dvConstraint = DVConstraint.createExplicitListConstraint(values);
    DataValidation dataValidation = new HSSFDataValidation(addressList, dvConstraint);
    // false means the dropdown arrow is shown in the cell.
    dataValidation.setSuppressDropDownArrow(false);
    sheet.addValidationData(dataValidation);
  }

  /**
   * Populate the dropdown list with values from a reference field.
   * 
   * @param sheet - the sheet to add the dropdown to
   * @param addressList - the range of cells to add the dropdown to
   * @param listFormula - the valid list (e.g. siteElements)
   */
  protected void addDropDownConstraint(HSSFSheet sheet, CellRangeAddressList addressList,
      String listFormula)
  {
    HSSFDataValidationHelper dvHelper = new HSSFDataValidationHelper(sheet);
    DataValidationConstraint dvConstraint = dvHelper.createFormulaListConstraint(listFormula);
    HSSFDataValidation validation = (HSSFDataValidation) dvHelper.createValidation(dvConstraint,
        addressList);
    validation.setSuppressDropDownArrow(false);
    // With no error box, values typed outside the list are accepted.
    validation.setShowErrorBox(false);
    sheet.addValidationData(validation);
  }

  // STYLE FUNCTIONS

  /**
   * Centered, bolded, 10pt font
   * 
   * @param workbook
   * @return the cell style
   */
  protected CellStyle createPropertyCellStyle(HSSFWorkbook workbook)
  {
    CellStyle cellStyle = workbook.createCellStyle();
    cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
    HSSFFont boldFont = workbook.createFont();
    boldFont.setFontHeightInPoints((short) BOLD_FONT_SIZE);
    boldFont.setBoldweight(Font.BOLDWEIGHT_BOLD);
    cellStyle.setFont(boldFont);
    return cellStyle;
  }

  /**
   * create a link style
   * 
   * @param workbook
   * @return the cell style
   */
  protected CellStyle createHyperlinkCellStyle(HSSFWorkbook workbook)
  {
    CellStyle cellStyle = workbook.createCellStyle();
    cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
    Font hlink_font = workbook.createFont();
    hlink_font.setUnderline(Font.U_SINGLE);
    hlink_font.setColor(IndexedColors.BLUE.getIndex());
    cellStyle.setFont(hlink_font);
    cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
    return cellStyle;
  }

  // HELPER FUNCTIONS
  /**
   * update reference data.
   */
  protected abstract void updateHiddenSheets(HSSFWorkbook workbook);

  protected void updateReferenceData(String testSuiteFullFileName)
  {
    try
    {
      // true keeps the file's other storage nodes, so content POI does not model is written back.
      HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(testSuiteFullFileName),
          true);
      updateHiddenSheets(workbook);
      // Leaves the last sheet selected when the file is next opened.
      workbook.setActiveSheet(workbook.getNumberOfSheets() - 1);
      // Overwrites the file that was read. Any exception is only logged, so callers get no failure
      // signal.
      try (FileOutputStream out = new FileOutputStream(testSuiteFullFileName))
      {
        workbook.write(out);
      }
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Exception while updating referenceData", e);
    }
  }
  
  /**
   * Returns cell name in "<colChar><#rowInt>" (e.g. "A1", "B5", ...)
   * 
   * @param cell
   * @return the cell address
   */
  protected String getCellAddress(HSSFCell cell)
  {
    // Handles single-letter columns only: column 1, row 4 gives "B5".
    return (char) (cell.getColumnIndex() + ASCII_A) + Integer.toString(cell.getRowIndex() + 1);
  }


  /**
   * Convert a column number to a standard Excel column label e.g. 26 -> "AA"
   * 
   * @param columnNumber (base-zero)
   * @return the column label
   */
  protected String columnNumberToLetter(int columnNumber)
  {
    // Two-letter labels: 26 gives "AA", 51 gives "AZ", 52 gives "BA". Integer division already
    // truncates, so Math.floor changes nothing.
    if (columnNumber >= ASCII_NUMBER_OF_ALPHANUMERICS)
    {
      return ""
          + (char) (Math.floor(columnNumber / ASCII_NUMBER_OF_ALPHANUMERICS - 1) + ASCII_A)
          + (char) (columnNumber % ASCII_NUMBER_OF_ALPHANUMERICS + ASCII_A);
    }
    else
    {
      return "" + (char) (columnNumber + ASCII_A);
    }

  }

  /**
   * Return all the test data action names
   * 
   * @return the sorted action names
   */
  protected SortedSet<String> getAllActionNames()
  {
    SortedSet<String> res = new TreeSet<String>(STRING_COMPARATOR);
    try
    {
      Collection<TransitionAction> testDataActions = TestActionFactory.getCurrent()
          .getAllTestDataActions();
      for (TransitionAction testDataAction : testDataActions)
      {
        // Null actions are skipped. If an exception occurs, the names gathered so far are
        // returned.
        if (testDataAction != null)
        {
          res.add(testDataAction.getName());
        }
      }
    }
    catch (Exception e)
    {
      logger.log(Level.SEVERE, "Error getting action names", e);
    }
    return res;
  }

  /**
   * Add a string cell value with (possibly null) style and fixed cell type
   * 
   * @param valueCell
   * @param cellValue
   * @param style
   */
  protected void setStringCellValue(HSSFCell valueCell, String cellValue, CellStyle style)
  {
    valueCell.setCellValue(cellValue);
    if (style != null)
    {
      valueCell.setCellStyle(style);
    }
    // The type is set after the value so the cell is stored as text.
    valueCell.setCellType(Cell.CELL_TYPE_STRING);
  }

  protected SiteSpec getSiteSpec()
  {
    return LocalPersistenceService.getCurrent().getTestProject().getSiteSpec();
  }

  protected TestProject getTestProject()
  {
    return LocalPersistenceService.getCurrent().getTestProject();
  }
}
