package com.talrezo.site.test.model.execution;

import com.talrezo.site.test.actions.GoToURLTestDataAction;
import com.talrezo.site.test.actions.TransitionAction;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestControl;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.TestDataOrSuite;
import com.talrezo.site.test.model.TestDataOrSuiteRef;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.model.visitors.TestDataModelVisitorContext;
import com.talrezo.site.test.model.visitors.VariableBindingVisitor;
import com.talrezo.site.test.model.visitors.VariableEnvironmentContext;
import com.talrezo.site.test.model.visitors.VariableResolvingVisitor;
import com.talrezo.site.test.selenium.pages.PageTester;
import com.talrezo.site.test.selenium.pages.PageTesterImpl;
import com.talrezo.site.test.selenium.sections.SectionTester;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.exception.ExceptionUtils;
import org.junit.After;
import org.junit.Before;
import org.openqa.selenium.Capabilities;
import org.openqa.selenium.WebDriver;
import org.openqa.selenium.WebDriverException;
import org.openqa.selenium.chrome.ChromeDriver;
import org.openqa.selenium.chrome.ChromeDriverService;
import org.openqa.selenium.firefox.FirefoxDriver;
import org.openqa.selenium.ie.InternetExplorerDriver;
import org.openqa.selenium.ie.InternetExplorerDriverService;
import org.openqa.selenium.remote.DesiredCapabilities;
import org.openqa.selenium.remote.RemoteWebDriver;
import org.openqa.selenium.remote.service.DriverService;

/**
 * Class for executing TestCases built on the Selenium (WebDriver) API.
 * 
 */
public class TestDataFlowExecution implements TestDataConstants, Runnable {

	/**
	 * This holds the browser type the current shared driver was created for; setUp compares it
	 * with the configured type.
	 */
	private static String browserType;

	private static String extendedBrowserType;

	private static String DEFAULT_BROWSER_TYPE = "FIREFOX";

	private static Logger logger = Logger.getLogger(TestDataFlowExecution.class.getName());

	private static String[] SUPPORTED_BROWSER_TYPES = { "FIREFOX", "IE", "CHROME" };

	/**
	 * The kk pattern gives hours 1 to 24.
	 */
	private static SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyyMMdd-kkmmss");

	/**
	 * The driver and its service are static, so one browser is shared by all executions. It is
	 * kept between runs unless quit, torn down or replaced by a different browser type.
	 */
	private static WebDriver webDriver;

	private static DriverService webDriverService;

	private int executionSpeed;

	private List<ExecutionRecord> flowExecutionRecords = new ArrayList<ExecutionRecord>();

	private PageTester pageTester;

	private ProgressReporter progressReporter = ProgressReporter.getInstance();

	private TestDataFlow testDataFlow;

	private String webURL;

	/**
	 * Creates a flow executor.
	 * 
	 * @param testDataFlow
	 *            TestData flow to execute.
	 */
	public TestDataFlowExecution(TestDataFlow testDataFlow) {
		this.testDataFlow = testDataFlow;
	}

	/**
	 * Reads the specified execution speed (in Test Flow Execution Properties)
	 * for this testFlowExecutor. If none is specified, will use the default of
	 * 10. Valid speeds range from 0 to 10.
	 */
	protected void computeExecutionSpeed() {
		String executionSpeedString = getProperties().getProperty(PROP_EXECUTION_SPEED);

		// If not set default, otherwise check if valid - if valid use it,
		// if invalid fallback on default.
		if (executionSpeedString == null) {
			executionSpeed = DEFAULT_EXECUTION_SPEED;
		} else {
			// A non-numeric value throws NumberFormatException; values outside 0..10 fall back to
			// 10.
			int res = Integer.parseInt(executionSpeedString);
			if (res >= 0 && res <= MAX_EXECUTION_SPEED)
				executionSpeed = res;
			else {
				logger.info("Execution speed specified in TestFlowExecution.properties must be between 1 and 10, will use default of 10");
				executionSpeed = DEFAULT_EXECUTION_SPEED;
			}
		}
	}

