package com.talrezo.site.test.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrezo.site.test.ExampleProject;
import com.talrezo.site.test.model.execution.FlowExecutionContext.FlowExecutionState;
import com.talrezo.site.test.model.execution.ProgressReporter;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.execution.TestRunnerImpl;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The flow runner's commands on a copy of the example project, in Chromium against the stand-in
 * site.
 */
public class RegressionEdgeFlowRunnerTest
{
    @BeforeClass
    public static void startServer() throws Exception
    {
        ExampleProject.startServer();
    }

    @After
    public void clearRanges()
    {
        // fromTestCase is a JVM-wide system property the runner honours; left set, the next test
        // would start from data set 2.
        System.clearProperty("fromTestCase");
    }

    @Test
    public void runOneFlowWritesASuccessRowPerDataSet() throws Exception
    {
        File root = ExampleProject.copy();
        RegressionEdgeFlowRunner.main(new String[] {"-RUN_ONE_FLOW", "Login.xls"});
        List<String> rows = ExampleProject.resultRows(root);
        // The example's Login flow gives one row per data set, two in all, in data-set order.
        assertEquals(rows.toString(), 2, rows.size());
        for (int i = 0; i < 2; i++)
        {
            assertTrue(rows.get(i), rows.get(i).startsWith("Login," + (i + 1) + ','));
            assertTrue(rows.get(i), rows.get(i).contains(",CHROME ") && rows.get(i).endsWith(",success"));
        }
    }

    @Test
    public void runOneFlowHonoursTheDataSetRange() throws Exception
    {
        File root = ExampleProject.copy();
        // With the range starting at data set 2, only the second of Browse's two data sets runs,
        // giving a single row.
        System.setProperty("fromTestCase", "2");
        RegressionEdgeFlowRunner.main(new String[] {"-RUN_ONE_FLOW", "Browse.xls"});
        List<String> rows = ExampleProject.resultRows(root);
        assertEquals(rows.toString(), 1, rows.size());
        assertTrue(rows.get(0), rows.get(0).startsWith("Browse,2,") && rows.get(0).endsWith(",success"));
    }

    @Test
    public void aWrongExpectedValueGivesAFailureRowNamingItsTransition() throws Exception
    {
        File root = ExampleProject.copy();
        File welcome = new File(root, "demo/resources/data_LOCAL/Welcome.xls");
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(welcome));
        HSSFSheet sheet = workbook.getSheet("Welcome");
        // Row 0 holds the property names, so row 1 is the first data set; changing its value makes
        // only data set 1 fail.
        sheet.getRow(1).getCell(1).setCellValue("Welcome nobody");
        workbook.write(new FileOutputStream(welcome));
        workbook.close();

