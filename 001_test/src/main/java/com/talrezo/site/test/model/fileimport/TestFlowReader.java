/*
 * Turns an Excel flow workbook into a TestDataFlow of transitions, checking each transition's
 * action, data type and destination page against the action factory and site spec as it reads.
 * testFlowFromExcel reads the properties sheet first, because its id value names the sheet that
 * holds the transitions. testFlowFromSheet then builds one TestDataTransition per row, using
 * getCellValue for required cells and getTestDataOrSuite for data references. Any failure yields
 * null after logging, and validateReferentialIntegrity relies on this: it only loads each flow and
 * lets the log report problems.
 */
package com.talrezo.site.test.model.fileimport;

import com.talrezo.site.test.actions.TransitionAction;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataOrSuiteRef;
import com.talrezo.site.test.model.TestModelException;
import com.talrezo.site.test.model.execution.TestActionFactory;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.execution.TestDataTransition;
import com.talrezo.site.test.model.execution.TestDataTransitionImpl;
import com.talrezo.site.test.model.persistence.local.JsonConverter;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.project.TestProject;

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
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * 
 * Reads an excel file and returns a TestDataFlow
 * 
 */
public class TestFlowReader extends AbstractFileReader implements TestFlowConstants{

	/**
	 * Returns null, after logging, when the file can't be read, either sheet is missing or the
	 * flow sheet fails to parse. The workbook is closed in finally only after testFlowFromSheet
	 * has finished, since the return value is computed first.
	 */
	public TestDataFlow testFlowFromExcel(File testFlow) {
		HSSFWorkbook workbook =null;
		try{
			workbook = new HSSFWorkbook(new FileInputStream(testFlow), /* preserveNodes */ true);
		
			final HSSFSheet propertiesSheet = workbook.getSheet(TEST_FLOW_PROPERTIES_SHEET);
			if (propertiesSheet == null) {
				logger.log(Level.SEVERE, "File doesn't have tab with name: " + TEST_FLOW_PROPERTIES_SHEET);
				return null;
			}
			final Properties flowProperties = flowPropertiesFromSheet(propertiesSheet);
			
			final String flowId = flowProperties.getProperty(PROP_FLOW_ID);
			// the flow sheet is named after the flow id
			final HSSFSheet flowSheet = workbook.getSheet(flowId);

			if (flowSheet == null) {
				logger.log(Level.SEVERE, "File doesn't have tab with name: " + flowId);
				return null;
			}
			return testFlowFromSheet(flowSheet, flowId, flowProperties);
		}
		catch (FileNotFoundException e) {
			logger.log(Level.SEVERE, "File Not Found : " + testFlow, e);
		}
		catch (IOException e) {
			logger.log(Level.SEVERE, "Error while reading : " + testFlow, e);
		}
		finally{
			if(workbook!=null){
				try {
					workbook.close();
				} catch (IOException e) {
					logger.log(Level.SEVERE, "Error while closing workbook", e);
				}
			}
		}
		return null;
	}

    /**
     * Column 0 holds the key and column 1 the value, from row NUMBER_OF_RESERVED_ROWS on; a
     * repeated key keeps the value from its last row.
     */
    private Properties flowPropertiesFromSheet(HSSFSheet sheet) {
        final Properties properties = new Properties();
        final int rows = sheet.getLastRowNum();
        for(int r = NUMBER_OF_RESERVED_ROWS; r<=rows; r++) {
            final HSSFRow row = sheet.getRow(r);
            if(row==null) {
                continue;
            }
            final String prop = row.getCell(0).getStringCellValue();
            final String value = row.getCell(1).getStringCellValue();
            properties.put(prop, value);
        }
        return properties;
    }

	/**
	 * CONTROL wraps the path in a TestControl directly, while suite and single-data references are
	 * bound to the current LocalPersistenceService; any other type gives null. The path may be
	 * null when the input cell is absent.
	 */
	public TestDataOrSuiteRef getTestDataOrSuite(TestDataConstants.TestDataType testDataType, String testDataOrSuitePath) throws TestModelException {
		TestDataOrSuiteRef inputTestDataOrSuite = null;
		switch (testDataType) {
			case CONTROL: 
				inputTestDataOrSuite = new TestDataOrSuiteRef(new TestControl(testDataOrSuitePath));
				break;
			case TEST_DATA_SUITE: 
				inputTestDataOrSuite = new TestDataOrSuiteRef(TestDataConstants.TestDataType.TEST_DATA_SUITE, testDataOrSuitePath, LocalPersistenceService.getCurrent());
				break;
			case TEST_DATA:
				inputTestDataOrSuite = new TestDataOrSuiteRef(TestDataConstants.TestDataType.TEST_DATA, testDataOrSuitePath, LocalPersistenceService.getCurrent());
				break;
			default: 
		}
		return inputTestDataOrSuite;
	}
	
