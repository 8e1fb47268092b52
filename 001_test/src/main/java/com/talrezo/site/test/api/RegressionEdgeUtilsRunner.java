/*
 * Command-line utilities that work on local files: they generate Excel data templates per page and
 * section, a flow template and a site spec, update reference data per environment, and convert
 * site spec files between xls and json. initialize always uses local persistence, loads the
 * project named by the projectName system property and builds the writers the commands use, so the
 * writers stay null until it runs. getInstance returns a lazily created, already initialized
 * shared instance, while main builds a separate instance that is initialized through run.
 */
package com.talrezo.site.test.api;

import com.talrezo.site.test.model.I_SectionSpec;
import com.talrezo.site.test.model.PageSpec;
import com.talrezo.site.test.model.SiteSpec;
import com.talrezo.site.test.model.TestDataSuite;
import com.talrezo.site.test.model.fileexport.SiteSpecWriterImpl;
import com.talrezo.site.test.model.fileexport.TestDataWriter;
import com.talrezo.site.test.model.fileexport.TestFlowWriter;
import com.talrezo.site.test.model.fileimport.SiteSpecReaderImpl;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.project.TestProjectFactory;
import com.talrezo.site.test.project.TestProjectImpl;
import com.talrezo.site.test.utils.SiteSpecGenerator;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Level;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;

public class RegressionEdgeUtilsRunner extends AbstractRegressionEdgeRunner {

  private static String[] COMMANDS = { "-GEN_DATA_TEMPLATES", "-GEN_FLOW_TEMPLATE", "-UPDATE_REF_DATA", "-FORMAT_CONVERT",
      "-GEN_SITESPEC" };
  
  private TestDataWriter testDataWriter;
  
  private TestFlowWriter testFlowWriter;
  
  /**
   * Set only by getInstance; main does not use it.
   */
  private static RegressionEdgeUtilsRunner instance;
  
  public static RegressionEdgeUtilsRunner getInstance() {
    if (instance == null) {
      instance = new RegressionEdgeUtilsRunner(COMMANDS);
      // Initialized here because run is not called on this instance, and without this the writers
      // would stay null.
      instance.initialize();
    }
    return instance;
  }
  
  public RegressionEdgeUtilsRunner(String[] commands) {
    super(commands);
  }

  @Override
  protected void initialize() {
    // Local persistence is used whatever serverUrl holds, unlike the flow runner.
    LocalPersistenceService.initializeCurrent();
    setPersistenceService(LocalPersistenceService.getCurrent());
    // Must follow setPersistenceService so the parent hands the local service to
    // TestProjectFactory before getCurrent is used below.
    super.initialize();
    String projectName = System.getProperty("projectName");
    TestProjectImpl testProject = (TestProjectImpl) TestProjectFactory.getCurrent()
        .getTestProject(projectName);
    setTestProject(testProject);
    testDataWriter = new TestDataWriter();
    testFlowWriter = new TestFlowWriter(LocalPersistenceService.getCurrent());
  }

  public static void main(String[] args) {

    RegressionEdgeUtilsRunner utilsRunner = new RegressionEdgeUtilsRunner(COMMANDS);

    utilsRunner.run(args);
  }

  public void generateSiteSpec() {
    SiteSpecGenerator siteSpecGenerator = new SiteSpecGenerator(getTestProject());
    try {
      // Any exception is logged with its stack trace and not rethrown, so run still logs
      // completion.
      siteSpecGenerator.generateSiteSpec();
    }
    catch (Exception e) {
      logger.log(Level.SEVERE, e.getMessage(), e);
    }
  }