	private void computeExtendedBrowserType(WebDriver webDriver) {

		// The cast relies on the driver being a RemoteWebDriver; the Firefox and IE drivers are.
		Capabilities caps = ((RemoteWebDriver) webDriver).getCapabilities();

		String browserVersion = caps.getVersion();

		extendedBrowserType = browserType + " " + browserVersion;

	}

	/**
	 * Creates Chrome driver.
	 * 
	 * @param browserProperties
	 * @return
	 */
	private WebDriver createChromeDriver(Properties browserProperties) {
		String driverFileName = browserProperties.getProperty(PATH_CHROME_DRIVER_EXE);
		// The property path uses '/' and is converted to the platform separator. It is appended
		// directly to the root directory.
		File driverFile = new File(getRootDirectory()
				+ driverFileName.replace("/", File.separator));
		String logFileName = getLogFileName();
		File logFile = new File(logFileName);
		try {
			File logDir = new File(getRootDirectory() + DIR_LOGS);
			if (!logDir.exists()) {
				logDir.mkdirs();
			}
			// An existing log is copied to a name suffixed with date and time before the new
			// driver service writes to the same file.
			if (!logFile.exists()) {
				logFile.createNewFile();
			} else {
				Date now = new Date();
				File archiveLogFile = new File(logFileName + '.' + dateFormat.format(now) + '-'
						+ timeFormat.format(now));
				FileUtils.copyFile(logFile, archiveLogFile);

			}
			// The driver path is set both as the system property and on the service builder.
			System.setProperty("webdriver.chrome.driver", driverFile.getAbsolutePath());
			webDriverService = new ChromeDriverService.Builder().usingDriverExecutable(driverFile)
					.usingAnyFreePort().withLogFile(logFile).build();
			return new ChromeDriver((ChromeDriverService) webDriverService);
		} catch (IOException e) {
			logger.log(Level.SEVERE, "Unable to create Chrome driver", e);
			logger.log(Level.SEVERE, "Unable to locate: " + driverFile);
			logger.log(Level.SEVERE, "Log file name" + logFileName);
			return null;
		}
	}

	/**
	 * Creates Firefox driver.
	 * 
	 * @param browserProperties
	 * @return
	 */
	private WebDriver createFirefoxDriver(Properties browserProperties) {
		return new FirefoxDriver();
	}

	/**
	 * Creates Internet Explorer driver.
	 * 
	 * @param browserProperties
	 * @return
	 */
	private WebDriver createInternetExplorerDriver(Properties browserProperties) {

		File driverFile = new File(getRootDirectory() + browserProperties.getProperty(PATH_IE_DRIVER_EXE));
		System.setProperty("webdriver.ie.driver", driverFile.getAbsolutePath());
		webDriverService = new InternetExplorerDriverService.Builder().usingDriverExecutable(
				driverFile).usingAnyFreePort().build();
		DesiredCapabilities caps = DesiredCapabilities.internetExplorer();
		// This makes the IE driver start even when the browser zoom is not at 100%.
		caps.setCapability("ignoreZoomSetting", true);
		return new InternetExplorerDriver((InternetExplorerDriverService) webDriverService, caps);
	}

	/**
	 * Creates a TestControl object pointing to the start URL of the site.
	 * 
	 * @param siteSpec
	 * @param startPageSpec
	 * @return
	 */
	private TestControl createStartUrlTestData(SiteSpec siteSpec, PageSpec startPageSpec) {
		String relativeUrl = startPageSpec.getDefaultURLPath();
		// A start page without a default URL path opens the site root URL itself.
		if (relativeUrl == null) {
			relativeUrl = "";
		}
		return new TestControl(getWebSiteURL() + relativeUrl);
	}

