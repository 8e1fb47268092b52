/*
 * Describes one step of a test flow: the action to run, the page reached afterward, and references
 * to its input and expected test data.
 */
package com.talrezo.site.test.model.execution;

import com.talrezo.site.test.actions.TransitionAction;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataOrSuiteRef;

/**
 * Provides the execution instructions needed to execute a test transition.
 */
public interface TestDataTransition {

	String getId();

	/**
	 * The executor treats this page as current once the action runs, and validates the expected
	 * data against it.
	 */
	PageSpec getToPageSpec();

	TestDataOrSuiteRef getInputTestDataOrSuite();

	TestDataOrSuiteRef getExpectedTestDataSuite();

	TransitionAction getTransitionTestDataAction();

	TestDataConstants.TestDataType getInputDataType();

}
