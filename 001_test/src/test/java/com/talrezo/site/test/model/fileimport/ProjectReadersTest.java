/*
 * Loads the example project's site spec, flows and data suites through the local persistence
 * service and the project readers, and checks what they yield after the workbooks or json are
 * edited. Before each test the example is copied, the project factory is set up on the local
 * persistence service, and the demo project is taken from it; the tests then change files under
 * root and reload them. assertExampleSiteSpec holds the expected shape of the example spec and is
 * used for both the xls and the json form. moveRowDown imitates a sheet with empty rows between
 * filled ones.
 */
package com.talrezo.site.test.model.fileimport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrezo.site.test.ExampleProject;
import com.google.gson.JsonParseException;
import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SelectFieldSpec;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants.TestDataType;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.TextFieldSpec;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.execution.TestDataTransition;
import com.talrezo.site.test.model.fileexport.SiteSpecWriterImpl;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.project.TestProjectFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/**
 * The example's site spec, flows and data, loaded through the project's own readers.
 */
public class ProjectReadersTest
{
    /**
     * Root of the copied example; the demo project lies below it.
     */
    private File root;

    private TestProject project;

    @Before
    public void loadProject() throws Exception
    {
        root = ExampleProject.copy();
        TestProjectFactory.initializeCurrent(LocalPersistenceService.getCurrent());
        // The factory has to be initialized before getCurrent, and on the local service so that
        // files under the copy are read.
        project = TestProjectFactory.getCurrent().getTestProject("demo");
    }

    private void assertExampleSiteSpec(SiteSpec siteSpec)
    {
        // The page names come back sorted: pgAlert, pgDetail, pgHome, pgList, pgWelcome.
        assertEquals(Arrays.asList("pgAlert", "pgDetail", "pgHome", "pgList", "pgWelcome"),
            Arrays.asList(siteSpec.getPageNames().toArray()));
        I_SectionSpec login = siteSpec.getPageSpec("pgHome").getSectionSpec("loginForm");
        assertSame(TextFieldSpec.class, login.getElementSpec("txtUsername").getClass());
        assertSame(SelectFieldSpec.class, login.getElementSpec("selCountry").getClass());
        // btnLogin has no field subtype, so it is a plain ElementSpec, found by an XPath value.
        assertSame(ElementSpec.class, login.getElementSpec("btnLogin").getClass());
        assertEquals("//input[@type='submit']", login.getElementSpec("btnLogin").getIdentifiedByValue());
        // lnkList belongs to the header section, not to the login form.
        assertNull(login.getElementSpec("lnkList"));

        // the header of the welcome page is the home page's, found through the reference
        I_SectionSpec header = siteSpec.getPageSpec("pgWelcome").getSectionSpec("header");
        assertTrue(header.isReference());
        assertEquals("lnkList", header.getElementSpec("lnkList").getIdentifiedByValue());
        // Property names by page take in elements reached through the reference as well as the
        // page's own.
        assertTrue(siteSpec.getPropertyNamesByPage().get("pgWelcome").containsAll(Arrays.asList("lnkList", "lblWelcome")));

        I_SectionSpec products = siteSpec.getPageSpec("pgList").getSectionSpec("products");
        assertTrue(products.isRepeating());
        assertEquals("itemId", products.getRepeatingKeyElement());
        assertTrue(siteSpec.getSortedPropertyNames().containsAll(Arrays.asList("itemId", "lblItemName", "txtPassword")));
        // A repeating section's own name is not a property; only its key element and other
        // elements are.
        assertFalse(siteSpec.getSortedPropertyNames().contains("products"));
    }

    @Test
    public void siteSpecLoadsFromXlsAndFromItsJsonForm()
    {
        SiteSpec fromXls = project.getSiteSpec();
        assertExampleSiteSpec(fromXls);
        // chkRemember keeps a detection method other than the default, which the xls reader has to
        // carry over.
        assertEquals("BySize", fromXls.getPageSpec("pgHome").getSectionSpec("loginForm").getElementSpec("chkRemember").getDetectionMethod());

        String json = new File(root, "demo/resources/SiteSpec.json").getPath();
        // The json form is written from the loaded spec, so the same assertions show that writing
        // and reading json loses nothing they check.
        new SiteSpecWriterImpl().saveSiteSpec(fromXls, json);
        assertExampleSiteSpec(SiteSpecReaderImpl.getInstance().getSiteSpec(json));
    }