	/**
	 * Creates the webDriver based on the user properties file.
	 */
	private WebDriver createWebDriver() {
		Properties browserProperties = getProperties();
		if (browserProperties == null) {
			logger.info("Missing browser property file - using default: " + DEFAULT_BROWSER_TYPE);
			browserProperties = new Properties();
			browserProperties.setProperty(PROP_BROWSER_TYPE, DEFAULT_BROWSER_TYPE);
		}
		// The browser type falls back to FIREFOX when the property file, the property, or a
		// supported value is missing.
		browserType = browserProperties.getProperty(PROP_BROWSER_TYPE);
		if (browserType == null) {
			logger.info("Missing browser type - using default: " + DEFAULT_BROWSER_TYPE);
			browserType = DEFAULT_BROWSER_TYPE;
		}
		if (!ArrayUtils.contains(SUPPORTED_BROWSER_TYPES, browserType)) {
			logger.info("Unrecognized browser type: " + browserType + ". Supported types are: "
					+ ArrayUtils.toString(SUPPORTED_BROWSER_TYPES) + ". Will use default: "
					+ DEFAULT_BROWSER_TYPE);
			browserType = DEFAULT_BROWSER_TYPE;
		}
		WebDriver webDriver = null;
		switch (browserType) {
		case "FIREFOX":
			webDriver = createFirefoxDriver(browserProperties);
			computeExtendedBrowserType(webDriver);
			break;
		case "IE":
			webDriver = createInternetExplorerDriver(browserProperties);
			computeExtendedBrowserType(webDriver);
			break;
		case "CHROME":
			webDriver = createChromeDriver(browserProperties);
			computeExtendedBrowserType(webDriver);
			break;

		}
		// Chrome creation returns null on an I/O error; the timeout is then not applied and null
		// is returned.
		if (webDriver != null) {
			// The page load timeout is in seconds and is applied only when a driver is newly
			// created.
			webDriver.manage().timeouts()
					.pageLoadTimeout(getPageLoadTimeout(), TimeUnit.SECONDS);
		}
		return webDriver;
	}

	private String getComment(TestDataOrSuite inputTestData) {
		String comment = null;
		if (inputTestData != null
				&& inputTestData.getTestDataType().equals(TestDataConstants.TestDataType.TEST_DATA)) {
			comment = ((TestData) inputTestData).getPropertyValue(TEST_CASE_COMMENT_COLUMN);
		}

		return comment;
	}

	/**
	 * Get the current environment.
	 * 
	 * @return
	 */
	private String getEnvironment() {
		return getRuntimeContext().getEnvironment();
	}

	/**
	 * Dataset boundary configuration.
	 * 
	 * @return
	 */
	public FlowExecutionContext getFlowExecutionContext() {
		return getRuntimeContext().getTestRunner().getFlowExecutionContext();
	}

	/**
	 * A new list is allocated every time the test is launched.
	 * 
	 * @return
	 */
	public List<ExecutionRecord> getFlowExecutionRecords() {
		return flowExecutionRecords;
	}

	/**
	 * @return
	 */
	public String getLogFileName() {
		return getRootDirectory() + DIR_LOGS + "chromeDriver.log";
	}

	/**
	 * Gets the root directory of the current local persistence service.
	 * 
	 * @return
	 */
	public String getRootDirectory() {
		return LocalPersistenceService.getCurrent().getRootDirectory();
	}

	/**
	 * Gets the pageLoadTimeout property from Properties. If timeout property
	 * does not exist, use the default of 10 seconds.
	 * 
	 * @return Timeout value
	 */
	protected int getPageLoadTimeout() {
		String pageLoadTimeoutString = getProperties().getProperty(PROP_TIMEOUT_PAGE_LOAD);
		if (pageLoadTimeoutString == null) {
			return DEFAULT_TIMEOUT_PAGE_LOAD;
		} else {
			// A non-numeric value throws NumberFormatException.
			return Integer.parseInt(pageLoadTimeoutString);
		}
	}

	/**
	 * Gets the PageTester instance associated with this run/setup.
	 * 
	 * @return
	 */
	public PageTester getPageTester() {
		return pageTester;
	}

	public Properties getProperties() {
		return getRuntimeContext().getProperties();
	}

