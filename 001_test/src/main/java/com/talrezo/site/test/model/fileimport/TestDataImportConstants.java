/*
 * Constants for spreadsheet test-data import: reserved column headers, counts of reserved sheets
 * and rows, and limits on properties and test values per sheet. Interface fields are implicitly
 * public static final.
 */
package com.talrezo.site.test.model.fileimport;

import java.util.Arrays;
import java.util.List;

public interface TestDataImportConstants {
	
	final static String SELECT_PROPERTY_COLUMN_TEXT = "<Select Property>";
	final static int NUMBER_OF_INITIAL_PROPERTIES_PER_SHEET = 50;
    final static int MAX_TEST_VALUES_PER_SHEET = 1000;
	final static List<String> RESERVED_COLUMN = Arrays.asList("TEST_DATA_ID", "Testcase"); 
	final static int NUMBER_OF_RESERVED_COLUMNS = 2; 
	final static int NUMBER_OF_RESERVED_SHEETS = 3;
	final static int NUMBER_OF_RESERVED_ROWS = 1; 
	
}
