/*
 * Builds the run panel: a row of combo boxes for execution type, browser and environment, then a
 * scrollable flow-files text area, a flow-files combo box, the Run button with a debug checkbox,
 * and a progress bar. The constructor first has initializeComponents fill the execution-type
 * choices and prepare the text area and progress bar. initializeLayout then places everything with
 * a GroupLayout. The panel attaches no listeners and leaves the environment and flow-files boxes
 * empty. Its getters expose each component so other code can fill them, react to Run and report
 * progress.
 */
package com.talrezo.site.test.ui.view;

import com.talrezo.site.test.ui.model.UIDataConstants;

import java.awt.Color;

import javax.swing.DefaultComboBoxModel;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

/**
 * Implementing UIDataConstants is what lets RUN_ONE_FLOW be used unqualified below.
 */
public class RunView extends JPanel implements UIDataConstants {

    /**
     * A fixed serialVersionUID ties this Serializable panel's serialized form to this value
     * instead of one computed from the class's members.
     */
    private static final long serialVersionUID = 1L;
    /**
     * browserBox is built from this array, so these three names are its choices and FIREFOX, the
     * first, is selected initially.
     */
    private String[] BROWSERS = { "FIREFOX", "CHROME", "IE" };

    private JComboBox browserBox = new JComboBox(BROWSERS);
    private JComboBox envBox = new JComboBox();
    private JComboBox flowExecutionTypeBox = new JComboBox();
    private JScrollPane flowFilesScrollPane = new JScrollPane();
    private JComboBox flowFilesBox = new JComboBox();
    private JTextArea flowFilesTextArea = new JTextArea();
    private JButton runButton = new JButton("Run");
    private JCheckBox debugCheckbox = new JCheckBox("Show Debug Panel");
    private JProgressBar progressBar = new JProgressBar();

    /**
     * Field initializers have already created every component, so initializeComponents only
     * configures them and initializeLayout only arranges them.
     */
    public RunView() {
        initializeComponents();
        initializeLayout();
    }

    private void initializeComponents() {

        // The model lists four entries, starting with a "select flow" placeholder. Selecting
        // RUN_ONE_FLOW next makes it the default instead of the placeholder. Because the box is
        // not editable, that selection takes effect only because RUN_ONE_FLOW is one of the listed
        // items.
        flowExecutionTypeBox.setModel(new DefaultComboBoxModel(new String[] { "select flow", "-RUN_FLOWS",
                "-RUN_ALL_FLOWS", RUN_ONE_FLOW }));
        flowExecutionTypeBox.setDoubleBuffered(true);
        flowExecutionTypeBox.setSelectedItem(RUN_ONE_FLOW);

        // The 20 columns and 5 rows set the text area's preferred size. The layout fixes the
        // scroll pane around it at 333 by 74, so text that does not fit scrolls inside it.
        flowFilesTextArea.setBounds(12, 175, 308, 80);
        flowFilesTextArea.setColumns(20);
        flowFilesTextArea.setRows(5);
        flowFilesScrollPane.setViewportView(flowFilesTextArea);
        // With the default range of 0 to 100 and string painting on, the bar starts empty and
        // shows 0% as its text.
        progressBar.setValue(0);
        progressBar.setStringPainted(true);
    }

    public void initializeLayout() {

        setBackground(new Color(240, 240, 240));
        GroupLayout gl_runPanel = new GroupLayout(this);
        // Every component must appear in both the horizontal and the vertical group, or
        // GroupLayout throws IllegalStateException when laying out. Minimum and maximum are tied to
        // the preferred size, so the scroll pane is fixed at 333 wide and the combo boxes at their
        // own preferred widths. The gaps of 108 and 64 indent the run row and the progress bar. The trailing gap
        // is at least 39 and takes any extra width.
        gl_runPanel.setHorizontalGroup(gl_runPanel
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        gl_runPanel
                                .createSequentialGroup()
                                .addGroup(
                                        gl_runPanel
                                                .createParallelGroup(GroupLayout.Alignment.LEADING)
                                                .addGroup(
                                                        gl_runPanel.createSequentialGroup().addContainerGap()
                                                                .addComponent(flowFilesScrollPane, GroupLayout.PREFERRED_SIZE, 333, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(
                                                        gl_runPanel.createSequentialGroup().addContainerGap()
                                                                .addComponent(flowFilesBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(
                                                        gl_runPanel
                                                                .createSequentialGroup()
                                                                .addContainerGap()
                                                                .addComponent(flowExecutionTypeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(browserBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(
                                                                        LayoutStyle.ComponentPlacement.UNRELATED)
                                                                .addComponent(envBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addGroup(
                                                        gl_runPanel.createSequentialGroup().addGap(108)
                                                                .addComponent(runButton, GroupLayout.PREFERRED_SIZE, 85, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(debugCheckbox))
                                                .addGroup(
                                                        gl_runPanel.createSequentialGroup().addGap(64)
                                                                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, 210, GroupLayout.PREFERRED_SIZE)))
                                .addContainerGap(39, Short.MAX_VALUE)));

        browserBox.setToolTipText("Select browser in which you want to test the flow.");
        envBox.setToolTipText("Select Environment against which you wish to run the test.");
        // From top to bottom: the three combo boxes share one baseline, then a fixed 27-pixel gap
        // and the scroll pane fixed at 74 tall. Next come the flow-files box, a gap of at least
        // 21, the 30-tall Run button on the checkbox's baseline, an unrelated-size gap, the
        // progress bar and a fixed 63-pixel bottom margin. The gap of at least 21 is the only one
        // that stretches, so extra height goes there and pushes the Run row and progress bar down.
        gl_runPanel.setVerticalGroup(gl_runPanel
                .createParallelGroup(GroupLayout.Alignment.LEADING)
                .addGroup(
                        gl_runPanel
                                .createSequentialGroup()
                                .addContainerGap()
                                .addGroup(
                                        gl_runPanel
                                                .createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(flowExecutionTypeBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(browserBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addComponent(envBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)).addGap(27)
                                .addComponent(flowFilesScrollPane, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(flowFilesBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 21, Short.MAX_VALUE)
                                .addGroup(
                                        gl_runPanel.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                .addComponent(runButton, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE).addComponent(debugCheckbox))
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(progressBar, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE).addGap(63)));
        // Naming a component in a group makes GroupLayout add it to this panel, which is why the
        // components are never added with add calls.
        setLayout(gl_runPanel);

    }

    /**
     * Each getter returns its field as currently held; envBox and flowFilesBox start with no
     * items, so they offer no choice until a caller adds entries.
     */
    public JComboBox getBrowserBox() {
        return browserBox;
    }

    public JComboBox getEnvBox() {
        return envBox;
    }

    public JComboBox getFlowFilesBox() {
        return flowFilesBox;
    }

    public JComboBox getFlowExecutionTypeBox() {
        return flowExecutionTypeBox;
    }

    public JTextArea getFlowFilesTextArea() {
        return flowFilesTextArea;
    }

    public JButton getRunButton() {
        return runButton;
    }

    public JCheckBox getDebugCheckbox() {
        return debugCheckbox;
    }

    public JProgressBar getProgressBar() {
        return progressBar;
    }

    public void setProgressBar(JProgressBar progressBar) {
        this.progressBar = progressBar;
    }

}