	/**
	 * Gets the shared runtime context.
	 * 
	 * @return
	 */
	private RuntimeContext getRuntimeContext() {
		return RuntimeContext.getInstance();
	}

	/**
	 * Retrieves the SiteSpec from the TestProject of the runtime context.
	 * 
	 * @return
	 */
	public SiteSpec getSiteSpec() {
		return getRuntimeContext().getTestProject().getSiteSpec();
	}

	/**
	 * Gets the start page spec for the test, named by the "startPageName" flow
	 * property.
	 * 
	 * @return PageSpec of the start page, or null if no start page is set
	 */
	private PageSpec getStartPageSpec() {
		String startPageName = testDataFlow.getFlowProperties().getProperty(PROP_META_START_PAGE_NAME);
		if (startPageName == null) {
			return null;
		}
		return getSiteSpec().getPageSpec(startPageName);
	}

	/**
	 * Gets the env-specific Test Data (object) for a given transition within a
	 * flow and resolves its flow variables.
	 * 
	 * @param context
	 *            Variable context of the flow.
	 * @param testDataIndex
	 *            Data set index.
	 * @param testDataOrSuiteRef
	 *            Reference to the test data of the transition.
	 * @return TestData object associated with the specified transition and test
	 *         data set.
	 */
	private TestDataOrSuite getTestData(TestDataModelVisitorContext context, int testDataIndex,
			TestDataOrSuiteRef testDataOrSuiteRef) {
		TestDataOrSuite testDataOrSuite = null;

		if (testDataOrSuiteRef != null) {
			switch (testDataOrSuiteRef.getTestDataType()) {
			case TEST_DATA_SUITE:
				// A suite is resolved for the current environment, then narrowed to the single
				// data set at the 0-based index.
				testDataOrSuite = testDataOrSuiteRef.getTestDataSuite(getEnvironment());
				testDataOrSuite = ((TestDataSuite) testDataOrSuite)
						.getTestDataByIndex(testDataIndex);
				break;
			case TEST_DATA:
				testDataOrSuite = testDataOrSuiteRef.getTestData(getEnvironment());
				break;
			case CONTROL:
				testDataOrSuite = testDataOrSuiteRef.getTestControl();
				break;
			}
		}
		if (testDataOrSuite != null) {
			resolveFlowVariables(context, testDataOrSuite);
		}

		return testDataOrSuite;
	}

	/**
	 * Getter for Testflow.
	 * 
	 * @return the testFlow
	 */
	public TestDataFlow getTestDataFlow() {
		return testDataFlow;
	}

	/**
	 * Gets the test runner of the runtime context.
	 * 
	 * @return
	 */
	private TestRunnerImpl getTestRunner() {
		return getRuntimeContext().getTestRunner();
	}

	/**
	 * Gets the driver instance to work with. Creates a new WebDriver instance
	 * only if no current instance exists.
	 * 
	 * @return WebDriver instance
	 */
	private WebDriver getWebDriver() {
		if (webDriver == null) {
			webDriver = createWebDriver();
		}
		return webDriver;
	}

	/**
	 * Gets the root URL for the target site.
	 * 
	 * @return Root web URL of the target site.
	 */
	protected String getWebSiteURL() {
		// The site URL is read once from the property "environment.<env>" and cached for this
		// executor. For example, env QA reads "environment.QA".
		if (webURL == null) {
			webURL = RuntimeContext.getInstance().getProperties()
					.getProperty("environment." + getEnvironment());
		}
		return webURL;
	}

	/**
	 * Goes to the start URL.
	 * 
	 * @param env
	 */
	private void goToStartPage(String env) {
		PageSpec pageSpec = getStartPageSpec();
		// The start page spec may be null when no startPageName flow property is set.
		TransitionAction startAction = TestActionFactory.getCurrent().getAction(
				GoToURLTestDataAction.class);
		startAction.execute(pageSpec, pageTester, createStartUrlTestData(getSiteSpec(), pageSpec));
	}

