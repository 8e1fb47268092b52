/*
 * Runs each command switch of RegressionEdgeUtilsRunner.main against a fresh copy of the example
 * project and checks the workbooks and spec files it writes there. Each test first edits or reads
 * files under the copied demo directory, calls main with one switch, and then reloads the results
 * through the project's own readers or through Apache POI. The columnOf helper turns a sheet's
 * first column into one space-separated string, so that whole cell values can be looked for. Only
 * the site spec generation test needs the local HTTP server, which it starts itself.
 */
package com.talrezo.site.test.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.talrezo.site.test.ExampleProject;
import com.talrezo.site.test.model.ElementSpec;
import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SelectFieldSpec;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TextFieldSpec;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.fileexport.SiteSpecWriterImpl;
import com.talrezo.site.test.model.fileimport.SiteSpecReaderImpl;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;

import java.io.File;
import java.io.FileInputStream;
import java.io.UncheckedIOException;

import org.apache.poi.hssf.usermodel.HSSFDataValidation;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

/**
 * The utility commands on a copy of the example project.
 */
public class RegressionEdgeUtilsRunnerTest
{
    /**
     * Demo directory inside the copy made for the current test, so no test sees another's output.
     */
    private File project;

    /**
     * JUnit runs this before every test, so every main call below works on untouched example
     * files.
     */
    @Before
    public void copyProject() throws Exception
    {
        project = new File(ExampleProject.copy(), "demo");
    }

