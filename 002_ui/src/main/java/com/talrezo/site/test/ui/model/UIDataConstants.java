package com.talrezo.site.test.ui.model;

/**
 * This interface lists constants values for the UI.
 *
 */

public interface UIDataConstants {
    
    /** 
     * Identifier is used to define and fill the testData suite.
     */
    public static final String TEST_DATA_SUITE = "TEST_DATA_SUITE";
    
    /** 
     * Identifier is used to define testData.
     */
    public static final String TEST_DATA = "TEST_DATA";
    
    /** 
     * Identifier is used to tell the model that the flow's transactions will be executed.
     */
    public static final String RUN_ONE_FLOW = "-RUN_ONE_FLOW";

    /** 
     * Identifier is used to define and fill the Enviroment textField.
     */
    public static final String ENVIROMENT ="enviroment";

    /** 
     * Identifier is used to define and fill the Enviroment web field.
     */
    public static final String ENV_WEB_URL ="enviroment_web";

    /** 
     * Identifier is used to define and fill the fromTestCase field.
     */
    public static final String FROM_TESTCASE ="fromTestcase";

    /** 
     * Identifier is used to define and fill the toTestCase field.
     */
    public static final String TO_TESTCASE ="toTestcase";
    
    /** 
     * Identifier is used to define and fill the fromTransition field.
     */
    public static final String FROM_TRANSITION ="fromTransition";

    /** 
     * Identifier is used to define and fill the toTransition field.
     */
    public static final String TO_TRANSITION ="toTransition";

    /** 
     * Identifier is used to define and fill the browser field.
     */
    public static final String BROWSER ="browser";

    /** 
     * Identifier is used to define and fill the flow field.
     */
    public static final String FLOWS ="flows";
    
    /** 
     * Identifier is used to keep the last execution configuration.
     */    
    public static final String FLOW_EXECUTION_TYPE= "flowExecutionType";

}