	/**
	 * 
	 * Manages pauses when a delay between each step is requested.
	 */
	private void pauseIfRequired() {

		// Speed 10 means no pause. For example, speed 7 waits 3 seconds, on the test runner's
		// monitor, so a notify on the runner ends the pause early.
		int waitInSeconds = MAX_EXECUTION_SPEED - executionSpeed;

		if (waitInSeconds > 0) {

			try {
				synchronized (getTestRunner()) {
					getTestRunner().wait(waitInSeconds * 1000);
				}
			} catch (InterruptedException e) {
				logger.log(Level.SEVERE, "Interrupt during speed control pause", e);
				return;
			}
		}
	}

	/**
	 * Quits browser and kill the webdriver service (important; otherwise you
	 * will have zombie driver services still holding on to the port range).
	 */
	public void quit() {
		// The static fields are nulled so the next getWebDriver call builds a fresh driver and
		// service.
		if (webDriver != null) {
			webDriver.quit();
			webDriver = null;
		}
		if (webDriverService != null) {
			webDriverService.stop();
			webDriverService = null;
		}
	}

	/**
	 * Records a failed execution with failed transition and failed input
	 * data/test case if applicable.
	 * 
	 * @param flow
	 *            Test data flow.
	 * @param testDataIndex
	 *            Test data index.
	 * @param startTime
	 *            Start time.
	 * @param e
	 *            Exception causing the failure.
	 * @param failedTransition
	 *            Failed transition.
	 */
	private void recordFailedExecution(TestDataFlow flow, Date startTime, Date endTime,
			Throwable e, TestDataTransition failedTransition, int testDataIndex, String comment) {
		String stackTraceString = null;
		String assertionFailureString = null;
		String failedTransitionId = "";
		if (e != null) {
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);

			// The trace is flattened to one line with commas replaced by spaces before it is
			// stored in the record.
			stackTraceString = sw.toString().replaceAll("\r\n", " ");
			stackTraceString = stackTraceString.replaceAll("\n", " ");
			stackTraceString = stackTraceString.replaceAll(",", " ");
		}
		if (AssertionError.class.isAssignableFrom(e.getClass())) {
			assertionFailureString = e.getMessage();
		}
		if (failedTransition != null) {
			failedTransitionId = failedTransition.getId();
		}
		String currentUrl;
		// The browser may already be gone when a failure is recorded. The URL is then stored as
		// null instead of failing the record.
		try {
			currentUrl = webDriver.getCurrentUrl();
		} catch (Exception ex) {
			logger.log(Level.SEVERE, "webdriver cannot get the current URL. "
					+ "prematurely closed the browser");
			currentUrl = null;

		}