        RegressionEdgeFlowRunner.main(new String[] {"-RUN_ONE_FLOW", "Login.xls"});
        List<String> rows = ExampleProject.resultRows(root);
        assertEquals(rows.toString(), 2, rows.size());
        // The failure row names the transition whose check failed, T7, right after the status.
        assertTrue(rows.get(0), rows.get(0).startsWith("Login,1,") && rows.get(0).contains(",failure,T7,"));
        assertTrue(rows.get(1), rows.get(1).endsWith(",success"));
    }

    /**
     * Sets a cell of the first sheet named sheetName in a workbook of the project copy.
     */
    private static void setCell(File workbookFile, String sheetName, int row, int column, String value) throws Exception
    {
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(workbookFile));
        // POI returns null for a cell never written, so that cell is created first; the row must
        // already exist or getRow returns null.
        HSSFRow sheetRow = workbook.getSheet(sheetName).getRow(row);
        (sheetRow.getCell(column) == null ? sheetRow.createCell(column) : sheetRow.getCell(column)).setCellValue(value);
        // Written back over the same file, so the runner reads the edited value.
        workbook.write(new FileOutputStream(workbookFile));
        workbook.close();
    }

    @Test
    public void anInvokedFlowGoesToARelativeUrlOfTheSite() throws Exception
    {
        File root = ExampleProject.copy();
        File browse = new File(root, "demo/resources/flows/Browse.xls");
        // Row 4 of the Browse flow becomes a GoToURL transition whose parameter, in column 3, is a
        // path relative to the site URL. Login.xls is the flow that is run, so Browse is reached
        // as an invoked flow.
        setCell(browse, "Browse", 4, 1, "GoToURL");
        setCell(browse, "Browse", 4, 3, "list.html");
        RegressionEdgeFlowRunner.main(new String[] {"-RUN_ONE_FLOW", "Login.xls"});
        List<String> rows = ExampleProject.resultRows(root);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).endsWith(",success") && rows.get(1).endsWith(",success"));
    }

    @Test
    public void repeatingItemsAreValidatedOnTheValuesTheyHave() throws Exception
    {
        File root = ExampleProject.copy();
        // Blanking one cell of the first Items data row leaves that property without a value; the
        // Browse run must still succeed on the values the row has.
        setCell(new File(root, "demo/resources/data_LOCAL/Items.xls"), "Items", 1, 3, "");
        RegressionEdgeFlowRunner.main(new String[] {"-RUN_ONE_FLOW", "Browse.xls"});
        List<String> rows = ExampleProject.resultRows(root);
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).endsWith(",success") && rows.get(1).endsWith(",success"));
    }

    /**
     * Resets the status first, since a FINISHED left from an earlier run would end the wait at
     * once. Then it polls every 100 ms, up to 600 tries or about a minute, until the run ends as
     * FINISHED or FAILED.
     */
    private static void runAndWait(TestRunnerImpl runner, String flowName) throws Exception
    {
        ProgressReporter.getInstance().setStatus(FlowExecutionState.INITIAL);
        runner.runOneFlow(flowName);
        for (int i = 0; i < 600 && ProgressReporter.getInstance().getStatus() != FlowExecutionState.FINISHED
            && ProgressReporter.getInstance().getStatus() != FlowExecutionState.FAILED; i++)
        {
            Thread.sleep(100);
        }
    }

    @Test
    public void aBrowserClosedAfterARunIsReplacedByANewOne() throws Exception
    {
        File root = ExampleProject.copy();
        // as in the UI, the browser stays open from one run to the next
        File properties = new File(root, "demo/resources/properties/TestProject.properties");
        FileUtils.writeStringToFile(properties, FileUtils.readFileToString(properties, "UTF-8")
            .replace("closeBrowserAtTheEndOfFinalTest=true", "closeBrowserAtTheEndOfFinalTest=false"), "UTF-8");
        // Only initialize is called, not run, so the test drives the same TestRunnerImpl itself
        // through three runs.
        new RegressionEdgeFlowRunner(new String[] {"-RUN_ONE_FLOW"}).initialize();
        TestRunnerImpl runner = RuntimeContext.getInstance().getTestRunner();
        runner.getFlowExecutionContext().initializeIndexes("1", "-1", "1", "-1");
        try
        {
            runAndWait(runner, "Browse.xls");
            // Killing the chromium processes makes the browser held over from the first run
            // unusable. The second run must end as FAILED, and the third must start a new browser.
            Runtime.getRuntime().exec(new String[] {"pkill", "-f", "chromium"}).waitFor();
            runAndWait(runner, "Browse.xls");
            assertEquals(FlowExecutionState.FAILED, ProgressReporter.getInstance().getStatus());
            runAndWait(runner, "Browse.xls");
        }
        finally
        {
            runner.stop();
        }
        List<String> rows = ExampleProject.resultRows(root);
        // Four rows and no failure: the first and third runs give two each, and the failed run
        // adds no failure row.
        assertEquals(rows.toString(), 4, rows.size());
        assertFalse(rows.toString(), rows.toString().contains("failure"));
    }

    @Test
    public void runFlowsRunsTheFlowsNamedAfterTheProject() throws Exception
    {
        File root = ExampleProject.copy();
        // The arguments name the project demo and the flow Browse.xls. Rows are then polled
        // because the run is checked only after the status reaches FINISHED.
        new RegressionEdgeFlowRunner(new String[] {"-RUN_FLOWS"}).run(new String[] {"-RUN_FLOWS", "demo", "Browse.xls"});
        List<String> rows = new ArrayList<String>();
        // Stops once at least two rows exist and the status is FINISHED, or after 600 tries of 100
        // ms.
        for (int i = 0; i < 600 && (rows.size() < 2 || ProgressReporter.getInstance().getStatus() != FlowExecutionState.FINISHED); i++)
        {
            Thread.sleep(100);
            rows = ExampleProject.resultRows(root);
        }
        assertEquals(rows.toString(), 2, rows.size());
        assertTrue(rows.toString(), rows.get(0).startsWith("Browse,1,") && rows.get(1).startsWith("Browse,2,"));
    }

    @Test
    public void runAllFlowsRunsEveryFlowInTurn() throws Exception
    {
        File root = ExampleProject.copy();
        new RegressionEdgeFlowRunner(new String[] {"-RUN_ALL_FLOWS"}).run(new String[] {"-RUN_ALL_FLOWS"});
        List<String> rows = new ArrayList<String>();
        // The last flow saves its rows, closes the browser and then reports the end.
        for (int i = 0; i < 600 && (rows.size() < 5 || ProgressReporter.getInstance().getStatus() != FlowExecutionState.FINISHED); i++)
        {
            Thread.sleep(100);
            rows = ExampleProject.resultRows(root);
        }
        String all = rows.toString();
        // Five rows in all, among them the second data sets of Login and Browse and the first of
        // Misc.
        assertEquals(all, 5, rows.size());
        assertTrue(all, all.contains("Login,2,") && all.contains("Browse,2,") && all.contains("Misc,1,"));
        assertTrue(all, !all.contains("failure"));
    }

    @Test
    public void validateRefIntegrityReportsADataColumnMissingFromTheSiteSpec() throws Exception
    {
        File root = ExampleProject.copy();
        File country = new File(root, "demo/resources/data_LOCAL/Country.xls");
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(country));
        HSSFSheet sheet = workbook.getSheet("Country");
        // Adds the header selRegion in a new third column of the Country sheet, a property that no
        // element of the site spec has.
        sheet.getRow(0).createCell(2).setCellValue("selRegion");
        workbook.write(new FileOutputStream(country));
        workbook.close();

        final List<String> messages = new ArrayList<String>();
        // Collects every message reaching the root logger, since the command reports violations
        // through logging.
        Handler handler = new Handler()
        {
            public void publish(LogRecord record)
            {
                messages.add(record.getMessage());
            }

            public void flush()
            {
            }

            public void close()
            {
            }
        };
        // Removed in finally so the handler does not outlive this test on the JVM-wide root
        // logger.
        Logger.getLogger("").addHandler(handler);
        try
        {
            RegressionEdgeFlowRunner.main(new String[] {"-VALIDATE_REF_INTEGRITY"});
        }
        finally
        {
            Logger.getLogger("").removeHandler(handler);
        }
        String violations = "";
        for (String message : messages)
        {
            // getMessage gives the message before any parameters are filled in, so the prefix is
            // matched on the text as logged.
            if (message != null && message.startsWith("Referential Integrity Violation"))
            {
                violations += message + '\n';
            }
        }
        assertTrue(violations, violations.contains("[property: selRegion]"));
        // Exactly two violations are expected, one naming selRegion; splitting on the newline
        // appended after each message counts them.
        assertEquals(violations, 2, violations.split("\n").length);
    }
}