  public void generateDataTemplates() {

    TestDataWriter testDataWriter = getTestDataWriter();

    Map<String, PageSpec> pageSpecs = getTestProject().getSiteSpec().getPageSpecs();
    // For each page spec, one directory under the templates directory holds a page-level workbook
    // plus one workbook for each non-reference section. For example, page pgHome with section s1
    // yields pgHome/pgHome.xls and pgHome/pgHome-section-s1.xls.
    for (String restrictToPageSpecId : pageSpecs.keySet()) {
      try {
        PageSpec restrictToPageSpec = pageSpecs.get(restrictToPageSpecId);
        String pageDirName = getRootDirectory() + DIR_TEMPLATES + restrictToPageSpecId + '/';
        // forceMkdir creates missing parent directories and does not fail when the directory
        // already exists.
        FileUtils.forceMkdir(new File(pageDirName));
        testDataWriter.testDataSuiteToExcel(new TestDataSuite(restrictToPageSpecId),
            pageDirName + restrictToPageSpecId + ".xls", restrictToPageSpecId, null);
        Map<String, I_SectionSpec> sectionSpecs = restrictToPageSpec.getSectionSpecs();
        for (String restrictToSectionId : sectionSpecs.keySet()) {
          I_SectionSpec sectionSpec = restrictToPageSpec.getSectionSpec(restrictToSectionId);
          // Reference sections get no workbook of their own.
          if (!sectionSpec.isReference()) {
            testDataWriter.testDataSuiteToExcel(new TestDataSuite(restrictToPageSpecId),
                pageDirName + restrictToPageSpecId + '-' + "section-" + restrictToSectionId + ".xls",
                restrictToPageSpecId, restrictToSectionId);
          }
        }
      }
      catch (IOException e) {
        // An IOException skips only the rest of that page; the remaining pages are still
        // processed.
        logger.log(Level.SEVERE, e.getMessage(), e);
      }
    }

  }

  private TestDataWriter getTestDataWriter() {
    return testDataWriter;
  }

  private TestFlowWriter getTestFlowWriter() {
    return testFlowWriter;
  }

  public void updateExternalReferenceData() {
    // Reference data is updated for each environment first, then once for test flows.
    String[] environments = getTestProject().getEnvironments();
    for (int i = 0; i < environments.length; i++) {
      String env = environments[i];
      getTestDataWriter().updateReferenceDataForEnv(env);
    }
    getTestFlowWriter().updateReferenceData();
  }

  public void generateFlowTemplate() {
    Properties flowProperties = new Properties();
    // The site spec name is copied from the project properties, while the start page and id are
    // fixed values.
    flowProperties.setProperty("siteSpec", getTestProject().getProperties().getProperty("siteSpec"));
    flowProperties.setProperty("startPageName", "pgHome");
    flowProperties.setProperty("id", "flowTemplate");
    getTestFlowWriter().testDataFlowTemplateToExcel(flowProperties, getRootDirectory() + DIR_TEMPLATES + "TestFlow.xls");
  }

  @Override
  protected void doRun(String command, String[] args) {
    switch (command) {
    case "-GEN_DATA_TEMPLATES":
      generateDataTemplates();
      break;
    case "-GEN_FLOW_TEMPLATE":
      generateFlowTemplate();
      break;
    case "-UPDATE_REF_DATA":
      updateExternalReferenceData();
      break;
    case "-FORMAT_CONVERT":
      // Exactly three arguments are required: the command, then the source and target file names.
      if (args.length != 3) {
        logger.log(Level.SEVERE, "FORMAT_CONVERT command expect 2 arguments: source and target filenames");
        return;
      }
      formatConvert(args[1], args[2]);
      break;
    case "-GEN_SITESPEC":
      generateSiteSpec();
      break;

    default:
      break;
    }

  }

  public void formatConvert(String sourceFileName, String targetFileName) {
    String sourceExt = FilenameUtils.getExtension(sourceFileName);
    String targetExt = FilenameUtils.getExtension(targetFileName);

    // && binds tighter than ||, so only the pairs xls-to-json and json-to-xls pass. Same-extension
    // pairs such as xls-to-xls are rejected, and extensions are compared case-sensitively, so
    // "XLS" is refused.
    if ("xls".equals(sourceExt) && "json".equals(targetExt) || "json".equals(sourceExt) && "xls".equals(targetExt)) {
      // Each file name is appended directly to the root directory, with no separator inserted
      // between them.
      SiteSpec siteSpec = SiteSpecReaderImpl.getInstance().getSiteSpec(getRootDirectory() + sourceFileName);
      new SiteSpecWriterImpl().saveSiteSpec(siteSpec, getRootDirectory() + targetFileName);
    }
    else {
      logger.log(Level.SEVERE, "One of the file formats is invalid. Supported formats are json and xls");
    }
  }

}
