/*
 * Builds a TestDataSuite from an Excel workbook or from JSON, and checks that a suite's property
 * names exist in the site specification. Excel loading resolves the file against an
 * environment-specific data directory, opens the workbook and hands its last sheet to
 * testDataSuiteFromSheet. That method reads property names from the header row and builds one
 * TestData per later row. isUserColumn uses a prefix from the current LocalPersistenceService
 * properties to choose the header columns that both passes skip. The validation methods reuse the
 * Excel loader for each EXT_XLS file under the data directory and only log what they find.
 */
package com.talrezo.site.test.model.fileimport;

import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.TestModelException;
import com.talrezo.site.test.model.persistence.local.JsonConverter;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * Reads an excel file and returns a TestDataSuite domain object output
 * 
 */
public class TestDataReader extends AbstractFileReader implements TestDataImportConstants{
	
    /**
     * Appends '_' plus the environment name when one is given, so env "qa" yields root + DIR_DATA
     * + "_qa/"; a null or empty environment yields the plain data directory.
     */
    private File getDataDirectoryPath(String environment) {
        String envSuffix;
        if(environment!=null && !environment.isEmpty()) {
            envSuffix='_'+environment;
        } else {
            envSuffix = "";
        }
        return new File(getRootDirectory() + TestDataConstants.DIR_DATA + envSuffix + "/");
    }
    
	
	/**
	 * Absolute names pass through unchanged; relative ones are joined to the data directory with
	 * backslashes turned into the platform separator, so "sub\a.xls" on a slash-separated system
	 * becomes dataDirectory + "/sub/a.xls".
	 */
	public static String assureAbsoluteFileName(File dataDirectory, String aFileName){
		if(new File(aFileName).isAbsolute()) return aFileName;
		
		return dataDirectory+File.separator+aFileName.replace('\\', File.separatorChar);
	}
	
