/*
 * Writes test data flows out either as JSON or as Excel workbooks. For Excel, testDataFlowToExcel
 * first fills the workbook with lookup lists: property names, page names, action names and
 * properties by page. It then writes a properties sheet from the flow's Properties and creates a
 * sheet named after the flow id, with drop-down validation on its columns. It fills that sheet
 * with one row per transition and saves the workbook to the given file.
 * testDataFlowTemplateToExcel builds a three-transition sample flow and writes it into a workbook
 * loaded from a bootstrap template. updateReferenceData passes each .xls file found under the
 * flows directory to the inherited updateReferenceData(String).
 */
package com.talrezo.site.test.model.fileexport;

import com.talrezo.site.test.actions.ClickTestDataAction;
import com.talrezo.site.test.actions.FillTestDataAction;
import com.talrezo.site.test.actions.SelectTestDataAction;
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
import com.talrezo.site.test.model.fileimport.TestFlowConstants;
import com.talrezo.site.test.model.persistence.PersistenceService;
import com.talrezo.site.test.model.persistence.local.JsonConverter;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedSet;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.util.CellRangeAddressList;

public class TestFlowWriter extends ExcelDataWriter implements TestDataConstants,
		TestFlowConstants {

	private PersistenceService persistenceService;

	public TestFlowWriter(PersistenceService persistenceService) {
		this.persistenceService = persistenceService;
	}

	/**
	 * Serialization goes through the shared JsonConverter.instance, so the output follows whatever
	 * mapping that converter applies to the model.
	 */
	public String testDataFlowToJsonString(TestDataFlow testDataFlow) {
		return JsonConverter.instance.serializeModel(testDataFlow);
	}
	
	/**
	 * Logs the flow id and target file at INFO before the converter writes the file itself.
	 */
	public void testDataFlowToJsonFile(TestDataFlow testDataFlow, String fileName) {
		logger.log(Level.INFO, "Writing flow {0} to Json file {1}", new Object[] {
				testDataFlow.getFlowId(), fileName });
		JsonConverter.instance.serializeModelToFile(testDataFlow, fileName);
	}

	/**
	 * The trailing indexes 0 to 3 pair each list with the same index used in updateHiddenSheets,
	 * so a new list must be added to both methods with matching numbers.
	 */
	protected void createHiddenSheets(HSSFWorkbook workbook) {
		createHiddenSheet(workbook, HIDDEN_PROPERTIES_SHEET, getSiteSpec()
				.getSortedPropertyNames(), 0);
		createHiddenSheet(workbook, HIDDEN_PAGES_SHEET, getSiteSpec().getPageNames(), 1);
		createHiddenSheet(workbook, HIDDEN_ACTIONS_SHEET, getAllActionNames(), 2);
		// create properties by page
		Map<String, SortedSet<String>> propertyNamesByPage = getSiteSpec()
				.getPropertyNamesByPage();
		// Unlike the three flat lists above, this call passes a map, so each page gets its own
		// sorted set of property names.
		createHiddenSheet(workbook, HIDDEN_PROPERTIES_BY_PAGE, propertyNamesByPage, 3);
	}

	

	/**
	 * Refreshes lists in a workbook that already has them; POI's getSheet returns null for a
	 * missing name, and that null is passed on unchanged to updateHiddenSheet.
	 */
	@Override
	protected void updateHiddenSheets(HSSFWorkbook workbook) {
		updateHiddenSheet(workbook.getSheet(HIDDEN_PROPERTIES_SHEET), getSiteSpec()
				.getSortedPropertyNames(), 0);
		updateHiddenSheet(workbook.getSheet(HIDDEN_PAGES_SHEET), getSiteSpec().getPageNames(), 1);
		updateHiddenSheet(workbook.getSheet(HIDDEN_ACTIONS_SHEET), getAllActionNames(), 2);
		
		// create properties by page
		Map<String, SortedSet<String>> propertyNamesByPage = getSiteSpec()
				.getPropertyNamesByPage();
		updateHiddenSheet(workbook.getSheet(HIDDEN_PROPERTIES_BY_PAGE), propertyNamesByPage, 3);
	}
	
	/**
	 * The search is recursive, so .xls files in any subdirectory of the flows directory are
	 * included.
	 */
	protected Collection<File> getAllFlowFiles() {
		return FileUtils.listFiles(new File(getRootDirectory() + DIR_FLOWS),
				new String[] { EXT_XLS }, true);
	}
	
	
	/**
	 * Must run before the properties and flow sheets are built, because their drop-downs name
	 * HIDDEN_PAGES_SHEET and HIDDEN_ACTIONS_SHEET as list sources.
	 */
	private void initWorkbook(HSSFWorkbook workbook) {
		createHiddenSheets(workbook);
	}

	
	/**
	 * Reuses a properties sheet that already exists, such as one from the template, and otherwise
	 * creates it. Each property goes on its own row, starting at NUMBER_OF_RESERVED_ROWS, with the
	 * name in column 0 and the value in column 1.
	 */
	private HSSFSheet createFlowPropertiesSheet(HSSFWorkbook workbook, Properties flowProperties) {
		HSSFSheet sheet = workbook.getSheet(TEST_FLOW_PROPERTIES_SHEET);
		if (sheet == null) {
			sheet = workbook.createSheet(TEST_FLOW_PROPERTIES_SHEET);
		}
		createSheetHeadings(sheet, PROPERTIES_SHEET_HEADINGS);
		HSSFCellStyle cellStyle = workbook.createCellStyle();
		cellStyle.setAlignment(CellStyle.ALIGN_LEFT);
		int rowIndex = NUMBER_OF_RESERVED_ROWS;
		// Keys come from the Properties hashtable, so row order follows hash order, not insertion
		// or alphabetical order.
		for (Iterator iterator = flowProperties.keySet().iterator(); iterator.hasNext();) {
			String  propertyName = (String) iterator.next();
			String  propertyValue = flowProperties.getProperty(propertyName);
			HSSFRow row = sheet.createRow(rowIndex);
			HSSFCell cell = row.createCell(0);
			cell.setCellValue(propertyName);
			cell.setCellStyle(cellStyle);
			cell = row.createCell(1);
			cell.setCellValue(propertyValue);
			cell.setCellStyle(cellStyle);
			// The value is forced to string type so that values looking like numbers stay text in
			// the sheet.
			cell.setCellType(HSSFCell.CELL_TYPE_STRING);
			
			if (propertyName.equals(PROP_SITE_SPEC_FILE_NAME)) {
				 setStringCellValue(cell, propertyValue, cellStyle);
			}
			// Only the start page value cell gets a drop-down: a one-cell range, sourced from the
			// pages list.
			if (propertyName.equals(PROP_META_START_PAGE_NAME)) {
				CellRangeAddressList addressList = new CellRangeAddressList(rowIndex, rowIndex, 1, 1);
				addDropDownConstraint(sheet, addressList, HIDDEN_PAGES_SHEET);
			}
			
			rowIndex++;
		}
		sheet.autoSizeColumn(0);
		sheet.autoSizeColumn(1);
		return sheet;
	} 
	
	
	/**
	 * Writes the headings into row 0 and creates an empty row 1; addStartPageConstraint relies on
	 * row 1 existing, because it calls getRow(1) without a null check.
	 */
	private void createSheetHeadings(HSSFSheet sheet, String[] headings) {
		HSSFWorkbook workbook = sheet.getWorkbook(); 
		CellStyle style = createPropertyCellStyle(workbook);
		HSSFRow row = sheet.createRow(0);
		for (int i = 0; i < headings.length; i++) {
			String heading =  headings[i];
			HSSFCell cell = row.createCell(i);
			cell.setCellValue(heading);
			cell.setCellStyle(style);
		}
		sheet.createRow(1);
	}
	
	/**
	 * Names are listed in enum declaration order and serve as an explicit drop-down list, so no
	 * hidden sheet is needed for data types.
	 */
	private String[] getTestDataTypeNames() {
		String [] res = new String[TestDataConstants.TestDataType.values().length];
		for (int i = 0; i < TestDataConstants.TestDataType.values().length; i++) {
			res[i] = TestDataConstants.TestDataType.values()[i].toString();
		}
		return res;
	}
	
	/**
	 * Links the destination page cell of row 1 to cell B3 of the sheet named "properties", that is
	 * column index 1, row index 2. The row then shows whatever that cell holds.
	 */
	private void addStartPageConstraint(HSSFSheet sheet) {
		HSSFRow row = sheet.getRow(1);
		HSSFCell homePageCell = row.getCell(COLUMN_DESTINATION_PAGE);
		if (homePageCell == null) {
			homePageCell = row.createCell(COLUMN_DESTINATION_PAGE);
		}
		homePageCell.setCellFormula("properties!B3");
	}
	
	/**
	 * A null name makes this return null, and testDataFlowToExcel then stops without writing a
	 * file.
	 */
	private HSSFSheet createTestDataFlowSheet(HSSFWorkbook workbook,  String sheetName) {
		if (sheetName == null) {
			logger.info("TestData sheet must have a name (which is derived from underlying testData instance and that is probably null )");
			return null;
		}
		HSSFSheet sheet = workbook.getSheet(sheetName);
		if (sheet == null) {
			sheet = workbook.createSheet(sheetName);
		}
		// add drop down for actions in the column 1
		CellRangeAddressList addressList = new CellRangeAddressList(NUMBER_OF_RESERVED_ROWS,
				NUMBER_OF_RESERVED_ROWS + MAX_TRANSITIONS_PER_FLOW, COLUMN_TRANSITION_ACTION, COLUMN_TRANSITION_ACTION);
		addDropDownConstraint(sheet, addressList, HIDDEN_ACTIONS_SHEET);
		
		// add drop down for input data type
		addressList = new CellRangeAddressList(NUMBER_OF_RESERVED_ROWS,
				NUMBER_OF_RESERVED_ROWS + MAX_TRANSITIONS_PER_FLOW, COLUMN_INPUT_DATA_TYPE, COLUMN_INPUT_DATA_TYPE);
		// This overload takes the type names as a literal list instead of a sheet reference.
		addDropDownConstraint(sheet, addressList, getTestDataTypeNames());

		// add drop down for toPageName column 
		addressList = new CellRangeAddressList(NUMBER_OF_RESERVED_ROWS,
				NUMBER_OF_RESERVED_ROWS + MAX_TRANSITIONS_PER_FLOW, COLUMN_DESTINATION_PAGE, COLUMN_DESTINATION_PAGE);
		addDropDownConstraint(sheet, addressList, HIDDEN_PAGES_SHEET);
		
		// Headings must come before addStartPageConstraint, because the heading step is what
		// creates row 1.
		createSheetHeadings(sheet, FLOW_SHEET_HEADINGS);			
		addStartPageConstraint(sheet);
		return sheet;
	}
	
	/**
	 * Both bounds are inclusive; fromColumn 0 and toColumn 5 resize six columns.
	 */
	private void autosizeColumns(HSSFSheet sheet, int fromColumn, int toColumn) {
		for (int i = fromColumn; i <= toColumn; i++) {
			sheet.autoSizeColumn(i);
		}	
	}
	
	/**
	 * Writes one row per transition, in list order, starting at NUMBER_OF_RESERVED_ROWS. The id,
	 * action name and input type cells are always written; the input data cell is written only
	 * when an input reference exists.
	 */
	private void populateSheetFromTestFlow(TestDataFlow testDataFlow, HSSFSheet flowSheet) {
		int rowIndex = NUMBER_OF_RESERVED_ROWS;
		for (TestDataTransition transition : testDataFlow.getTransitions()) {
			HSSFRow row = flowSheet.createRow(rowIndex);
			HSSFCell cell = row.createCell(COLUMN_TRANSITION_ID);
			cell.setCellValue(transition.getId());
			cell = row.createCell(COLUMN_TRANSITION_ACTION);
			cell.setCellValue(transition.getTransitionTestDataAction().getName());
			cell = row.createCell(COLUMN_INPUT_DATA_TYPE);
			cell.setCellValue(transition.getInputDataType().toString());
			TestDataOrSuiteRef inputDataRef = transition.getInputTestDataOrSuite();
			if (inputDataRef != null) {
				cell = row.createCell(COLUMN_INPUT_DATA);
				switch (transition.getInputDataType()) {
				
				// Writes the control's first action parameter and gives this single cell a
				// drop-down. Its list comes from INDIRECT on the cell one row up and one column
				// right. For a cell at D5, OFFSET yields E4, and the text in E4 is turned into a
				// range reference.
				case CONTROL: 
					String actionParameter = inputDataRef.getTestControl().getPropertyValue(PROP_META_ACTION_PARAMETER_1);
					cell.setCellValue(actionParameter);
					String cellAddress = getCellAddress(cell);
					CellRangeAddressList addressList = new CellRangeAddressList(rowIndex, rowIndex, COLUMN_INPUT_DATA,
							COLUMN_INPUT_DATA);
					addDropDownConstraint(flowSheet, addressList, "INDIRECT(OFFSET(" + cellAddress + ", -1, 1))");
					break;
					
				// A test data reference with no id is written as TBD_SUITE_PATH so the cell is
				// never left empty; the null style leaves the cell's style unset.
				case TEST_DATA:
					String suitePath = inputDataRef.getId();
					if (suitePath == null) {
						suitePath = TBD_SUITE_PATH;
					}
					setStringCellValue(cell, suitePath, null);
					break;
				
				case TEST_DATA_SUITE:
					suitePath = inputDataRef.getId();
					if (suitePath == null) {
						suitePath = TBD_SUITE_PATH;
					}
					setStringCellValue(cell, suitePath, null);
					break;
				
				default:
						break;
					
				}
			}
			// The destination cell is created for every row but stays empty when the transition
			// has no target page.
			cell = row.createCell(COLUMN_DESTINATION_PAGE);
			if (transition.getToPageSpec() != null) {
				cell.setCellValue(transition.getToPageSpec().getName());
			}
			cell = row.createCell(COLUMN_EXPECTED_DATA);
			// The expected data cell is always created; its value is written only when an expected
			// reference is present.
			TestDataOrSuiteRef expectedTestDataOrSuite = transition.getExpectedTestDataSuite();
			if (expectedTestDataOrSuite != null) {
				String suitePath = expectedTestDataOrSuite.getId();
				setStringCellValue(cell, suitePath, null);
			}
			rowIndex ++;
		}
		autosizeColumns(flowSheet, COLUMN_TRANSITION_ID, COLUMN_EXPECTED_DATA);
	}
	
	/**
	 * Builds a sample flow whose three transitions all start on the configured start page: a click
	 * on a control, a fill with test data, and a select with a test data suite. Each uses
	 * placeholder ids.
	 */
	private TestDataFlow createTemplateFlow(Properties flowProperties) throws TestModelException {
		List<TestDataTransition> transitions = new ArrayList<TestDataTransition>();
		String flowId = flowProperties.getProperty(PROP_FLOW_ID);
		SiteSpec siteSpec = getSiteSpec();
		String startPageName = flowProperties.getProperty(PROP_META_START_PAGE_NAME);
		PageSpec pageSpec = siteSpec.getPageSpec(startPageName);

		TransitionAction transitionAction = TestActionFactory.getCurrent().getAction(
				ClickTestDataAction.class);
		// SortedSet.first() throws NoSuchElementException when the site spec has no property
		// names, so the template needs at least one.
		TestDataOrSuiteRef inputTestControl = new TestDataOrSuiteRef(new TestControl(
				getSiteSpec().getSortedPropertyNames().first()));

		TestDataTransition transition1 = new TestDataTransitionImpl("transition-1", pageSpec,
				TestDataType.CONTROL, inputTestControl, null, transitionAction);
		transitions.add(transition1);
		// ADD 2-nd transition FillTestDataAction
		TestDataOrSuiteRef inputTestData = new TestDataOrSuiteRef(TestDataType.TEST_DATA,
				"testDataId-2", LocalPersistenceService.getCurrent());
		TestDataOrSuiteRef expectedTestData = new TestDataOrSuiteRef(TestDataType.TEST_DATA,
				"expectedTestData-1", LocalPersistenceService.getCurrent());

		transitionAction = TestActionFactory.getCurrent().getAction(FillTestDataAction.class);

		TestDataTransition transition2 = new TestDataTransitionImpl("transition-2", pageSpec,
				TestDataType.TEST_DATA, inputTestData, expectedTestData, transitionAction);

		transitions.add(transition2);
		// ADD 3-rd transition SelectTestDataAction
		TestDataOrSuiteRef inputTestDataSuite = new TestDataOrSuiteRef(
				TestDataType.TEST_DATA_SUITE, "testDataSuite-1", LocalPersistenceService.getCurrent());
		TestDataOrSuiteRef expectedTestDataSuite = new TestDataOrSuiteRef(
				TestDataType.TEST_DATA_SUITE, "expectedTestDataSuite-1", LocalPersistenceService
						.getCurrent());

		transitionAction = TestActionFactory.getCurrent().getAction(SelectTestDataAction.class);

		TestDataTransition transition3 = new TestDataTransitionImpl("transition-3", pageSpec,
				TestDataType.TEST_DATA_SUITE, inputTestDataSuite, expectedTestDataSuite,
				transitionAction);

		transitions.add(transition3);

		return new TestDataFlow(flowId, transitions, flowProperties);
	}
	
	/**
	 * Returns the written file name, or null if building the template or any file I/O fails; both
	 * exception kinds are logged at SEVERE rather than rethrown. The template is opened with POI's
	 * preserveNodes flag set to true.
	 */
	public String testDataFlowTemplateToExcel(Properties flowProperties, String fileName) {
		try {
			TestDataFlow templateFlow = createTemplateFlow(flowProperties);
			HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(getRootDirectory()
					+ DIR_TEMPLATES + FILE_BOOTSTRAP_TEMPLATE), true);
			return testDataFlowToExcel(templateFlow, fileName, workbook);
		} catch (TestModelException e) {
			logger.log(Level.SEVERE, "Exception while writing a flow to Excel", e);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Exception while writing a flow to Excel", e);
		}
		return null;
	}
	
	/**
	 * Steps run in a fixed order: the lookup lists, then the properties sheet, then the flow sheet
	 * and its rows, then the save. The flow sheet's drop-downs point at sheets made by the earlier
	 * steps.
	 */
	public String testDataFlowToExcel(TestDataFlow testDataFlow, String fileName, HSSFWorkbook workbook) throws IOException {
		logger.log(Level.INFO, "Writing flow {0} to XLS file {1}", new Object[] {
				testDataFlow.getFlowId(), fileName });
		Properties flowProperties = testDataFlow.getFlowProperties();
		String flowId = flowProperties.getProperty(PROP_FLOW_ID);
		initWorkbook(workbook);
		createFlowPropertiesSheet(workbook, flowProperties);
		// The flow sheet is named after the "id" property. With no id, this gets null back and
		// nothing is written.
		HSSFSheet flowSheet = createTestDataFlowSheet(workbook, flowId);
		if (flowSheet == null) {
			return null;
		}
		populateSheetFromTestFlow(testDataFlow, flowSheet);
		// Makes the last sheet active, which is the flow sheet when it was newly created rather
		// than taken from the template.
		workbook.setActiveSheet(workbook.getNumberOfSheets() - 1);
		// The stream is closed even if the write fails; any IOException propagates to the caller.
		try (FileOutputStream out = new FileOutputStream(fileName)) {
			workbook.write(out);
		}
		return fileName;
	}

	
	/**
	 * Files are processed one at a time through the inherited single-file overload, and each path
	 * is logged before its update.
	 */
	public void updateReferenceData() {
		for (File file : getAllFlowFiles()){
            String fileName = file.getAbsolutePath();
            logger.info("Updating reference data in test flow " + fileName);
            updateReferenceData(fileName);
        }
	}
	
	
}