    @Test
    public void flowLoadsItsTransitions()
    {
        TestDataFlow flow = project.getTestDataFlow("Login.xls");
        List<TestDataTransition> transitions = flow.getTransitions();
        // Login.xls holds ten transitions; the first asserts that btnLogin is enabled.
        assertEquals(10, transitions.size());
        TestDataTransition first = transitions.get(0);
        assertEquals("AssertElementEnabled", first.getTransitionTestDataAction().getName());
        assertEquals("btnLogin", first.getInputTestDataOrSuite().getTestControl().getActionParameter());
        // The action parameter can be read both directly and as the actionParameter1 property of
        // the test control.
        assertEquals("btnLogin", first.getInputTestDataOrSuite().getTestControl().getPropertyValue("actionParameter1"));
        TestDataTransition fill = transitions.get(3);
        // Transition 3 takes a whole data suite as input and expects the Login.xls suite back on
        // pgHome.
        assertEquals(TestDataType.TEST_DATA_SUITE, fill.getInputTestDataOrSuite().getTestDataType());
        assertEquals("Login.xls", fill.getExpectedTestDataSuite().getId());
        assertEquals("pgHome", fill.getToPageSpec().getName());
        TestDataTransition fillOne = project.getTestDataFlow("Misc.xls").getTransitions().get(8);
        // In Misc.xls transition 8 takes one data set instead of a suite; its LOCAL values include
        // txtUsername bob.
        assertEquals(TestDataType.TEST_DATA, fillOne.getInputDataType());
        assertEquals("bob", fillOne.getInputTestDataOrSuite().getTestData("LOCAL").getPropertyValue("txtUsername"));
    }

