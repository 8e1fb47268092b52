package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.fileimport.TestDataImportConstants;
import com.talrezo.site.test.model.persistence.local.JsonConverter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddressList;

public class TestDataWriter extends ExcelDataWriter implements TestDataConstants,
  TestDataImportConstants
{

  /**
   * Creates a new sheet in the given workbook for the given testData web table.
   */
  private HSSFSheet createTestDataSheet(HSSFWorkbook workbook, String sheetName, int testDataSize)
  {
    // With no name, nothing is created and null is returned. testDataToExcel then returns null
    // without writing a file.
    if (sheetName == null)
    {
      logger
        .log(
          Level.SEVERE,
          "TestData sheet must have a name (which is derived from underlying testData instance and that is probably null )");
      return null;
    }
    HSSFSheet sheet = workbook.createSheet(sheetName);
    // Rows 0 to 1000 of the property-name column get a drop-down fed from HIDDEN_PROPERTIES_SHEET.
    // In both public Excel paths, initWorkbook builds the hidden sheets before this runs.
    CellRangeAddressList addressList = new CellRangeAddressList(0, MAX_TEST_VALUES_PER_SHEET, 0, 0);
    addDropDownConstraint(sheet, addressList, HIDDEN_PROPERTIES_SHEET);
    return sheet;
  }



  /**
   * Populates the given sheet with the data from testData starting from the given row. This is a
   * recursive method that uses createTestDataSheet to create the sub sheets (for nested test data).
   */
  private void populateSheetFromTestData(TestData testData, HSSFSheet sheet, String workbookName)
  {
    HSSFWorkbook workbook = sheet.getWorkbook();
    HSSFCellStyle cellStyle = workbook.createCellStyle();
    cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);
    // One row per property, with the name in column 0 and the value in column 1. There is no
    // heading row, so data starts at row 0.
    int rowIndex = 0;
    Iterator iterator = testData.getProperties().keySet().iterator();
    while (iterator.hasNext())
    {
      String propertyName = (String) iterator.next();
      Object value = testData.getPropertyObject(propertyName);
      HSSFRow row = sheet.createRow(rowIndex);
      HSSFCell cell = row.createCell(0);
      cell.setCellValue(propertyName);
      cell.setCellStyle(cellStyle);
      cell = row.createCell(1);
      // This is an exact class match. Subclasses of TestData go to the else branch and are written
      // as plain values.
      if (value.getClass().equals(TestData.class))
      {
        TestData subTestData = (TestData) value;
        String sheetName = subTestData.getId();

        // An existing sheet with this id is reused and not refilled. The top sheet is created
        // before it is populated, so a TestData that refers back to an ancestor stops the
        // recursion here. A second, different TestData with the same id is never written.
        HSSFSheet subSheet = workbook.getSheet(sheetName);
        if (subSheet == null)
        {
          subSheet = createTestDataSheet(workbook, sheetName, subTestData.size());
          populateSheetFromTestData(subTestData, subSheet, workbookName);
        }
        // The cell holds the nested data's id, which is also the name of its sheet.
        setStringCellValue(cell, subTestData.getId(), cellStyle);
      }
      else
      {
        setStringCellValue(cell, testData.getPropertyValue(propertyName), cellStyle);
      }
      rowIndex++;
    }
    sheet.autoSizeColumn(0);
    sheet.autoSizeColumn(1);
  }

  /**
   * Creates hidden sheets listing known properties.
   */
  protected void createHiddenSheets(HSSFWorkbook workbook)
  {
    createHiddenSheet(workbook, HIDDEN_PROPERTIES_SHEET, getSiteSpec().getSortedPropertyNames(), 0);
    Map<String, SortedSet<String>> propertyNamesByPage = getSiteSpec().getPropertyNamesByPage();
    Map<String, SortedSet<String>> propertyNamesBySection = getSiteSpec()
      .getPropertyNamesBySection();
    createHiddenSheet(workbook, HIDDEN_PROPERTIES_BY_PAGE, propertyNamesByPage, 1);
    createHiddenSheet(workbook, HIDDEN_PROPERTIES_BY_SECTION, propertyNamesBySection, 2);
  }

  /**
   * Updates hidden sheets listing known properties.
   */
  @Override
  protected void updateHiddenSheets(HSSFWorkbook workbook)
  {
    HSSFSheet hiddenSheet = workbook.getSheet(HIDDEN_PROPERTIES_SHEET);
    updateHiddenSheet(hiddenSheet, getSiteSpec().getSortedPropertyNames(), 0);
    Map<String, SortedSet<String>> propertyNamesByPage = getSiteSpec().getPropertyNamesByPage();
    Map<String, SortedSet<String>> propertyNamesBySection = getSiteSpec()
      .getPropertyNamesBySection();
    createHiddenSheet(workbook, HIDDEN_PROPERTIES_BY_PAGE, propertyNamesByPage, 1);
    createHiddenSheet(workbook, HIDDEN_PROPERTIES_BY_SECTION, propertyNamesBySection, 2);
  }

  /**
   * Initializes empty workbook.
   */
  private void initWorkbook(HSSFWorkbook workbook)
  {
    // create hidden sheet with columns for all known properties
    createHiddenSheets(workbook);
  }

  /**
   * Writes test data content into workbook named by filePath parameter (does not write to sourcefile).
   * 
   * @param testData test data to save
   * @param fileName name of XLS workbook file to write in
   * @return name of workbook file that has been written in
   */
  public String testDataToExcel(TestData testData, String fileName) throws IOException
  {
    logger.log(Level.FINE, "Writing test data {0} to XLS file {1}",
      new Object[] { testData.getId(), fileName });
    String testDataId = testData.getId();
    HSSFWorkbook workbook = new HSSFWorkbook();
    initWorkbook(workbook);

    String workbookName = FilenameUtils.getName(fileName);

    HSSFSheet topSheet = createTestDataSheet(workbook, testDataId, testData.size());
    if (topSheet == null)
    {
      return null;
    }
    populateSheetFromTestData(testData, topSheet, workbookName);
    // Sheets are appended, so the last one is the last nested sheet created, or the top sheet if
    // nothing is nested.
    workbook.setActiveSheet(workbook.getNumberOfSheets() - 1);

    // Write errors propagate as IOException, unlike the site spec writer, which only logs them.
    try (FileOutputStream out = new FileOutputStream(fileName))
    {
      workbook.write(out);
    }

    return fileName;
  }

  /**
   * Create the cell style to be used for the output of test data id. The style will contain a
   * border to separate Test Data ID column from the rest of the data. It will be also bold and
   * centered.
   * 
   * @param workbook - workbook of the sheet where the cells will be created
   * @return cell style
   */
  private CellStyle createTestDataIdCellStyle(HSSFWorkbook workbook)
  {
    CellStyle cellStyle = workbook.createCellStyle();
    cellStyle.setAlignment(HSSFCellStyle.ALIGN_CENTER);
    cellStyle.setBorderRight(HSSFCellStyle.BORDER_THICK);

    // Make the font of the cells bold
    HSSFFont boldFont = workbook.createFont();
    boldFont.setFontHeightInPoints((short) BOLD_FONT_SIZE);
    boldFont.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
    cellStyle.setFont(boldFont);

    return cellStyle;
  }

  /**
   * Create the cell style to be used for the output of test data value. The style will contain
   * left alignment.
   * 
   * @param workbook - workbook of the sheet where the cells will be created
   * @return cell style
   */
  private CellStyle createValueCellStyle(HSSFWorkbook workbook)
  {
    CellStyle cellStyle = workbook.createCellStyle();
    cellStyle.setAlignment(HSSFCellStyle.ALIGN_LEFT);

    return cellStyle;
  }

  /**
   * Generate the list of all the properties that should be included in the test data suite worksheet.
   * This will include all the properties that are defined (are not null) within any of the test
   * data. It will then include all the properties of all the pages. If the list exceeds 50 cells,
   * only the first 50 will be chosen.
   * 
   * @param testDataSuite
   *          - the test data suite
   * @return list of property names
   */
  private List<String> getTestSuiteSheetInitialProperties(TestDataSuite testDataSuite)
  {
    // Every suite property is kept, even past 50. Sorted site properties are appended, skipping
    // duplicates, only while the list is under 50. For example, 45 suite properties allow up to 5
    // more, and 60 allow none.
    List<String> res = new ArrayList<String>(testDataSuite.getTestProperties());
    for (String prop : getSiteSpec().getSortedPropertyNames())
    {
      if (res.size() >= NUMBER_OF_INITIAL_PROPERTIES_PER_SHEET)
        break;
      if (res.contains(prop))
        continue;
      res.add(prop);
    }
    return res;
  }

  /**
   * Create a properties row in a content sheet. This is a row containing all the properties
   * (symbolical names) of a test data suite. A new row will be created in the given sheet. The
   * restriction parameters can be used to limit the selection of the properties.
   * 
   * @param sheet
   *          - the sheet where the row should be created (expecting empty sheet)
   * @param properties
   *          - list of properties to be in the row
   * @param testDataSuite
   *          - the test data suite from the data should be created
   * @param restrictToPage
   *          - symbolical name of the page for which the data are created. If this parameter is not
   *          null, the property selection is restricted to that page.
   * @param restrictToSection
   *          - symbolical name of the section. If not null, it takes precedence over restrictToPage.
   */
  private void createPropertiesRow(HSSFSheet sheet, String[] properties,
                                   TestDataSuite testDataSuite, String restrictToPage,
                                   String restrictToSection)
  {
    // Column 0 is always the TEST_DATA_ID heading, so property columns are offset by one.
    HSSFRow propertiesRow = sheet.createRow(0);
    HSSFWorkbook workbook = sheet.getWorkbook();
    CellStyle style = createPropertyCellStyle(workbook);
    List<String> testDataSuiteProperties = testDataSuite.getTestProperties();
    HSSFCell propertyCell = propertiesRow.createCell(0);
    propertyCell.setCellStyle(createTestDataIdCellStyle(workbook));
    propertyCell.setCellType(HSSFCell.CELL_TYPE_STRING);
    propertyCell.setCellValue("TEST_DATA_ID");

    for (int propIndex = 0; propIndex < properties.length; propIndex++)
    {
      propertyCell = propertiesRow.createCell(propIndex + 1);
      propertyCell.setCellStyle(style);
      propertyCell.setCellType(HSSFCell.CELL_TYPE_STRING);
      // Properties that come only from the site spec get a placeholder heading to choose from the
      // drop-down.
      if (testDataSuiteProperties.contains(properties[propIndex]))
      {
        propertyCell.setCellValue(properties[propIndex]);
      }
      else
      {
        propertyCell.setCellValue(SELECT_PROPERTY_COLUMN_TEXT);
      }
      sheet.autoSizeColumn(propIndex + 1);
    }

    CellRangeAddressList addressList = new CellRangeAddressList(0, 0, 1, properties.length + 1);
    String restrictionVariable = HIDDEN_PROPERTIES_SHEET;
    // Checked in order page, then section, so the section restriction wins when both are given.
    // With neither, the full property list is used.
    if (restrictToPage != null)
    {
      restrictionVariable = restrictToPage;
    }
    if (restrictToSection != null)
    {
      restrictionVariable = restrictToSection;
    }
    addDropDownConstraint(sheet, addressList, restrictionVariable);
  }

  /**
   * Create the actual test data values in a content sheet.
   * 
   * @param sheet
   *          - sheet to create the values in. It's expected that this sheet already contains
   *          properties row created with the same list of properties.
   * @param testDataSuite
   *          - test data suite from which the data should be taken
   * @param properties
   *          - list of the properties provided by the test data suite sheet
   * @param workbookName
   *          - name of the workbook (not used at the moment)
   */
  private void createValueRows(HSSFSheet sheet, TestDataSuite testDataSuite, String[] properties,
                               String workbookName)
  {
    HSSFWorkbook workbook = sheet.getWorkbook();
    CellStyle style = createValueCellStyle(workbook);
    Collection<TestData> testDatas = testDataSuite.getTestDatas();
    int rowIndex = 1;
    for (TestData testData : testDatas)
    {
      HSSFRow valuesRow = sheet.createRow(rowIndex);
      HSSFCell testDataIdCell = valuesRow.createCell(0);
      testDataIdCell.setCellValue(testData.getId());
      testDataIdCell.setCellStyle(createTestDataIdCellStyle(workbook));
      testDataIdCell.setCellType(HSSFCell.CELL_TYPE_STRING);

      for (int propIndex = 0; propIndex < properties.length; propIndex++)
      {
        HSSFCell valueCell = valuesRow.createCell(propIndex + 1);
        String propertyName = properties[propIndex];
        Object value = testData.getPropertyObject(propertyName);
        // Null values leave the cell empty and do not resize that column.
        if (value != null)
        {
          // Nested data is written as its id only, with no sub-sheet, unlike
          // populateSheetFromTestData.
          if (value.getClass().equals(TestData.class))
          {
            TestData subTestData = (TestData) value;
            String referencedId = subTestData.getId();
            setStringCellValue(valueCell, referencedId, style);
          }
          else
          {
            String cellValue = testData.getPropertyValue(propertyName);
            setStringCellValue(valueCell, cellValue, style);
          }
          sheet.autoSizeColumn(propIndex + 1);
        }
      }
      rowIndex++;
    }
    sheet.autoSizeColumn(0);
  }

  /**
   * Creates a sheet for the given test data suite. Sheet will be created in the given work book.
   * Optionally the parameters restrictToPage and restrictToSection can be provided in order to
   * restrict the scope of properties that can be selected for the test data.
   * 
   * @param workbook
   *          - workbook for which the sheet will be created.
   * @param testDataSuite
   *          - test data suite that supplies the data
   * @param workbookName
   *          - name of the workbook. This is needed for the references for the test data Ids. This
   *          is not used at the moment.
   * @param restrictToPage
   *          - symbolic name for the page which should restrict the properties selections. If null,
   *          all properties are allowed.
   * @param restrictToSection
   *          - symbolic name of a section.
   * @return the created sheet
   */
  private HSSFSheet createTestSuiteSheet(HSSFWorkbook workbook, TestDataSuite testDataSuite,
                                         String workbookName, String restrictToPage,
                                         String restrictToSection)
  {
    HSSFSheet sheet = workbook.createSheet(testDataSuite.getId());
    // The same array feeds the heading row and the value rows, so column propIndex + 1 means the
    // same property in both.
    String[] properties = getTestSuiteSheetInitialProperties(testDataSuite).toArray(new String[0]);
    createPropertiesRow(sheet, properties, testDataSuite, restrictToPage, restrictToSection);
    createValueRows(sheet, testDataSuite, properties, workbookName);

    return sheet;
  }

  /**
   * Saves test data suite to an XLS file named by fileName parameter. The workbook will be created
   * with just one worksheet named by the testDataSuite id. If there are nested TestData instances
   * in the suite, they are also represented by individual sheets named by the id of that given
   * TestData instance.
   * 
   * @param testDataSuite
   *          - test data suite to be saved.
   * @param fileName
   *          - name of the file and the path
   * @return the name of the created Excel file.
   * @throws IOException
   *           - thrown if the file cannot be created/written.
   */
  public String testDataSuiteToExcel(TestDataSuite testDataSuite, String fileName)
    throws IOException
  {
    // Null restrictions mean every known property is offered in the heading drop-down.
    return testDataSuiteToExcel(testDataSuite, fileName, null, null);
  }

  /**
   * Saves test data suite to an XLS file named by fileName parameter. The workbook will be created
   * with just one worksheet named by the testDataSuite id. If there are nested TestData instances
   * in the suite, they are also represented by individual sheets named by the id of that given
   * TestData instance. This method supports the parameters restrictToPage and restrictToSection that will
   * allow to limit the scope of the properties that will be allowed to the tests in this test data
   * suite.
   * 
   * @param testDataSuite
   *          - test data suite to be saved.
   * @param fileName
   *          - name of the file and the path
   * @param restrictToPage
   *          - name of the page on which test cases using this data set should be restricted to.
   * @param restrictToSection
   *          - name of the section on which test cases using this data set should be restricted to.
   * @return the name of the created Excel file.
   * @throws IOException
   *           - thrown if the file cannot be created/written.
   */
  public String testDataSuiteToExcel(TestDataSuite testDataSuite, String fileName,
                                     String restrictToPage, String restrictToSection)
    throws IOException
  {
    logger.log(Level.INFO, "Writing test data suite {0} to XLS file {1}",
      new Object[] { testDataSuite.getId(), fileName });
    HSSFWorkbook workbook = new HSSFWorkbook();
    initWorkbook(workbook);

    String workbookName = FilenameUtils.getName(fileName);
    createTestSuiteSheet(workbook, testDataSuite, workbookName, restrictToPage, restrictToSection);
    // The suite sheet is created after the hidden sheets, so it is the last sheet and opens first.
    workbook.setActiveSheet(workbook.getNumberOfSheets() - 1);

    try (FileOutputStream out = new FileOutputStream(fileName))
    {
      workbook.write(out);
    }

    return fileName;
  }

  /**
   * Writes test data content into file named by fileName parameter (does not write to source file).
   * 
   * @param testData
   *          test data to save
   * @param fileName
   *          name of JSON file to write in
   */
  public void testDataToJsonFile(TestData testData, String fileName)
  {
    JsonConverter.instance.serializeModelToFile(testData, fileName);
  }

  /**
   * Writes test data suite to file named by fileName parameter.
   * 
   * @param testDataSuite
   *          - test data suite to be saved.
   * @param fileName
   *          name of JSON file to write in
   */
  public void testDataSuiteToJsonFile(TestDataSuite testDataSuite, String fileName)
  {
    JsonConverter.instance.serializeModelToFile(testDataSuite, fileName);
  }

  /**
   * Converts given TestData to JSON string.
   * 
   * @param testData
   *          test data to convert
   * @return JSON string representing the TestData.
   */
  public String testDataToJsonString(TestData testData)
  {
    return JsonConverter.instance.serializeModel(testData);
  }

  /**
   * Converts given TestDataSuite to JSON string.
   * 
   * @param testDataSuite
   *          test data suite to convert
   * @return JSON string representing the TestDataSuite.
   */
  public String testDataSuiteToJsonString(TestDataSuite testDataSuite)
  {
    return JsonConverter.instance.serializeModel(testDataSuite);
  }

  /**
   * Kept only so existing callers still compile; it has no effect.
   */
  @Deprecated
  public void setTestPropertyNamesClass(Class aClass)
  {
    // no-op
  }

  /**
   * Updates reference data for the given env in all the test data spec files according to the
   * environment.
   * 
   * @param env
   *          - environment (can be null).
   */
  public void updateReferenceDataForEnv(String env)
  {
    // Each .xls file under the env's data directory is updated one at a time.
    for (File file : getAllDataSuiteFiles(env))
    {
      String fileName = file.getAbsolutePath();
      logger.info("Updating reference data in test suite " + fileName);
      updateReferenceData(fileName);
    }
  }

  /**
   * Calculates the path to the data directory for the given environment. If the env is null or
   * empty the root xls data directory will be used.
   * 
   * @param environment
   *          - environment Id
   * @return - data directory path for that env.
   */
  private File getDataDirectoryPath(String environment)
  {
    String envSuffix;
    if (environment != null && !environment.isEmpty())
    {
      // For example, env "qa" gives DIR_DATA + "_qa/", while null or "" gives DIR_DATA + "/".
      envSuffix = '_' + environment;
    }
    else
    {
      envSuffix = "";
    }
    // The root and DIR_DATA are joined by plain concatenation, with no separator inserted.
    return new File(getRootDirectory() + TestDataConstants.DIR_DATA + envSuffix + "/");
  }

  /**
   * Gets list of all test data files for given env.
   * 
   * @param env
   *          - the environment ID (can be null).
   * @return the list of all test data files.
   */
  protected Collection<File> getAllDataSuiteFiles(String env)
  {
    // Searches subdirectories too and matches only files ending in "xls", case-sensitively.
    return FileUtils.listFiles(getDataDirectoryPath(env), new String[] { EXT_XLS }, true);
  }

}
