/*
 * Generates a page spec from the fields of the generate-site-spec dialog, then writes the
 * project's whole site spec to a file. The Generate button reads the page name, URL, file name,
 * section name and section identification and hands them to SiteSpecGenerator. The site spec is
 * saved only when generation did not throw an IOException.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.fileexport.SiteSpecWriterImpl;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;
import com.talrezo.site.test.ui.view.SiteSpecGenerateView;
import com.talrezo.site.test.utils.SiteSpecGenerator;

import java.awt.event.ActionEvent;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.AbstractButton;

public class SiteSpecGenerateController extends AbstractButtonController {
  private Logger logger = Logger.getLogger(SiteSpecGenerateController.class.getName());

  /**
   * Field initializers run during construction, so the generator is bound to the project the
   * runtime context holds at that moment, while saveSiteSpec looks the project up again on every
   * save.
   */
  private SiteSpecGenerator siteSpecGenerator = new SiteSpecGenerator(getTestProject());

  public SiteSpecGenerateController(AbstractButton button, RegressionEdgeUI view) {
    super(button, view);
  }

  private TestProject getTestProject() {
    return RuntimeContext.getInstance().getTestProject();
  }

  /**
   * Null, empty and whitespace-only strings all count as empty.
   */
  private boolean isEmpty(final String aString) {
    return aString == null || aString.trim().length() == 0;
  }

  @Override
  protected void buttonActionPerformed(ActionEvent evt) {
    // Works only when the dialog's content pane is a SiteSpecGenerateView; anything else throws
    // ClassCastException.
    SiteSpecGenerateView generateSiteSpecView =
        (SiteSpecGenerateView) this.view.getGenerateSiteSpecDialog().getContentPane();
    final String pageName = generateSiteSpecView.getTxtPageName().getText();
    final String url = generateSiteSpecView.getTxtUrl().getText();
    final String fileName = generateSiteSpecView.getTxtFileName().getText();
    final String sectionName = generateSiteSpecView.getTxtSectionName().getText();
    final String identifiedBy =
        (String) generateSiteSpecView.getCbIdentifiedBy().getSelectedItem();
    final String identifiedByValue = generateSiteSpecView.getTxtSectionIdentification().getText();
    String sectionIdentification = null;
    // Both parts must be non-blank: "id" and "main" give "id=main"; otherwise null is passed as
    // the identification.
    if (!isEmpty(identifiedBy) && !isEmpty(identifiedByValue)) {
      sectionIdentification = identifiedBy + "=" + identifiedByValue;
    }
    try {
      siteSpecGenerator.generatePageSpec(pageName, url, sectionName, sectionIdentification,
          fileName);
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Error while generating page spec.", e);
      // The site spec is saved only after a generation that succeeded.
      return;
    }
    saveSiteSpec();
  }

  private void saveSiteSpec() {
    // Plain concatenation of root directory, resources directory and file name, so any path
    // separators must come from those values.
    String siteSpecFileName = getResourcesDir() + getTestProject().getProperties().getProperty(
        TestDataConstants.PROP_SITE_SPEC_FILE_NAME);
    new SiteSpecWriterImpl().saveSiteSpec(getTestProject().getSiteSpec(), siteSpecFileName);
  }

  private String getResourcesDir() {
    return LocalPersistenceService.getCurrent().getRootDirectory() + TestDataConstants.DIR_RESOURCES;
  }
}
