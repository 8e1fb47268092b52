/*
 * Keeps the global settings of a test run: a copy of the project properties, the chosen
 * environment and its site URL, the logging level, the persistence service, the project and a test
 * runner. getInstance returns null until initializeInstance has run. Sub-contexts can be stacked.
 * Each one becomes the global instance and holds its own runner and properties, forwards
 * environment, URL, logging level, persistence service and project lookups up the parent chain,
 * and destroy returns to its parent.
 */
package com.talrezo.site.test.model.execution;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.persistence.PersistenceService;
import com.talrezo.site.test.project.TestProject;
import com.talrezo.site.test.project.TestProjectImpl;

import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.lang3.StringUtils;
import org.testng.internal.Utils;

/**
 * Singleton
 * 
 */
public class RuntimeContext implements TestDataConstants
{
    private static RuntimeContext instance;
    private static Logger logger = Logger.getLogger(RuntimeContext.class.getName());
    
    public static RuntimeContext getInstance()
    {
        return instance;
    }
    
    public static void initializeInstance(PersistenceService persistenceService, TestProjectImpl testProject)
    {
        instance = new RuntimeContext();
        // Properties are set first because setEnvironment below reads the "environment.<name>" key
        // from them. Working on a clone keeps later changes, such as the browser type, out of the
        // project's own Properties.
        instance.setProperties( (Properties) testProject.getProperties().clone() );
        instance.setTestProject(testProject);

        // A JVM system property overrides the project's default environment, and a blank value
        // counts as unset.
        String env = System.getProperty(VMARGS_ENV);
        
        // setting environment
        if ( StringUtils.isBlank(env) )
        {
            instance.setEnvironment(testProject.getDefaultEnvironment());
        }
        else
        {
            instance.setEnvironment(env);
        }
        
        instance.setPersistenceService(persistenceService);
        instance.setTestRunner(new TestRunnerImpl());
        
        
	    // The level comes from the system property, else from the project properties, else
	    // WARNING. An unknown level name makes Level.parse throw IllegalArgumentException, which
	    // propagates out of this method.
	    String loggingLevelString = System.getProperty(PROP_LOGGING_LEVEL);

	    if (Utils.isStringBlank(loggingLevelString))
	    {
	    	loggingLevelString = testProject.getProperties().getProperty(PROP_LOGGING_LEVEL);	
	    }
	    
	    if (!Utils.isStringBlank(loggingLevelString))
	    {
	        instance.loggingLevel = Level.parse(loggingLevelString);
	    }
	    
	    if (instance.loggingLevel == null)
	    {
	        instance.loggingLevel=Level.WARNING;
	    }
	    
	    // A non-blank browser system property replaces the browser type in the instance's property
	    // copy only.
	    if ( System.getProperty(VMARGS_BROWSER) != null && System.getProperty(VMARGS_BROWSER).trim().length() > 0 )
	    {
	        instance.getProperties().setProperty(PROP_BROWSER_TYPE, System.getProperty(VMARGS_BROWSER));
	    }
        
    }
    
    private boolean exitOnFirstError = false;

    private Level loggingLevel = null;
    
    private RuntimeContext parentContext;
    
    private PersistenceService persistenceService;
    
    private Properties properties;
    
    // where site url is located
    private String environment;

    private TestProject testProject;
    
    private TestRunnerImpl testRunner;
    
    // the web site under test's url
    private String webSiteUrl;

    private RuntimeContext()
    {
    }
    
    /**
     * Makes the sub-context the global instance until destroy restores the parent. It gets its own
     * runner and its own copy of the current properties. Environment, site URL, logging level,
     * persistence service and project are read from the parent.
     */
    public RuntimeContext createSubContext()
    {
        RuntimeContext subContext = new RuntimeContext();
        subContext.parentContext = this;
        subContext.setTestRunner(new TestRunnerImpl());
        subContext.setProperties( (Properties) getProperties().clone() );
        instance = subContext;
        return subContext;
    }
    
    /**
     * On the root context this only logs, and the global instance stays unchanged.
     */
    public void destroy()
    {
        if ( parentContext != null )
        {
            instance = parentContext;
        }
        else 
        {
            logger.log(Level.SEVERE, "Trying to destroy parent context. Do nothing.");
        }
    }
    

    public String getEnvironment()
    {
        // A value set on a sub-context itself is ignored here, because the lookup always goes to
        // the root of the chain.
        if ( parentContext != null )
        {
            return parentContext.getEnvironment();
        }
        return environment;
    }

    public Level getLoggingLevel()
    {
        if ( parentContext != null )
        {
            return parentContext.getLoggingLevel();
        }
        return loggingLevel;
    }

    public PersistenceService getPersistenceService()
    {
        if ( parentContext != null )
        {
            return parentContext.getPersistenceService();
        }
        return persistenceService;
    }
    
    public Properties getProperties()
    {
        return properties;
    }

    
 /**
  * Reaches the data-flow execution through this context's own runner, not the parent's.
  */
 public TestDataFlowExecution getTestDataFlowExecution()
 {
 	return getTestRunner().getTestDataFlowExecution();
 }

	public TestProject getTestProject()
	{
	    if ( parentContext != null )
	    {
	        return parentContext.getTestProject();
	    }
		return testProject;
	}

	public TestRunnerImpl getTestRunner()
	{
		return testRunner;
	}
	
	public String getWebSiteUrl()
	{
	    if ( parentContext != null )
	    {
	        return parentContext.getWebSiteUrl();
	    }
		return webSiteUrl;
	}

	public boolean isExitOnFirstError()
	{
		return exitOnFirstError;
	}

	/**
	 * Besides storing the name, this looks up the URL under "environment." plus the name in the
	 * current properties and trims it. For example, environment "qa" reads key "environment.qa".
	 * If that key is missing or blank, only an error is logged and any earlier URL stays.
	 */
	public void setEnvironment(String environment)
	{
	    this.environment = environment;
        String webURL = getProperties().getProperty("environment."+environment);        
	    if ( webURL!= null && webURL.trim().length()>0 )
	    {
	        setWebSiteUrl(webURL.trim());
	    }
	    else
	    {
	        logger.log(Level.SEVERE,"Unable to find website corresponding to environment {0} : ",environment);
	    }
	}

	public void setExitOnFirstError(boolean exitOnFirstError)
	{
		this.exitOnFirstError = exitOnFirstError;
	}

	public void setPersistenceService(PersistenceService persistenceService)
	{
		this.persistenceService = persistenceService;
	}

	public void setProperties(Properties properties)
	{
		this.properties = properties;
	}

	public void setTestProject(TestProject testProject)
	{
		this.testProject = testProject;
	}

	public void setTestRunner(TestRunnerImpl testRunner)
	{
		this.testRunner = testRunner;
	}

	public void setWebSiteUrl(String webSiteUrl)
	{
		this.webSiteUrl = webSiteUrl;
	}

	
}
