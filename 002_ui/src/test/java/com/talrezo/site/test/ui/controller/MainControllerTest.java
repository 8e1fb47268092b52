/*
 * Starts the UI through MainController.main on a copy of the example project and drives it through
 * its Swing components. Every test opens the window in the set-up and disposes every frame
 * afterwards; all component changes go through onEdt, which runs code on the event dispatch thread
 * with invokeAndWait and returns its value. Runs started from the UI are followed by polling
 * ProgressReporter and the result rows written under the copy, with limits on how long to wait.
 * Some tests close and reopen the window to check the choices saved in SavedValues.properties.
 */
package com.talrezo.site.test.ui.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talrezo.site.test.ExampleProject;
import com.talrezo.site.test.model.execution.FlowExecutionContext.FlowExecutionState;
import com.talrezo.site.test.model.execution.ProgressReporter;
import com.talrezo.site.test.ui.view.DebugView;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;
import com.talrezo.site.test.ui.view.RunView;
import com.talrezo.site.test.ui.view.SiteSpecGenerateView;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * The UI as MainController starts it on a copy of the example project (under Xvfb), driven
 * through its components.
 */
public class MainControllerTest
{
    /**
     * Demo directory of the current copy; result rows are read from its parent.
     */
    private File project;

    private RegressionEdgeUI view;

    @Before
    public void start() throws Exception
    {
        ExampleProject.startServer();
        project = new File(ExampleProject.copy(), "demo");
        // The server is started before the window opens, since runs started from the UI need it.
        view = open();
    }

    @After
    public void close()
    {
        // Disposes every frame, not only the main window, so dialogs cannot reach the next test.
        for (Frame frame : Frame.getFrames())
        {
            frame.dispose();
        }
    }