    /**
     * Joins the text of column 0 of every row, each value followed by one space. Searching for "
     * name " then matches a whole cell and not part of a longer name, but only from the second
     * filled row on, since the first value has no space before it.
     */
    private static String columnOf(File workbookFile, String sheetName) throws Exception
    {
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(workbookFile));
        HSSFSheet sheet = workbook.getSheet(sheetName);
        String column = "";
        // getLastRowNum is the last row index, not a count, hence <= here; rows and cells that
        // were never written come back as null and are skipped.
        for (int r = 0; r <= sheet.getLastRowNum(); r++)
        {
            if (sheet.getRow(r) != null && sheet.getRow(r).getCell(0) != null)
            {
                column += sheet.getRow(r).getCell(0).getStringCellValue() + ' ';
            }
        }
        // The workbook is closed here, but the FileInputStream opened for it is not closed by this
        // code.
        workbook.close();
        return column;
    }

    @Test
    public void dataTemplatesArePerPageAndPerOwnSection() throws Exception
    {
        // Templates go under resources/templates: one workbook per page and one per section the
        // page owns. The welcome page's header section is a reference to the home page's header,
        // so the check below expects no file for it.
        RegressionEdgeUtilsRunner.main(new String[] {"-GEN_DATA_TEMPLATES"});
        File templates = new File(project, "resources/templates");
        assertTrue(new File(templates, "pgHome/pgHome.xls").exists());
        assertTrue(new File(templates, "pgHome/pgHome-section-loginForm.xls").exists());
        assertFalse(new File(templates, "pgWelcome/pgWelcome-section-header.xls").exists());
        // The products section is repeating; its hiddenProperties sheet must list both its own key
        // element and properties from other pages, such as the home page's txtUsername.
        String properties = columnOf(new File(templates, "pgList/pgList-section-products.xls"), "hiddenProperties");
        assertTrue(properties, properties.contains(" itemId ") && properties.contains(" txtUsername "));
    }

    @Test
    public void flowTemplateLoadsAsAFlowStartingAtTheHomePage() throws Exception
    {
        RegressionEdgeUtilsRunner.main(new String[] {"-GEN_FLOW_TEMPLATE"});
        File template = new File(project, "resources/templates/TestFlow.xls");
        TestDataFlow flow = LocalPersistenceService.getCurrent().getTestFlowReader().testFlowFromExcel(template);
        // The generated template is expected to hold three transitions, start at pgHome, and have
        // a Click as its first action.
        assertEquals(3, flow.getTransitions().size());
        assertEquals("pgHome", flow.getFlowProperties().getProperty("startPageName"));
        assertEquals("Click", flow.getTransitions().get(0).getTransitionTestDataAction().getName());

        // the control drop-down of the first transition lists the elements of the page before it
        HSSFWorkbook workbook = new HSSFWorkbook(new FileInputStream(template));
        String controlColumns = "";
        // Only validations whose first formula starts with INDIRECT are counted as control
        // drop-downs; String.valueOf turns a missing formula into "null", so those are skipped
        // instead of failing.
        for (HSSFDataValidation validation : workbook.getSheet(flow.getFlowId()).getDataValidations())
        {
            if (String.valueOf(validation.getValidationConstraint().getFormula1()).startsWith("INDIRECT"))
            {
                // First column numbers are appended as text, so a result of "3" means exactly one
                // such drop-down, in column 3; two would give e.g. "33".
                controlColumns += validation.getRegions().getCellRangeAddress(0).getFirstColumn();
            }
        }
        workbook.close();
        assertEquals("3", controlColumns);
    }

    @Test
    public void updateRefDataListsANewElementAndKeepsTheWorkbooksLoadable() throws Exception
    {
        String siteSpecFile = new File(project, "resources/SiteSpec.xls").getPath();
        SiteSpec siteSpec = SiteSpecReaderImpl.getInstance().getSiteSpec(siteSpecFile);
        // Adds an element the data and flow workbooks do not know yet, then saves it back into the
        // same SiteSpec.xls that the command reads.
        siteSpec.getPageSpec("pgAlert").getSectionSpec("alertSection").addSpec(new ElementSpec("btnAnother", "id", "another", null));
        new SiteSpecWriterImpl().saveSiteSpec(siteSpec, siteSpecFile);

        RegressionEdgeUtilsRunner.main(new String[] {"-UPDATE_REF_DATA"});
        // After the update the new element appears in the hidden property lists of both a data
        // workbook and a flow workbook.
        assertTrue(columnOf(new File(project, "resources/data_LOCAL/Login.xls"), "hiddenProperties").contains(" btnAnother "));
        assertTrue(columnOf(new File(project, "resources/flows/Misc.xls"), "hiddenProperties").contains(" btnAnother "));
        // Both edited workbooks must still load: the Login suite keeps its two data sets and the
        // Misc flow is not null.
        assertEquals(2, LocalPersistenceService.getCurrent().getTestDataReader().testDataSuiteFromExcel("LOCAL", "Login.xls").size());
        assertNotNull(LocalPersistenceService.getCurrent().getTestFlowReader().testFlowFromExcel(new File(project, "resources/flows/Misc.xls")));
    }

    @Test
    public void formatConvertToJsonAndBackKeepsPagesSectionsAndElementClasses() throws Exception
    {
        // Converts xls to json and the json back into a second xls, so the check compares the
        // original with a workbook that went through both formats.
        RegressionEdgeUtilsRunner.main(new String[] {"-FORMAT_CONVERT", "resources/SiteSpec.xls", "resources/SiteSpec.json"});
        RegressionEdgeUtilsRunner.main(new String[] {"-FORMAT_CONVERT", "resources/SiteSpec.json", "resources/Back.xls"});
        SiteSpec original = SiteSpecReaderImpl.getInstance().getSiteSpec(new File(project, "resources/SiteSpec.xls").getPath());
        SiteSpec back = SiteSpecReaderImpl.getInstance().getSiteSpec(new File(project, "resources/Back.xls").getPath());
        assertEquals(original.getPageNames(), back.getPageNames());
        for (PageSpec page : original.getPageSpecs().values())
        {
            for (I_SectionSpec section : page.getSectionSpecs().values())
            {
                I_SectionSpec copy = back.getPageSpec(page.getName()).getSectionSpec(section.getName());
                // Beyond page and element names, each section keeps its reference flag and each
                // element keeps its exact class, such as a text or select field.
                assertEquals(section.isReference(), copy.isReference());
                assertEquals(section.getElementSpecs().keySet(), copy.getElementSpecs().keySet());
                for (ElementSpec element : section.getElementSpecs().values())
                {
                    assertSame(element.getClass(), copy.getElementSpec(element.getName()).getClass());
                }
            }
        }
    }

    @Test(expected = UncheckedIOException.class)
    public void formatConvertToAFileThatCannotBeWrittenFails() throws Exception
    {
        // The target lies below SiteSpec.xls, which is a file, so no directory can be made for it
        // and the write has to fail with UncheckedIOException.
        RegressionEdgeUtilsRunner.main(new String[] {"-FORMAT_CONVERT", "resources/SiteSpec.xls", "resources/SiteSpec.xls/SiteSpec.json"});
    }

    @Test
    public void genSiteSpecAddsTheConfiguredPageWithItsElements() throws Exception
    {
        // The generator reads the configured page from the local server, so it has to be running
        // first.
        ExampleProject.startServer();
        RegressionEdgeUtilsRunner.main(new String[] {"-GEN_SITESPEC"});
        SiteSpec siteSpec = SiteSpecReaderImpl.getInstance().getSiteSpec(new File(project, "resources/SiteSpec.xls").getPath());
        I_SectionSpec form = siteSpec.getPageSpec("pgContact").getSectionSpec("contactForm");
        assertSame(TextFieldSpec.class, form.getElementSpec("fldEmail").getClass());
        assertSame(SelectFieldSpec.class, form.getElementSpec("lstTopic").getClass());
        // Element names come from the generated spec: btnReset__secondary is found by the value
        // button.reset.secondary.
        assertEquals("send", form.getElementSpec("btnSend").getIdentifiedByValue());
        assertEquals("button.reset.secondary", form.getElementSpec("btnReset__secondary").getIdentifiedByValue());
        // The home page's existing login form must survive, so generation adds the new page
        // instead of replacing the spec.
        assertNotNull(siteSpec.getPageSpec("pgHome").getSectionSpec("loginForm").getElementSpec("txtUsername"));
    }
}