		ExecutionRecord executionRecord = new ExecutionRecord(flow.getFlowId(),
				timestampFormat.format(startTime), timestampFormat.format(endTime), false,
				stackTraceString, failedTransitionId, assertionFailureString, testDataIndex,
				extendedBrowserType, currentUrl);
		executionRecord.setComment(comment);
		flowExecutionRecords.add(executionRecord);
	}

	/**
	 * Records a successful execution
	 * 
	 * @param flow
	 *            Test data flow.
	 * @param testDataIndex
	 *            Test data index.
	 * @param startTime
	 *            Start time.
	 */
	private void recordSuccessfulExecution(TestDataFlow flow, Date startTime, Date endTime,
			int testDataIndex, String comment) {
		ExecutionRecord executionRecord = new ExecutionRecord(flow.getFlowId(),
				timestampFormat.format(startTime), timestampFormat.format(endTime), testDataIndex,
				extendedBrowserType, webDriver.getCurrentUrl());
		executionRecord.setComment(comment);
		flowExecutionRecords.add(executionRecord);
	}

	private void resolveFlowVariables(TestDataModelVisitorContext context,
			TestDataOrSuite testDataOrSuite) {
		// Binding runs before resolving so that references can see the values bound from this same
		// data.
		testDataOrSuite.accept(new VariableBindingVisitor(), context);
		testDataOrSuite.accept(new VariableResolvingVisitor(), context);
	}

	/**
	 * Runs the flow for each data set and takes care if WebDriver instance
	 * management in case of abrupt browser closures.
	 */
	@Override
	public void run() {
		boolean success = true;
		try {
			setUp();
			progressReporter.makeProgress(2, "Getting input data...");
			Map<TestDataTransition, TestDataOrSuiteRef> inputTestDataMap = testDataFlow
					.getInputTestDataPerTransitionMap();
			progressReporter.makeProgress(2, "Getting expected data...");
			Map<TestDataTransition, TestDataOrSuiteRef> expectedTestDataMap = testDataFlow
					.getExpectedTestDataPerTransitionMap();
			int testDataSuiteSize = testDataFlow.getMinTestDataSuiteSize(getEnvironment());
			progressReporter.makeProgress(2, "Validating bounds of flow execution...");
			getFlowExecutionContext().validateBounds(testDataSuiteSize,
					testDataFlow.getTransitions().size());
			// Progress is split per data set and per transition after the three steps of 2 above
			// (6 in all). For example, 94 / 2 data sets / 5 transitions gives 9 per transition
			// with integer division.
			int progress = (100 - 6)
					/ getFlowExecutionContext().getToDataSetIndex()
					/ testDataFlow.getTransitions().size();
			// The configured data set indexes are 1-based and the loop index is 0-based, so from
			// index 1 starts at 0. The to index is inclusive.
			for (int testDataIndex = getFlowExecutionContext().getFromDataSetIndex() - 1; testDataIndex < getFlowExecutionContext()
					.getToDataSetIndex(); testDataIndex++) {
				progressReporter.makeProgress(0, "Executing flow...");
				// For an invoked flow the browser stays on whatever page it is on; otherwise every
				// data set starts again from the start page.
				if (!getFlowExecutionContext().getIsInvokeFlow()) {
					goToStartPage(getEnvironment());
				}
				// Once a data set fails, success stays false for the rest of the run. Setting the
				// exitOnFirstError system property to "Y" stops after the first failing data set.
				success &= runFlow(inputTestDataMap, expectedTestDataMap, progress, testDataIndex);
				if (!success && System.getProperty(VMARGS_EXIT_ON_FIRST_ERROR) != null
						&& System.getProperty(VMARGS_EXIT_ON_FIRST_ERROR).equals(ERROR_FLAG_TRUE)) {
					break;
				}

			}

		} catch (WebDriverException e) {
			logger.severe("Borowser window closed abruptly.");
			success = false;
			// The closed browser is dropped, so that the next run starts a new one.
			try {
				quit();
			} catch (WebDriverException x) {
				webDriver = null;
				quit();
			}

		} finally {
			// An invoked flow ends inside its caller's transition, which reports its result.
			if (!getFlowExecutionContext().getIsInvokeFlow()) {
				// This runs in finally, so records are saved and the bar finished even after a
				// closed browser. Other exceptions still propagate after this block. The end is
				// reported last, since whoever waits for it may stop the browser and this thread.
				getFlowExecutionContext().setLastExecutionResultId(
						getRuntimeContext().getPersistenceService().saveFlowExecutionRecords(
								getFlowExecutionRecords()));
				tearDown();
				if (success) {
					progressReporter.finished();
				} else {
					progressReporter.failed();
				}
			}
		}
	}

	/**
	 * Runs all transitions of the flow for one data set.
	 * 
	 * @param inputTestDataMap
	 *            Map of input test data keyed by transition.
	 * @param expectedTestDataMap
	 *            Map of expected test data keyed by transition.
	 * @param progress
	 *            Progress step per transition.
	 * @param testDataIndex
	 *            Test data index.
	 * @return True if successful, false otherwise.
	 */
	private boolean runFlow(Map<TestDataTransition, TestDataOrSuiteRef> inputTestDataMap,
			Map<TestDataTransition, TestDataOrSuiteRef> expectedTestDataMap, int progress,
			int testDataIndex) {
		TestDataOrSuite inputTestData;
		TestDataOrSuite expectedTestData;
		Date startTime = new Date();
		Date endTime = null;
		PageSpec currentPageSpec = getStartPageSpec();
		int transitionIndex = 0;
		TestDataTransition lastTransition = null;
		StringBuffer comment = new StringBuffer();
		// One variable context lives for one data set, so variables bound by earlier transitions
		// are visible to later ones and are not carried into the next data set.
		TestDataModelVisitorContext context = new VariableEnvironmentContext();
		progressReporter.setTransitionSize(testDataFlow.getTransitions().size());
		for (TestDataTransition transition : testDataFlow.getTransitions()) {
			try {
				// Transition numbers are counted before the skip check, so they are 1-based over
				// all transitions, skipped ones included.
				transitionIndex++;
				if (shouldSkipTransition(transitionIndex, transition)) {
					continue;
				}
				pauseIfRequired();
				logger.info("Executing transition " + transition.getId());
				progressReporter.executingTransition(progress, transitionIndex, transition.getId());

				inputTestData = getTestData(context, testDataIndex,
						inputTestDataMap.get(transition));
				comment.append(StringUtils.defaultString(getComment(inputTestData)));
				comment.append(", ");
				// This is set after the input data is read. A failure while resolving input data
				// is therefore recorded against the previous transition, or an empty id for the
				// first.
				lastTransition = transition;
				TransitionAction transitionAction = transition.getTransitionTestDataAction();
				transitionAction.execute(currentPageSpec, pageTester, inputTestData);

				// next page after transition
				currentPageSpec = transition.getToPageSpec();
				expectedTestData = getTestData(context, testDataIndex,
						expectedTestDataMap.get(transition));
				validate(currentPageSpec, expectedTestData);

				waitIfRequired();

			} catch (Throwable e) {

				endTime = new Date();
				// This reduces the exception text to its simple class name. For example,
				// "org.openqa.selenium.TimeoutException: timed out" becomes "TimeoutException".
				String errorMessage = e.toString();
				int colonIndex = errorMessage.indexOf(":");
				if (colonIndex != -1) {
					errorMessage = errorMessage.substring(0, colonIndex);
				}
				errorMessage = errorMessage.substring(errorMessage.lastIndexOf(".") + 1,
						errorMessage.length());
				logger.severe(ExceptionUtils.getStackTrace(e));
				// The data set index is stored 1-based again, matching the configured indexes.
				recordFailedExecution(testDataFlow, startTime, endTime, e, lastTransition,
						testDataIndex + 1, comment.toString());
				progressReporter.makeProgress(progress, errorMessage);

				return false;
			}

		}
		endTime = new Date();

		recordSuccessfulExecution(testDataFlow, startTime, endTime, testDataIndex + 1,
				comment.toString());
		return true;

	}

	/**
	 * Sets how fast the execution should run, from 0 (slowest) to 10
	 * (fastest, no pause between transitions).
	 * 
	 * @param executionSpeed
	 *            Execution speed to hold
	 */
	public void setExecutionSpeed(int executionSpeed) {
		this.executionSpeed = executionSpeed;
	}

	private void setPageTester(PageTester pageTester) {
		this.pageTester = pageTester;
	}

	/**
	 * Reinitialize to run a new test.
	 */
	@Before
	public void setUp() {

		logger.setLevel(getRuntimeContext().getLoggingLevel());

		// If the configured browser type differs from the one the shared driver was built with,
		// the old driver is quit so getWebDriver builds one of the new type. On the first run
		// browserType is null and nothing is quit.
		if (browserType != null) {
			if (!browserType.equals(getProperties().getProperty(PROP_BROWSER_TYPE))) {
				if (webDriver != null) {

					quit();
				}
			}
		}

		// This must follow the quit above so the page tester is bound to the driver that will
		// actually be used.
		setPageTester(new PageTesterImpl(getWebDriver(), getProperties(), getRuntimeContext()
				.getTestProject()));
		progressReporter.resetBar();
		progressReporter.makeProgress(0, "Preparing to Execute...");
		// Each run starts with an empty record list, so only this run's records are saved.
		flowExecutionRecords = new ArrayList<ExecutionRecord>();

		computeExecutionSpeed();
	}

	/**
	 * If set, will shut the browser window at the very end of the last test.
	 * 
	 * @return True if the user wants to close the browser at the end of the
	 *         final test.
	 */
	protected boolean shouldCloseBrowserAtTheEndOfLastTest() {
		return Boolean.parseBoolean(getProperties().getProperty(PROP_CLOSE_BROWSER_AT_THE_OF_FINAL_TEST));
	}

	/**
	 * If set, will open a new browser window for each test method.
	 */
	protected boolean shouldLaunchNewBrowserForEachTest() {
		return Boolean.parseBoolean(getProperties().getProperty(PROP_NEW_BROWSER_PER_TEST));
	}

	private boolean shouldSkipTransition(int transitionIndex, TestDataTransition transition) {
		// Transitions outside the inclusive from..to transition range of the flow execution
		// context are skipped.
		if (transitionIndex < getFlowExecutionContext().getFromTransitionIndex()
				|| transitionIndex > getFlowExecutionContext().getToTransitionIndex()) {

			logger.info("Skipping transition# " + transitionIndex + " (" + transition.getId()
					+ ')');
			// A skipped transition gets a fixed share of progress. For example, a to data set
			// index of 3 gives 100 / 3 / 10 = 3.
			progressReporter.makeProgress(100 / getFlowExecutionContext().getToDataSetIndex() / 10,
					"Skipping transition# " + transitionIndex + " (" + transition.getId() + ')');
			return true;
		}
		return false;
	}

	/**
	 * Tears down the testcase (closes browser)
	 */
	@After
	public void tearDown() {
		// When closeBrowserAtTheEndOfFinalTest is not "true", the shared browser stays open for
		// the next run.
		if (shouldCloseBrowserAtTheEndOfLastTest()) {
			if (webDriver != null) {
				webDriver.quit();
				webDriver = null;
			}
			if (webDriverService != null) {
				webDriverService.stop();
				webDriverService = null;
			}
		}
	}

	public void validate(PageSpec pageSpec, TestDataOrSuite expectedTestDataOrSuite) {

		// Null expected data and control data are not validated.
		if (expectedTestDataOrSuite != null
				&& !expectedTestDataOrSuite.getTestDataType().equals(
						TestDataConstants.TestDataType.CONTROL)) {
			TestData expectedTestData = (TestData) expectedTestDataOrSuite;
			logger.fine("Validating pageSpec against expectedTestData " + pageSpec.getName() + ' '
					+ expectedTestData);

			Iterator<I_SectionSpec> sectionIterator = pageSpec.getSectionSpecs().values()
					.iterator();
			I_SectionSpec sectionSpec = null;
			Object sectionDataObject = null;

			SectionTester sectionTester = pageTester.getSectionTester();

			while (sectionIterator.hasNext()) {
				sectionSpec = sectionIterator.next();

				// Section-specific expected data is looked up by the section's name. When there is
				// none, the whole expected record is validated against the section.
				sectionDataObject = expectedTestData.getPropertyObject(sectionSpec.getName());

				if (sectionDataObject != null) {
					if (List.class.isAssignableFrom(sectionDataObject.getClass())) {
						List sectionDataList = (List) sectionDataObject;
						Iterator iterator = sectionDataList.iterator();
						while (iterator.hasNext()) {
							Object sectionData = iterator.next();
							sectionTester.validate(sectionSpec, (TestData) sectionData);
						}

					} else {
						sectionTester.validate(sectionSpec, (TestData) sectionDataObject);
					}
				}

				else {
					sectionTester.validate(sectionSpec, expectedTestData);
				}
			}
		}
	}

	private void waitIfRequired() throws InterruptedException {
		// A suspended execution blocks on the test runner's monitor until its resume or step
		// notifies it.
		synchronized (getTestRunner()) {
			if (getTestRunner().isSuspend()) {
				getTestRunner().wait();
			}
		}

	}
}