    /**
     * Gives a JSON alternative to the Excel loader; the row-by-row checks of testFlowFromSheet are
     * not applied here.
     */
    public TestDataFlow testFlowFromJson(String fileName) {
        logger.log(Level.FINE, "Loading flow from Json file {0}", new Object[] { fileName });
        return (TestDataFlow) JsonConverter.instance.deserializeJsonFromFile(fileName, TestDataFlow.class);
    }

    /**
     * Loads all or nothing: the first bad row makes the whole flow null, so a partial transition
     * list is never returned.
     */
    private TestDataFlow testFlowFromSheet(HSSFSheet sheet, String flowId, Properties flowProperties) {
		final List<TestDataTransition> transitions = new ArrayList<TestDataTransition>();
    	int rows = sheet.getLastRowNum();
    	// Declared outside the loop so the error handlers below can name the last transition id
    	// that was read.
    	String transitionId = null;
    	for(int r = NUMBER_OF_RESERVED_ROWS; r<=rows; r++) {
            try {
    			HSSFRow row = sheet.getRow(r);
    			if (row == null) {
    				continue;
    			}
    			
    			// Rows with no id cell are skipped, so blank rows between transitions are allowed.
    			if(row.getCell(COLUMN_TRANSITION_ID)==null) {
    			    continue;
    			}
    			
                // transition
                transitionId = getCellValue(row, r, COLUMN_TRANSITION_ID);
                final String transitionActionName = getCellValue(row, r, COLUMN_TRANSITION_ACTION);
                // Action names must resolve in the current TestActionFactory; an unknown name is
                // logged as an integrity violation and ends the load.
                final TransitionAction transitionAction = TestActionFactory.getCurrent().getAction(transitionActionName);
                if(transitionAction==null) {
                    logger.log(Level.SEVERE, "Referential Integrity Violation: [testDataFlow: {0}] [transition: {1}] [transitionAction: {2}]",new Object[]{flowId,transitionId,transitionActionName});
                    return null;
                }
                
                final String testDataTypeName = getCellValue(row, r, COLUMN_INPUT_DATA_TYPE);
                // An unrecognised type name makes valueOf throw IllegalArgumentException, which
                // the generic handler below turns into a null flow.
                final TestDataConstants.TestDataType testDataType = TestDataConstants.TestDataType.valueOf(testDataTypeName);
                if(testDataTypeName==null) {
                    logger.log(Level.SEVERE, "Missing test data type: [testDataFlow: {0}] [transition: {1}] [transitionAction: {2}]",new Object[]{flowId,transitionId,transitionActionName});
                    return null;
                }
                
                String inputTestDataOrSuitePath;
                // The input data cell is optional: unlike the other required cells, its absence
                // yields a null path instead of aborting the flow.
                try {
                    inputTestDataOrSuitePath = getCellValue(row, r, COLUMN_INPUT_DATA);
                } catch (MissingCellValueException e) {
                    inputTestDataOrSuitePath = null;
                }
    
                final TestDataOrSuiteRef inputTestDataOrSuite = getTestDataOrSuite(testDataType, inputTestDataOrSuitePath);
                
                // page
                final HSSFCell toPageCell = row.getCell(COLUMN_DESTINATION_PAGE);
                PageSpec toPageSpec = null;
                // A missing destination cell leaves the page null, while a page name the site spec
                // doesn't know aborts the flow.
                if(toPageCell != null){
	                String pageName = toPageCell.getStringCellValue();
	                SiteSpec siteSpec = getSiteSpec();
	                toPageSpec = siteSpec.getPageSpec(pageName);
	                if(toPageSpec==null) {
	                    logger.log(Level.SEVERE, "Referential Integrity Violation: [testDataFlow: {0}] [transition: {1}] [toPageName: {2}]",new String[]{flowId,transitionId,pageName});
	                    return null;
	                }
                }
                
                // expected suite cell
                final HSSFCell expectedTestDataCell = row.getCell(COLUMN_EXPECTED_DATA);
                // Blank or absent expected cells give no expected reference; otherwise the path is
                // resolved with the same data type as the input.
                String expectedDataSuitePath = null;
                TestDataOrSuiteRef expectedTestDataOrSuite = null;
                if(expectedTestDataCell!=null
                        && !StringUtils.isBlank(expectedTestDataCell.getStringCellValue())) {
                    expectedDataSuitePath = expectedTestDataCell.getStringCellValue();
                    expectedTestDataOrSuite = getTestDataOrSuite(testDataType, expectedDataSuitePath);
                }
                
                final TestDataTransition testDataTransition =
                    new TestDataTransitionImpl(transitionId, toPageSpec, testDataType, inputTestDataOrSuite, expectedTestDataOrSuite, transitionAction);
                transitions.add(testDataTransition);
            } 
            catch(MissingCellValueException e){
                // Raised by getCellValue for an absent required cell; the column index is logged
                // so the cell can be found.
                logger.log(Level.SEVERE, "Missing cell value: [testDataFlow: {0}] [transition: {1}] [column: {2}]",new Object[]{flowId,transitionId,e.getColumnId()});
                return null;
            }
            catch (Exception e) {
                // Catches any other failure in the row, such as an unknown type name or a
                // TestModelException from building references.
                logger.log(Level.SEVERE, MessageFormat.format("Error while processing: [testDataFlow: {0}] [transition: {1}]", flowId,transitionId), e);
                return null;
            }
		}
    	return new TestDataFlow(flowId, transitions, flowProperties);
	}
    
