/*
 * Provides the shared command-line flow for the runners: run checks the arguments and root
 * directory, prints usage on a bad call, rejects commands not in the configured list, then calls
 * initialize and hands off to the subclass doRun. Subclasses set the persistence service before
 * calling initialize here, because it passes that service to TestProjectFactory, and they also
 * fill in the test project.
 */
package com.talrezo.site.test.api;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.persistence.PersistenceService;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.project.TestProjectFactory;
import com.talrezo.site.test.project.TestProjectImpl;

import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.ArrayUtils;

public abstract class AbstractRegressionEdgeRunner implements TestDataConstants {

  /**
   * Matched case-sensitively against args[0], so a lower-case "help" is not treated as a help
   * request.
   */
  private static String[] HELP_OPTIONS = { "HELP", "-HELP", "-H" };

  protected static Logger logger = Logger.getLogger(AbstractRegressionEdgeRunner.class.getName());

  private String[] commands;

  private PersistenceService persistenceService;

  private TestProjectImpl testProject;

  public AbstractRegressionEdgeRunner(String[] commands) {
    this.commands = commands;
  }

  protected abstract void doRun(String command, String[] args);

  public String[] getCommands() {
    return commands;
  }

  public PersistenceService getPersistenceService() {
    return persistenceService;
  }

  public String getRootDirectory() {
    return LocalPersistenceService.getCurrent().getRootDirectory();
  }

  public TestProjectImpl getTestProject() {
    return testProject;
  }

  /**
   * Expects persistenceService to be set already; if it is still unset, the factory receives null.
   */
  protected void initialize() {
    TestProjectFactory.initializeCurrent(persistenceService);
  }

  public void run(String[] args) {

    String rootDir = getRootDirectory();

    // Usage is printed when no command is given, when the first argument is a help option, or when
    // no root directory is configured; the root directory is read from LocalPersistenceService's
    // current instance before initialize runs.
    if (args.length < 1 || ArrayUtils.contains(HELP_OPTIONS, args[0]) || rootDir == null || rootDir.isEmpty()) {
      logger.log(Level.SEVERE, "Usage: -DrootDir=<ROOT_DIR> <COMMAND> <ADDITIONAL PARAMS...>");
      logger.log(Level.SEVERE, "Valid commands are: ");
      for (int i = 0; i < getCommands().length; i++) {
        String command = getCommands()[i];
        logger.severe(command);
      }
      return;
    }
    String command = args[0];

    // A command must match one of the configured entries exactly, including its leading dash.
    if (!ArrayUtils.contains(getCommands(), command)) {
      logger.log(Level.SEVERE, "Unrecognized command: " + command);
      return;
    }

    initialize();

    doRun(command, args);

    logger.info("PROGRAM HAS FINISHED EXECUTION");
  }

  public void setCommands(String[] commands) {
    this.commands = commands;
  }

  public void setPersistenceService(PersistenceService persistenceService) {
    this.persistenceService = persistenceService;
  }

  public void setTestProject(TestProjectImpl testProject) {
    this.testProject = testProject;
  }
}
