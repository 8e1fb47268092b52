/*
 * Starts the desktop application and wires its parts together. The main method picks the Nimbus
 * look and feel when it is installed and calls initialize. That sets up persistence, loads the
 * project named by a system property, initializes the RuntimeContext and UIModel singletons,
 * builds the main window and then the controllers. This order matters because the controllers read
 * those singletons as they are built. The controller then observes ProgressReporter and forwards
 * each progress report to the transition table, step and result controllers. Closing the window
 * stops the test runner.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.FlowExecutionContext;
import com.talrezo.site.test.model.execution.ProgressReporter;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.persistence.PersistenceService;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.project.TestProjectFactory;
import com.talrezo.site.test.project.TestProjectImpl;
import com.talrezo.site.test.ui.model.UIDataConstants;
import com.talrezo.site.test.ui.model.UIModel;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;
import com.talrezo.site.test.ui.view.SiteSpecGenerateView;

import java.awt.EventQueue;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.UIManager;

import org.openqa.selenium.remote.UnreachableBrowserException;

public class MainController implements Observer,UIDataConstants{
     
    private RegressionEdgeUI view;
    private MenuController menuController;
    private DebugViewController debugViewController;
    private RunViewController runViewController;
    /**
     * update forwards progress to this, the step and the result file controllers, so
     * createControllers must set these three before the first report arrives.
     */
    private TransitionsTableController transitionTableController;
    private StepController stepController;
    private WindowClosing windowClosing;
    private ResultFileLinkController resultFileController; 
    private UIModel modelContext;
    private Logger logger = Logger.getLogger(this.getClass().getName()); 
    
    /**
     * Return the main panel.
     * 
     * @return
     */
    public RegressionEdgeUI getView()
        {
        return view;
        }

    private void initialize()
        {
        // Persistence comes first: the project factory and the runtime context are both built on
        // this service.
        PersistenceService persistenceService = LocalPersistenceService.initializeCurrent();
        TestProjectFactory.initializeCurrent(persistenceService);
        String projectName = System.getProperty(TestDataConstants.VMARGS_PROJECT_NAME);
        // The project name comes from the JVM system property named by VMARGS_PROJECT_NAME; the
        // cast assumes the factory returns a TestProjectImpl.
        TestProjectImpl testProject = (TestProjectImpl) TestProjectFactory.getCurrent().getTestProject(projectName);
        RuntimeContext.initializeInstance(persistenceService, testProject);
        // UIModel must exist before createControllers, since DebugViewController reads its
        // properties and registers with it.
        modelContext = UIModel.initializeInstance();

        view = new RegressionEdgeUI();

        createControllers();

        // add observer @see update()
        ProgressReporter.getInstance().addObserver(this);

        view.addWindowListener(new WindowAdapter()
            {
                @Override
                public void windowClosing(WindowEvent e){
                    closeWindow(e);
                }
            });
        
        // The window is opened on the event dispatch thread, and the log handler gets the error
        // view only after that.
        EventQueue.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    view.openWindow();
                    setupLogAppender();
                }
            });
        
        
        }

    private void createControllers()
        {
        new PauseController(view.getDebugView().getPauseButton(), view);
        new ResumeController(view.getDebugView().getResumeButton(), view);
        stepController = new StepController(view.getDebugView().getStepButton(), view);
        new SliderController(view.getDebugView().getSpeedSlider(), view);
        new ShowDebugController(view.getRunView().getDebugCheckbox(),
        view);
        new HighlightController(view.getDebugView()
            .getHighlightCheckBox(), view);
        resultFileController = new ResultFileLinkController(view.getDebugView().getShowResultButton(), view, this);
        windowClosing = new WindowClosing(view, view);
        transitionTableController = new TransitionsTableController(view.getTransitionTableView());
        // Built before RunViewController, which takes it as a constructor argument.
        debugViewController = new DebugViewController(view.getDebugView());
        
        runViewController = new RunViewController(view.getRunView(), debugViewController);
        menuController = new MenuController(view);
        createSiteSpecGenerateViewControllers();
        }

    private void createSiteSpecGenerateViewControllers()
        {
        SiteSpecGenerateView generateSiteSpecView = (SiteSpecGenerateView) view.getGenerateSiteSpecDialog()
            .getContentPane();
        new SiteSpecGenerateController(generateSiteSpecView.getBtnGenerateSiteSpec(), view);
        }

    /**
        * Observer implementation. View updater.
        * 
        * @param obj
        * @param arg
        */
    @Override
    public void update(Observable obj, Object arg)
        {
        // The argument is cast without a check, as this observer is registered only with
        // ProgressReporter here.
        ProgressReporter progressReporter = (ProgressReporter) arg;
        if (progressReporter != null)
            {
            // Reports with transition index 0 skip the table and step updates; the status check
            // below still runs for them.
            if (progressReporter.getTransitionIndex() != 0)
                {
                // Locks this controller so that two reports can't interleave their table and step
                // updates.
                synchronized (this)
                    {
                    transitionTableController.update(progressReporter);
                    stepController.update(progressReporter.getTransitionIndex(), progressReporter.getTransitionSize());
                    }
                }
            // A finished or failed run enables the show result button.
            if (progressReporter.getStatus().equals(FlowExecutionContext.FlowExecutionState.FINISHED)
                || progressReporter.getStatus().equals(FlowExecutionContext.FlowExecutionState.FAILED))
                {
                resultFileController.update();
                }
            }
        }

    public static void main(String args[])
        {
        try
            {
            // Falls back to the default look and feel when Nimbus is not installed; a failure to
            // set it is logged and startup continues.
            for (UIManager.LookAndFeelInfo info : UIManager.getInstalledLookAndFeels())
                {
                if ("Nimbus".equals(info.getName()))
                    {
                    UIManager.setLookAndFeel(info.getClassName());
                    break;
                    }
                }
            }
        catch (Exception ex)
            {
            Logger.getLogger(RegressionEdgeUI.class.getName()).log(Level.SEVERE, null, ex);
            }

        MainController controller = new MainController();
        controller.initialize();
        }

    protected void setupLogAppender(){
        // Logger.getGlobal().getParent() is the root logger, whose handlers come from the logging
        // configuration.
        Handler[] handlers =  Logger.getGlobal().getParent().getHandlers(); // handlers configured in logging.properties
        for (int i = 0; i < handlers.length; i++)
            {
            // Only handlers of exactly the TextAreaAppender class, not subclasses, receive the
            // error view.
            if(handlers[i].getClass().equals(TextAreaAppender.class)){
                ((TextAreaAppender) handlers[i]).setErrorView(view.getErrorView());
            }
            }
    }
    
    public void closeWindow(WindowEvent  e) {
        try
            {
            // Stops the test runner when the window closes; an UnreachableBrowserException from
            // the browser side is ignored and any other exception is printed.
            RuntimeContext.getInstance().getTestRunner().stop();
            logger.info("Program terminated");
            }
        catch (UnreachableBrowserException browserException)
            {
            // Ignore client side error.
            }
        catch (Exception exception)
            {
           exception.printStackTrace();
            }
    }
}
