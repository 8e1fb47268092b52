/*
 * Builds the main frame: the menu bar across the top, the run and debug panels side by side in the
 * middle, and a vertical split pane at the bottom with the error view above the transition table.
 * main builds the frame on the Swing event thread and shows it directly. openWindow, when called,
 * first plays a splash animation through showSplashScreen, demoSplash and renderSplashFrame. It
 * then writes the root directory into the error view, hides the debug view, and only then shows
 * the frame. The getters expose the views and the site-spec dialog so other code can fill them and
 * attach listeners.
 */
package com.talrezo.site.test.ui.view;

import com.talrezo.site.test.model.TestDataConstants;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Graphics2D;
import java.awt.SplashScreen;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.border.BevelBorder;

public class RegressionEdgeUI extends JFrame {

    /**
     * Launch the application.
     */
    public static void main(String[] args) {
        // invokeLater runs construction on the event dispatch thread, where Swing expects
        // components to be created and shown; an exception thrown while building is printed and
        // the launcher just returns.
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                try {
                    RegressionEdgeUI window = new RegressionEdgeUI();
                    window.setVisible(true);

                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /***
      * Views
     *
     */
    private final MenuView menuView = new MenuView();
    private final DebugView debugView = new DebugView();
    private final UIErrorView errorView = new UIErrorView();
    private final JPanel bottomPane = new JPanel();
    private RunView runView = new RunView();
    /**
     * getSplashScreen returns null when the JVM started without a splash image, which is why
     * closeSplash and showSplashScreen test for null.
     */
    private SplashScreen splash = SplashScreen.getSplashScreen();
    private final JSplitPane splitPane = new JSplitPane();
    private JPanel topPane = new JPanel();
    private TransitionTableView transitionTableView = new TransitionTableView();
    /**
     * Field initializers run before the constructor body; passing this makes the frame the
     * dialog's owner, and true makes it modal, so setVisible(true) on it blocks until the dialog
     * is hidden.
     */
    private final JDialog siteSpecGenerateDialog = new JDialog(this, "Generate Site Spec", true);

    public RegressionEdgeUI() {
        super("OE RegressionEdge");
        setIconImage(Toolkit.getDefaultToolkit().getImage(RegressionEdgeUI.class.getResource("/talrezo.jpg")));
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // The pack call at the end of the constructor replaces this 1000 by 900 size with one
        // derived from the children's preferred sizes.
        setSize(1000, 900);

        getContentPane().setLayout(new BorderLayout(0, 0));

        getContentPane().add(menuView, BorderLayout.NORTH);

        runView.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        // The cast works because a new JPanel uses FlowLayout by default; giving topPane another
        // layout first would make it throw ClassCastException.
        FlowLayout flowLayout = (FlowLayout) topPane.getLayout();
        flowLayout.setAlignment(FlowLayout.LEFT);
        topPane.add(runView);

        debugView.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        topPane.add(debugView);
        getContentPane().add(topPane, BorderLayout.CENTER);

        splitPane.setOrientation(JSplitPane.VERTICAL_SPLIT);
        splitPane.setPreferredSize(new Dimension(800, 420));
        getContentPane().add(splitPane, BorderLayout.SOUTH);
        errorView.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        errorView.setPreferredSize(new Dimension(100, 200));
        // "top" and "bottom" are the values of JSplitPane.TOP and JSplitPane.BOTTOM, so in this
        // vertical split the error view sits above the transition table.
        splitPane.add(errorView, "top");
        transitionTableView.setBorder(new BevelBorder(BevelBorder.LOWERED, null, null, null, null));
        transitionTableView.setPreferredSize(new Dimension(100, 200));

        splitPane.add(transitionTableView, "bottom");
        pack();
        createSiteSpecGenerateDialog();
    }

    private void closeSplash() {
        if (splash != null) {
            splash.close();
        }
    }

    private void createSiteSpecGenerateDialog() {
        SiteSpecGenerateView siteSpecGenerateView = new SiteSpecGenerateView();
        siteSpecGenerateDialog.setContentPane(siteSpecGenerateView);
        siteSpecGenerateDialog.pack();
        // Cancel only hides the dialog, so the same view keeps its state for the next time the
        // dialog is shown.
        siteSpecGenerateView.getBtnCancel().addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent evt) {
                siteSpecGenerateDialog.setVisible(false);
            }
        });
    }

    private void demoSplash(Graphics2D g) {
        // showSplashScreen returns null when there is no splash, so this check also keeps
        // splash.update from running on a null splash.
        if (g == null) {
            return;
        }
        // Each pass draws a frame and update pushes it to the screen; 100 frames at 90 ms each
        // keep the calling thread busy for about nine seconds.
        for (int i = 0; i < 100; i++) {
            renderSplashFrame(g, i);
            splash.update();
            try {
                Thread.sleep(90);
            }
            catch (InterruptedException e) {
                // interruption only shortens the splash animation
            }
        }
    }

    public DebugView getDebugView() {
        return debugView;
    }

    public UIErrorView getErrorView() {
        return errorView;
    }

    public JDialog getGenerateSiteSpecDialog() {
        return siteSpecGenerateDialog;
    }

    public MenuView getMenuView() {
        return menuView;
    }

    public RunView getRunView() {
        return runView;
    }

    public TransitionTableView getTransitionTableView() {
        return transitionTableView;
    }

    public void openWindow() {
        final Graphics2D g = showSplashScreen();
        demoSplash(g);

        // show the root dir in the error view
        final String rootDir = System.getProperty(TestDataConstants.VMARGS_ROOT_DIRECTORY);

        // If the system property is unset, rootDir is null and the concatenation shows the word
        // null.
        errorView.setText("Hello! The root folder is: \n" + rootDir + "\n");
        debugView.setVisible(false);

        pack();

        closeSplash();
        setVisible(true);
        this.toFront();
    }

    // just a little animating here, nothing fancy
    protected void renderSplashFrame(Graphics2D g, int frame) {
        final String[] comps = { "foo", "bar", "baz" };
        // The Clear composite erases the 200 by 40 box at (120,140) so the previous word does not
        // remain, and setPaintMode then restores normal drawing.
        g.setComposite(AlphaComposite.Clear);
        g.fillRect(120, 140, 200, 40);
        g.setPaintMode();
        g.setColor(Color.BLACK);
        // The word changes every five frames: frames 0 to 4 show foo, 5 to 9 bar, 10 to 14 baz,
        // and frame 15 wraps back to foo.
        g.drawString("Loading " + comps[(frame / 5) % 3] + "...", 120, 150);
    }

    private Graphics2D showSplashScreen() {
        if (splash != null) {
            final Graphics2D g = splash.createGraphics();
            if (g == null) {
                System.out.println("g is null");
            }
            return g;
        }
        return null;
    }

}
