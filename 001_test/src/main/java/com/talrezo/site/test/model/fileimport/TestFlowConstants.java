/*
 * Fixes the layout of flow workbooks: a properties sheet of Property/Value pairs whose id value
 * names the flow sheet, and a flow sheet whose six columns follow FLOW_SHEET_HEADINGS.
 */
package com.talrezo.site.test.model.fileimport;

public interface TestFlowConstants {
    
    /**
     * These are zero-based column positions in the flow sheet, in the same order as
     * FLOW_SHEET_HEADINGS.
     */
    public static final int COLUMN_TRANSITION_ID = 0;
    public static final int COLUMN_TRANSITION_ACTION = 1;
    public static final int COLUMN_INPUT_DATA_TYPE = 2;
    public static final int COLUMN_INPUT_DATA = 3;
    public static final int COLUMN_DESTINATION_PAGE = 4;
    public static final int COLUMN_EXPECTED_DATA = 5;

    public static final String TEST_FLOW_PROPERTIES_SHEET = "properties";
    
    public static final String PROP_FLOW_ID="id";

    public static final String HIDDEN_ACTIONS_SHEET = "hiddenActions";

    public static final int MAX_TRANSITIONS_PER_FLOW = 100;


    public static final String[] PROPERTIES_SHEET_HEADINGS = { "Property", "Value" };
    public static final String[] FLOW_SHEET_HEADINGS = { "Transition ID", "Transition Action",
        "Input Data Type", "Input Data", "Destination Page", "Expected Data Suite" };

    /**
     * Rows 0 and 1 of both sheets are skipped, so data is read from row 2.
     */
    public static final int NUMBER_OF_RESERVED_ROWS = 2;
    public static final String TBD_SUITE_PATH = "TBD";

}