    private static RegressionEdgeUI open() throws Exception
    {
        // main returns before the window may be showing, so the loop looks for it up to 100 times,
        // 100 ms apart, about ten seconds in all.
        MainController.main(new String[0]);
        for (int i = 0; i < 100; i++)
        {
            RegressionEdgeUI shown = onEdt(new Callable<RegressionEdgeUI>()
            {
                public RegressionEdgeUI call()
                {
                    for (Frame frame : Frame.getFrames())
                    {
                        // Checked on the event thread, where the frame's state is consistent.
                        if (frame instanceof RegressionEdgeUI && frame.isShowing())
                        {
                            return (RegressionEdgeUI) frame;
                        }
                    }
                    return null;
                }
            });
            if (shown != null)
            {
                return shown;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("The main window did not open");
    }

    private static <T> T onEdt(Callable<T> task) throws Exception
    {
        // FutureTask carries the value out of invokeAndWait; get gives the result, or an
        // ExecutionException if the task threw.
        FutureTask<T> future = new FutureTask<T>(task);
        SwingUtilities.invokeAndWait(future);
        return future.get();
    }

    private static void onEdt(final Runnable task) throws Exception
    {
        SwingUtilities.invokeAndWait(task);
    }

    private RunView runView()
    {
        return view.getRunView();
    }

    private DebugView debugView()
    {
        return view.getDebugView();
    }

    private List<String> waitForResultRows(int count) throws Exception
    {
        List<String> rows = ExampleProject.resultRows(project.getParentFile());
        // Polls every 100 ms, up to 1200 times (two minutes), until there are enough rows and the
        // reporter says FINISHED. The last rows read are returned either way, so the callers'
        // assertions report what was written.
        for (int i = 0; i < 1200 && (rows.size() < count || ProgressReporter.getInstance().getStatus() != FlowExecutionState.FINISHED); i++)
        {
            Thread.sleep(100);
            rows = ExampleProject.resultRows(project.getParentFile());
        }
        return rows;
    }

    private static int tableRows(final JTable table) throws Exception
    {
        return onEdt(new Callable<Integer>()
        {
            public Integer call()
            {
                return table.getRowCount();
            }
        });
    }

    @Test
    public void windowOpensWithTheProjectAndTheSavedChoices() throws Exception
    {
        // These values come from the copied project's SavedValues.properties.
        assertEquals("LOCAL", runView().getEnvBox().getSelectedItem());
        assertEquals("-RUN_ONE_FLOW", runView().getFlowExecutionTypeBox().getSelectedItem());
        assertEquals(3, runView().getFlowFilesBox().getItemCount());
        assertEquals("Login.xls", runView().getFlowFilesTextArea().getText());
        JTable table = view.getTransitionTableView().getTransitionTable();
        assertEquals(10, tableRows(table));
        // Row 5, column 4 of the transition table shows that transition's target page.
        assertEquals("pgWelcome", table.getValueAt(5, 4));
        assertEquals(10, debugView().getToTransitionBox().getItemCount());
        assertEquals("2", debugView().getToTestcaseBox().getSelectedItem());
        int from = 0;
        int to = 0;
        // Counts the From and To labels among the debug view's direct children: one pair for the
        // data set range, one for the transitions.
        for (Component component : debugView().getComponents())
        {
            if (component instanceof JLabel)
            {
                from += "From".equals(((JLabel) component).getText()) ? 1 : 0;
                to += "To".equals(((JLabel) component).getText()) ? 1 : 0;
            }
        }
        assertEquals("From labels over the data set and transition ranges", 2, from);
        assertEquals("To labels over the data set and transition ranges", 2, to);
    }

    @Test
    public void runWithoutAFlowTypeLeavesRunAvailable() throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                // Index 0 of the flow type box holds no flow type, so the click must not start a
                // run.
                runView().getFlowExecutionTypeBox().setSelectedIndex(0);
                runView().getRunButton().doClick();
            }
        });
        // the run request was queued behind the click: wait for it to be handled
        onEdt(new Runnable()
        {
            public void run()
            {
            }
        });
        // The run button stays enabled because no run started.
        assertTrue(runView().getRunButton().isEnabled());
    }

    @Test
    public void pickingAFlowFillsTheTableTheRangesAndTheDataTooltips() throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                // Choosing a flow in the box loads its transitions into the table and the debug
                // ranges.
                runView().getFlowFilesBox().setSelectedItem("Browse.xls");
            }
        });
        JTable table = view.getTransitionTableView().getTransitionTable();
        assertEquals(3, tableRows(table));
        // The end of the transition range follows the flow: Browse has three transitions.
        assertEquals("3", debugView().getToTransitionBox().getSelectedItem());
        assertTrue(debugView().getToTestcaseBox().isEnabled());

        onEdt(new Runnable()
        {
            public void run()
            {
                runView().getFlowFilesBox().setSelectedItem("Misc.xls");
            }
        });
        assertEquals(10, tableRows(table));
        // For Misc.xls the start of the data set range is disabled.
        assertFalse(debugView().getFromTestcaseBox().isEnabled());
        java.awt.Rectangle cell = table.getCellRect(8, 3, true);
        // A move event near the top left of row 8, column 3 asks for that cell's tooltip, which
        // lists the data set's values.
        String tip = table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, cell.x + 2, cell.y + 2, 0, false));
        assertTrue(tip, tip.contains("txtUsername : bob"));
        // A point in column 0 of the first row has no tooltip.
        assertEquals(null, table.getToolTipText(new MouseEvent(table, MouseEvent.MOUSE_MOVED, 0, 0, 2, table.getCellRect(0, 0, true).y + 2, 0, false)));
    }

    @Test
    public void runAllFlowsRunsEachFlowAndTheLogPaneShowsIt() throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                runView().getFlowExecutionTypeBox().setSelectedItem("-RUN_ALL_FLOWS");
                runView().getRunButton().doClick();
            }
        });
        // Running all flows writes five result rows, none marked failure.
        List<String> rows = waitForResultRows(5);
        assertEquals(rows.toString(), 5, rows.size());
        assertFalse(rows.toString(), rows.toString().contains("failure"));
        // The log pane shows the transition messages of the run.
        assertTrue(view.getErrorView().getTextPane().getText().contains("Executing transition T1"));
        assertTrue(runView().getRunButton().isEnabled());
        assertTrue(debugView().getShowResultButton().isEnabled());
    }

    private int transitionIndexOnceSteady() throws Exception
    {
        // Reads the transition index every 2.5 seconds, up to 20 times, and returns it once two
        // reads in a row are equal.
        int index = -1;
        for (int i = 0; i < 20; i++)
        {
            int now = ProgressReporter.getInstance().getTransitionIndex();
            if (now == index)
            {
                return index;
            }
            index = now;
            Thread.sleep(2500);
        }
        throw new AssertionError("The run did not hold still");
    }

    @Test
    public void pauseHoldsTheRunStepRunsOneTransitionAndResumeGoesOn() throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                // Debug run of Login.xls only, to data set 1 and transition 5, with highlight and
                // speed 9, so the run is slow enough to pause before transition 5.
                runView().getFlowFilesTextArea().setText("Login.xls\n");
                runView().getDebugCheckbox().doClick();
                debugView().getToTestcaseBox().setSelectedItem("1");
                debugView().getToTransitionBox().setSelectedItem("5");
                debugView().getHighlightCheckBox().doClick();
                debugView().getSpeedSlider().setValue(9);
                runView().getRunButton().doClick();
            }
        });
        // Waits up to 300 × 50 ms for the first transition to start before pausing.
        for (int i = 0; i < 300 && !"Executing T1".equals(ProgressReporter.getInstance().getMessage()); i++)
        {
            Thread.sleep(50);
        }
        onEdt(new Runnable()
        {
            public void run()
            {
                debugView().getPauseButton().doClick();
            }
        });
        int paused = transitionIndexOnceSteady();
        // Pause must hold before the end of the chosen range.
        assertTrue("paused at " + paused, paused < 5);
        onEdt(new Runnable()
        {
            public void run()
            {
                debugView().getStepButton().doClick();
            }
        });
        // One step moves the index forward by exactly one, and no result row is written yet.
        assertEquals(paused + 1, transitionIndexOnceSteady());
        assertEquals(0, ExampleProject.resultRows(project.getParentFile()).size());
        onEdt(new Runnable()
        {
            public void run()
            {
                debugView().getResumeButton().doClick();
            }
        });
        List<String> rows = waitForResultRows(1);
        assertEquals(rows.toString(), 1, rows.size());
        // Resume finishes data set 1, which writes one success row.
        assertTrue(rows.get(0), rows.get(0).startsWith("Login,1,") && rows.get(0).endsWith(",success"));
    }

    @Test
    public void toolsMenuRunsTheThreeUtilities() throws Exception
    {
        final File data = new File(project, "resources/data_LOCAL/Login.xls");
        // A time of 0 makes any rewrite by the reference data update show as a later time.
        data.setLastModified(0);
        onEdt(new Runnable()
        {
            public void run()
            {
                view.getMenuView().getMntmGenerateDataTemplates().doClick();
                view.getMenuView().getMntmGenerateFlowTemplate().doClick();
                view.getMenuView().getMntmUpdateReferenceData().doClick();
            }
        });
        assertTrue(new File(project, "resources/templates/pgHome/pgHome-section-loginForm.xls").exists());
        assertTrue(new File(project, "resources/templates/TestFlow.xls").exists());
        assertTrue(data.lastModified() > 0);
    }

    @Test
    public void siteSpecGenerateAddsAPageOfTheSite() throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                // The dialog's content pane is the generate view, whose fields are filled before
                // the generate button is clicked.
                SiteSpecGenerateView dialog = (SiteSpecGenerateView) view.getGenerateSiteSpecDialog().getContentPane();
                dialog.getTxtPageName().setText("pgContact");
                dialog.getTxtUrl().setText("contact.html");
                dialog.getTxtSectionName().setText("contactForm");
                dialog.getCbIdentifiedBy().setSelectedItem("id");
                dialog.getTxtSectionIdentification().setText("contactForm");
                dialog.getBtnGenerateSiteSpec().doClick();
            }
        });
        // ISO-8859-1 maps each byte to one char, so names stored as single-byte text in the binary
        // workbook can be searched.
        String elements = FileUtils.readFileToString(new File(project, "resources/SiteSpec.xls"), "ISO-8859-1");
        assertTrue(elements.contains("pgContact") && elements.contains("fldEmail") && elements.contains("lstTopic"));
    }

    @Test
    public void exitWithADataSetRangeLeftUnchosenSavesTheOtherChoices() throws Exception
    {
        File savedValues = new File(project, "resources/properties/SavedValues.properties");
        // Closes the window opened before the test, so the saved values can be edited and read
        // again at the next start.
        close();
        // Removes the fromTestcase line and switches flows to Misc.xls; the replace needs the
        // file's lines to end in \n.
        FileUtils.writeStringToFile(savedValues, FileUtils.readFileToString(savedValues, "UTF-8")
            .replace("fromTestcase=1\n", "").replace("flows=Login.xls", "flows=Misc.xls"), "UTF-8");
        view = open();
        onEdt(new Runnable()
        {
            public void run()
            {
                // Set before Exit so a close of the frame only disposes it.
                view.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                view.getMenuView().getMntmExit().doClick();
            }
        });
        Properties saved = new Properties();
        saved.load(new java.io.FileInputStream(savedValues));
        // The unchosen start of the data set range is left out of the saved file, while the other
        // choices are still saved.
        assertEquals(null, saved.getProperty("fromTestcase"));
        assertEquals("Misc.xls", saved.getProperty("flows"));
    }

    @Test
    public void exitSavesTheChoicesAndTheNextStartRestoresThem() throws Exception
    {
        onEdt(new Runnable()
        {
            public void run()
            {
                runView().getFlowExecutionTypeBox().setSelectedItem("-RUN_FLOWS");
                runView().getFlowFilesBox().setSelectedItem("Browse.xls");
                view.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
                view.getMenuView().getMntmExit().doClick();
            }
        });
        Properties saved = new Properties();
        saved.load(new java.io.FileInputStream(new File(project, "resources/properties/SavedValues.properties")));
        assertEquals("-RUN_FLOWS", saved.getProperty("flowExecutionType"));
        assertEquals("Browse.xls", saved.getProperty("flows"));
        // Exit saves the choices and closes the window.
        assertFalse(view.isShowing());

        view = open();
        // The next start restores the flow type, the flow and its three transitions in the table.
        assertEquals("-RUN_FLOWS", runView().getFlowExecutionTypeBox().getSelectedItem());
        assertEquals("Browse.xls", runView().getFlowFilesTextArea().getText());
        assertEquals(3, tableRows(view.getTransitionTableView().getTransitionTable()));
    }
}