    /**
     * Returns null, after logging, when the file is missing or unreadable. The workbook is closed
     * in finally only after the sheet has been fully parsed, because the return expression is
     * evaluated before finally runs.
     */
    public TestDataSuite testDataSuiteFromExcel(String env, String fileName) {
		
        HSSFWorkbook workbook = null;
		final File testDataDirectory = getDataDirectoryPath(env);
		final String absoluteFileName = assureAbsoluteFileName(testDataDirectory, fileName);
		try {
			logger.log(Level.FINE, "Loading test data suite from XLS file {0}", new Object[] { absoluteFileName });

			workbook = new HSSFWorkbook(new FileInputStream(absoluteFileName), /* preserveNodes */ true);
			// always default to the last sheet in the workbook
			final HSSFSheet sheet = workbook.getSheetAt(workbook.getNumberOfSheets()-1);		

			return testDataSuiteFromSheet(env, sheet);
		} 
		catch (FileNotFoundException e) {
			logger.log(Level.SEVERE, "File not found:" + absoluteFileName, e);
			return null;
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, "IO Exception while reading:" + absoluteFileName, e);
			return null;
		}
		finally{
			if(workbook!=null){
				try {
					workbook.close();
				}
				catch (IOException e) {
					logger.log(Level.SEVERE, "Error while closing workbook", e);
				}
			}
		}
	}

	public TestDataSuite testDataSuiteFromJsonString(String jsonString) {
		return (TestDataSuite) JsonConverter.instance.deserializeJson(jsonString, TestDataSuite.class);
	}

	/**
	 * Works in two passes: the header row sets the property list and counts the skipped user and
	 * empty header columns, then each row from NUMBER_OF_RESERVED_ROWS on becomes a TestData keyed
	 * by its first cell. A TestModelException aborts the whole suite with null.
	 */
	private TestDataSuite testDataSuiteFromSheet(String env, HSSFSheet sheet) {

		final String sheetName = sheet.getSheetName();
		
		HSSFRow row = null;
		
		try{			//read list of properties from first row
			// Caps the header scan at 1000 columns; it normally ends earlier, at the first blank
			// header or the SELECT_PROPERTY_COLUMN_TEXT marker.
			int maxColumnsSize = 1000;

			int numberOfUserColumns = 0;
			int numberOfEmptyColumns = 0;
			final List<String> props = new ArrayList<String>();
			final HSSFRow propsRow = sheet.getRow(0);
			for (int columnIndex = 0; columnIndex< maxColumnsSize; columnIndex++) {
				// User columns are counted rather than read, so the value pass can widen its
				// column bound by the same amount.
				if (isUserColumn(sheet, columnIndex)) {
					numberOfUserColumns++;
					continue;
				}
				
				final HSSFCell cell = propsRow.getCell(columnIndex);
				if(cell==null){
					logger.warning("Cell is null: "+sheetName+"("+0+","+columnIndex+")");
					numberOfEmptyColumns++;
					continue;
				}
				
				final String prop = cell.getStringCellValue();
				// A blank header or the marker text ends the property list, and any columns after
				// it are ignored.
				if (prop == null || prop.isEmpty() || prop.equals(SELECT_PROPERTY_COLUMN_TEXT)) {
					break;
				}
				props.add(prop);
			}

			// read values
			TestDataSuite testDataSuite = new TestDataSuite(sheetName);
			testDataSuite.setEnvName(env);

			int rows = sheet.getLastRowNum();
			for (int r = NUMBER_OF_RESERVED_ROWS; r <= rows; r++) {
				row = sheet.getRow(r);
				if (row == null) continue;
				// Rows without an id cell are skipped rather than treated as errors.
				if(row.getCell(0)==null) continue;
				// Forcing string type lets a numeric id cell be read as text, since
				// getStringCellValue rejects numeric cells.
				row.getCell(0).setCellType(HSSFCell.CELL_TYPE_STRING);
				final String testDataId = row.getCell(0).getStringCellValue();

				final TestData testData = new TestData(testDataId);
	
				// The bound adds the user and empty header column counts so such columns between
				// property columns are still covered. With 3 properties and 1 user column, columns
				// 0 to 3 are visited.
				for (int columnIndex = 0; columnIndex < props.size() + numberOfUserColumns + numberOfEmptyColumns; columnIndex++) {
					// The property name is taken from the header cell of the same column, which
					// keeps names and values aligned even where user or empty columns sit between
					// them.
					if (isUserColumn(sheet, columnIndex) || propsRow.getCell(columnIndex) == null) continue;
					final String propertyName = propsRow.getCell(columnIndex).getStringCellValue();
					
					final HSSFCell valueCell = row.getCell(columnIndex);
					
					String propertyValue = null;
					// A missing or empty value cell still sets the property, with null, so every
					// header property appears on each TestData.
					if(valueCell!=null){
						valueCell.setCellType(HSSFCell.CELL_TYPE_STRING);
						propertyValue = valueCell.getStringCellValue();
						if(propertyValue.isEmpty()){
							propertyValue = null;
						}
					}
					testData.setPropertyValue(propertyName, propertyValue);
				}
				testDataSuite.addTestData(testData);
			}
			return testDataSuite;
			
		}catch(TestModelException e){
			logger.log(Level.SEVERE, "Error in row "+row.getRowNum()+" while parsing: "+sheetName, e);
			return null;
			
		}
	}

    /**
     * Loads one suite and logs each property that is neither a RESERVED_COLUMN nor one of the site
     * spec's property names. A suite that fails to load was already logged by the loader, so it is
     * skipped.
     */
    private void validateReferentialIntegrity(String env, String fileName) {
        logger.fine(MessageFormat.format("Validating referential integrity of test suite from {0}",fileName));
        final TestDataSuite testDataSuite = testDataSuiteFromExcel(env, fileName);
        if(testDataSuite == null) {
            return;
        }
        final String testDataSuiteId = testDataSuite.getId();
        for(TestData testData : testDataSuite.getTestDatas()) {
            final String testDataId = testData.getId();
            for(String dataProperty : testData.getProperties().keySet()) {
                if(RESERVED_COLUMN.contains(dataProperty)) {
                    continue;
                } else if(!getSiteSpec().getSortedPropertyNames().contains(dataProperty)) {
                    logger.severe(MessageFormat.format("Referential Integrity Violation: [testDataSuite: {0}] [testData: {1}] [property: {2}]", testDataSuiteId, testDataId,dataProperty));
                }
            }
        }
    }
    
    /**
     * Problems surface only as log entries; nothing is returned or thrown.
     */
    public void validateReferentialIntegrity(String env) {
        final Collection<File> files = getAllDataSuiteFiles(env);
        for (File file : files) {
            String fileName = file.getAbsolutePath();
            logger.info("Validate reference data in test suite " + fileName);
            validateReferentialIntegrity(env, fileName);
        }
    }

    protected Collection<File> getAllDataSuiteFiles(String env) {
        // Searches recursively, so suites in subfolders of the environment's data directory are
        // included.
        return FileUtils.listFiles(getDataDirectoryPath(env), new String[] { EXT_XLS }, /* recursive */true);
    }
    
	protected Properties getProperties() {
		return LocalPersistenceService.getCurrent().getProperties();
	}
	
	/**
	 * Returns true only when a non-empty user column prefix is configured and the column's header
	 * cell in row 0 starts with it. A missing prefix, header row, cell or label gives false. It
	 * runs for each column of every row and re-reads the prefix each time.
	 */
	protected boolean isUserColumn(HSSFSheet sheet, int columnIndex) {

		final String userColumnPrefix = getProperties().getProperty(PROP_USER_COLUMN_NAME_PREFIX);
		if(userColumnPrefix==null || userColumnPrefix.isEmpty()){
			return false;
		}
		
		final HSSFRow firstRow = sheet.getRow(0);
		if(firstRow==null){
			return false;
		}
		
		final HSSFCell columnHeadingCell = firstRow.getCell(columnIndex);
		if(columnHeadingCell==null){
			return false;
		}

		final String columnLabel = columnHeadingCell.getStringCellValue();
		if(columnLabel==null){
			return false;
		}
		
		return columnLabel.startsWith(userColumnPrefix);
	}

}