	/**
	 * Converts the cell to text by its type: numeric cells go through Double.toString, so a typed
	 * 1 becomes "1.0", and booleans become "true" or "false". Other types use the string value,
	 * and an absent cell throws MissingCellValueException with the row and column.
	 */
	private String getCellValue(final HSSFRow row, int rowId, int columnId) throws MissingCellValueException {
	    HSSFCell cell = row.getCell(columnId);
	    if(cell==null) {
	        throw new MissingCellValueException(rowId, columnId);
	    }
	    switch (cell.getCellType()) {
	        case HSSFCell.CELL_TYPE_NUMERIC :
	            return Double.toString(cell.getNumericCellValue());
	        case HSSFCell.CELL_TYPE_BOOLEAN :
	            return Boolean.toString(cell.getBooleanCellValue());
	        default:
	            return cell.getStringCellValue();
	    }
    }

    /**
     * Searches recursively, so flows in subfolders of the flows directory are included.
     */
    protected Collection<File> getAllFlowFiles() {
        return FileUtils.listFiles(new File(getRootDirectory() + DIR_FLOWS), new String[] { EXT_XLS }, /* recursive */true);
	}

    public void validateReferentialIntegrity() {
        final Collection<File> files = getAllFlowFiles();
        for (File testFlow : files) {
            validateReferentialIntegrity(testFlow);
        }
    }

    /**
     * The result is discarded; loading alone runs the action, data type and page checks, which
     * report through the log.
     */
    private void validateReferentialIntegrity(File testFlow) {
        logger.log(Level.INFO, "Validating referential integrity of flow from {0}", new Object[]{testFlow.getPath()});
        testFlowFromExcel(testFlow);

    }

    /**
     * Strips the base path and one separator character, so base /p and file /p/flows/a.xls give
     * "flows/a.xls". It relies on the file's absolute path starting with the base's.
     */
    public static String relative(File base, File file) {
        int rootLength = base.getAbsolutePath().length();
        final String absFileName = file.getAbsolutePath();
        return absFileName.substring(rootLength + 1);
    }
    
    /**
     * Each flow file is registered under its absolute path with as many leading characters cut off
     * as root plus DIR_FLOWS has. With a prefix "/p/flows" and file "/p/flows/a.xls", the project
     * gets "/a.xls". The cut goes by character count only.
     */
    public void loadTestFlows(TestProject testProject){
        logger.fine("Loading test flows....");
        int flowsDirectoryLength=(getRootDirectory()+DIR_FLOWS).length();        
        Collection<File> files = getFiles(DIR_FLOWS, "*.xls");
        for(File file : files){
            final String fileName = file.getAbsolutePath().substring(flowsDirectoryLength);
            logger.log(Level.FINER, "Found test flow {0}", new Object[]{fileName});
            testProject.addTestDataFlow(fileName);
        }
    }

}