    @Test
    public void flowWithARowMissingItsActionDoesNotLoad() throws Exception
    {
        File file = new File(root, "demo/resources/flows/Misc.xls");
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file));
        HSSFSheet sheet = workbook.getSheet("Misc");
        // Removes the action cell of row 3; one transition without an action must make the whole
        // flow load as null.
        sheet.getRow(3).removeCell(sheet.getRow(3).getCell(TestFlowConstants.COLUMN_TRANSITION_ACTION));
        workbook.write(new FileOutputStream(file));
        workbook.close();
        assertNull(project.getTestDataFlow("Misc.xls"));
    }

    @Test
    public void dataSuiteKeepsColumnOrderAndBlankCells() throws Exception
    {
        File file = new File(root, "demo/resources/data_LOCAL/Login.xls");
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file));
        // Row 2 is the second data set and column 2 is txtPassword; an empty string there stands
        // for a blank cell.
        workbook.getSheet("Login").getRow(2).getCell(2).setCellValue("");
        workbook.write(new FileOutputStream(file));
        workbook.close();

        TestDataSuite suite = LocalPersistenceService.getCurrent().loadTestDataSuiteById("LOCAL", "Login.xls");
        assertEquals(2, suite.size());
        assertEquals(Arrays.asList("TEST_DATA_ID", "txtUsername", "txtPassword", "selCountry", "Testcase"), suite.getTestProperties());
        TestData bob = suite.getTestDataById("Login-2");
        // A blank cell keeps its key in the properties but with a null value, so the column order
        // stays complete.
        assertTrue(bob.getProperties().containsKey("txtPassword"));
        assertNull(bob.getPropertyValue("txtPassword"));
        assertEquals("%pwd, CPF%", suite.getTestDataByIndex(0).getPropertyValue("txtPassword"));
        // Data sets can also be found by id across the environment, without naming the suite.
        assertEquals("Portugal", LocalPersistenceService.getCurrent().loadTestDataById("LOCAL", "Login-2").getPropertyValue("selCountry"));
    }

    /**
     * Moves a row down, leaving the rows it passes over empty, as a spreadsheet saves them.
     */
    private static void moveRowDown(HSSFSheet sheet, int row, int by)
    {
        // After the shift the row lies at row + by; the loop drops any Row objects left in the
        // gap, so getRow returns null there. Example: row 4 by 2 ends at row 6 with rows 4 and 5
        // empty.
        sheet.shiftRows(row, row, by);
        for (int r = row; r < row + by; r++)
        {
            if (sheet.getRow(r) != null)
            {
                sheet.removeRow(sheet.getRow(r));
            }
        }
    }

    @Test
    public void siteSpecSheetsWithEmptyRowsLoadEveryRowAndSkipAnElementWithoutType() throws Exception
    {
        SiteSpec original = project.getSiteSpec();
        File file = new File(root, "demo/resources/SiteSpec.xls");
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file));
        for (String sheetName : new String[] {"Pages", "Sections", "Elements"})
        {
            HSSFSheet sheet = workbook.getSheet(sheetName);
            // The last row of each of the three sheets moves down by one, leaving one empty row
            // before it.
            moveRowDown(sheet, sheet.getLastRowNum(), 1);
        }
        HSSFRow untyped = workbook.getSheet("Elements").createRow(workbook.getSheet("Elements").getLastRowNum() + 1);
        // The sixth cell, the element type, is empty, so this element has to be skipped when
        // loading.
        String[] cells = {"pgHome", "loginForm", "txtUntyped", "id", "untyped", ""};
        for (int i = 0; i < cells.length; i++)
        {
            untyped.createCell(i).setCellValue(cells[i]);
        }
        workbook.write(new FileOutputStream(file));
        workbook.close();

        SiteSpec loaded = SiteSpecReaderImpl.getInstance().getSiteSpec(file.getPath());
        // Every page, section and element key of the original must be found, so the rows after the
        // gaps are read; txtUntyped is not in the original, so the comparison also fails if it is
        // loaded.
        assertEquals(original.getPageNames(), loaded.getPageNames());
        for (PageSpec page : original.getPageSpecs().values())
        {
            assertEquals(page.getSectionSpecs().keySet(), loaded.getPageSpec(page.getName()).getSectionSpecs().keySet());
            for (I_SectionSpec section : page.getSectionSpecs().values())
            {
                assertEquals(section.getElementSpecs().keySet(),
                    loaded.getPageSpec(page.getName()).getSectionSpec(section.getName()).getElementSpecs().keySet());
            }
        }
    }

    @Test
    public void jsonSiteSpecWithAnIncompleteElementOrSectionFailsToLoad() throws Exception
    {
        String json = new File(root, "demo/resources/SiteSpec.json").getPath();
        new SiteSpecWriterImpl().saveSiteSpec(project.getSiteSpec(), json);
        String text = FileUtils.readFileToString(new File(json), "UTF-8");
        // Two edits: the first removes the first identifiedBy field, the second the name of the
        // loginForm section. replaceFirst depends on the writer's exact spacing; if a pattern does
        // not match, the text is unchanged, loads, and the AssertionError below fails the test.
        for (String incomplete : new String[] {text.replaceFirst("\"identifiedBy\": \"id\",", ""), text.replaceFirst("\"name\": \"loginForm\",", "")})
        {
            FileUtils.writeStringToFile(new File(json), incomplete, "UTF-8");
            try
            {
                SiteSpecReaderImpl.getInstance().getSiteSpec(json);
                throw new AssertionError("loaded without an error");
            }
            catch (JsonParseException e)
            {
                // expected
            }
        }
    }

    @Test
    public void flowWithBlankRowsBetweenTransitionsLoadsThemAll() throws Exception
    {
        File file = new File(root, "demo/resources/flows/Browse.xls");
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file));
        // Row 4 moves to row 6, leaving two blank rows between transitions; all three transitions
        // must still load.
        moveRowDown(workbook.getSheet("Browse"), 4, 2);
        workbook.write(new FileOutputStream(file));
        workbook.close();
        assertEquals(3, project.getTestDataFlow("Browse.xls").getTransitions().size());
    }

    @Test
    public void dataSuiteReadsANumericIdAColumnAfterAnEmptyHeadingAndRowsAfterBlankOnes() throws Exception
    {
        File file = new File(root, "demo/resources/data_LOCAL/Login.xls");
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(file));
        HSSFSheet sheet = workbook.getSheet("Login");
        for (int r = 0; r <= sheet.getLastRowNum(); r++)
        {
            HSSFRow row = sheet.getRow(r);
            // getLastCellNum is one past the last index, so c starts at the last cell. Copying
            // from the right end leftwards shifts every cell from column 2 one place right without
            // overwriting a value before it is copied.
            for (int c = row.getLastCellNum() - 1; c >= 2; c--)
            {
                row.createCell(c + 1).setCellValue(row.getCell(c).getStringCellValue());
            }
            // Column 2 is then emptied in every row, including the heading row, leaving a column
            // with an empty heading before txtPassword.
            row.removeCell(row.getCell(2));
        }
        // The first data set's id becomes the number 7 instead of text.
        sheet.getRow(1).getCell(0).setCellValue(7);
        // Moves the second data set from row 2 to row 4, with two blank rows above it.
        moveRowDown(sheet, 2, 2);
        workbook.write(new FileOutputStream(file));
        workbook.close();

        TestDataSuite suite = LocalPersistenceService.getCurrent().loadTestDataSuiteById("LOCAL", "Login.xls");
        assertEquals(2, suite.size());
        // The empty heading column is skipped, so the property list is the same as in the unedited
        // file.
        assertEquals(Arrays.asList("TEST_DATA_ID", "txtUsername", "txtPassword", "selCountry", "Testcase"), suite.getTestProperties());
        // The numeric id is found as "7", with the password that moved one column right.
        assertEquals("%pwd, CPF%", suite.getTestDataById("7").getPropertyValue("txtPassword"));
        assertEquals("Portugal", suite.getTestDataById("Login-2").getPropertyValue("selCountry"));
    }
}
