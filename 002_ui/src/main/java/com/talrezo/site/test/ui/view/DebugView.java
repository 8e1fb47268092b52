/*
 * Swing panel of debug controls: test case and transition from/to combo boxes, exit-on-error and
 * highlight check boxes, a speed slider, and resume, pause, step and open-result buttons. The
 * constructor creates every component and then calls initializeLayout, which sets their starting
 * state and arranges them with two GroupLayouts. Getters expose the components so that other code
 * can attach listeners and read selections; WindowClosing, for one, reads the four combo boxes
 * when the window closes. All four buttons start disabled, and the exit-on-error box and the
 * slider panel start hidden, so other code has to enable or show them.
 */
package com.talrezo.site.test.ui.view;

import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.LayoutStyle.ComponentPlacement;

public class DebugView extends JPanel {
    
    private static final long serialVersionUID = 1L;
    private JLabel debugLabel;
    private JCheckBox exitErrorCheckBox;
    /**
     * Unlike the other combo boxes, this one is protected, so subclasses can reach it without the
     * getter.
     */
    protected JComboBox<String> fromTestcaseBox;
    private JComboBox<String> fromTransitionBox;
    private JCheckBox highlightCheckBox;
    /**
     * After initializeLayout this slider runs from 0 to 10 and starts at 5.
     */
    private JSlider speedSlider;
    private JLabel lblSlow;
    /**
     * The six small labels (From, To, the transition From and To, slow and fast) have no getters
     * and are used only by the layout code.
     */
    private final JLabel lblFrom;
    private JLabel lblFast;
    private final JLabel lblTo;
    private final JLabel lblTransitionFrom;
    private final JLabel lblTransitionTo;
    private JButton pauseButton;
    private JButton resumeButton;
    private JButton stepButton;
    private JButton showResultButton;
    /**
     * Holds the speed slider between its slow and fast labels under its own GroupLayout. It stays
     * hidden after construction.
     */
    private JPanel sliderPanel;
    private JLabel testDataLabel;
    private JComboBox<String> toTestcaseBox;
    private JComboBox<String> toTransitionBox;
    private JLabel transitionLabel;

    /**
     * Every field must be assigned here before initializeLayout runs, because the layout code uses
     * each of them.
     */
    public DebugView(){
        
        
        debugLabel = new JLabel("Debug");
        exitErrorCheckBox = new JCheckBox("Exit on first error");
        fromTestcaseBox = new JComboBox<String>();
        fromTransitionBox = new JComboBox<String>();
        highlightCheckBox = new JCheckBox("Highlight");
        speedSlider = new JSlider();
        lblSlow = new JLabel("slow");
        lblFrom = new JLabel("From");
        lblFast = new JLabel("fast");
        lblTo = new JLabel("To");
        lblTransitionFrom = new JLabel("From");
        lblTransitionTo = new JLabel("To");
        resumeButton = new JButton("Resume");
        pauseButton = new JButton("Pause");
        stepButton = new JButton("Step");
        showResultButton = new JButton("Open Result File");
        
        sliderPanel = new JPanel();
        testDataLabel = new JLabel("TestData");
        toTestcaseBox = new JComboBox<String>();
        toTransitionBox = new JComboBox<String>();
        transitionLabel = new JLabel("Transition");

      initializeLayout();
   }



    /**
     * @return the debugLabel
     */
    public JLabel getDebugLabel() {
        return debugLabel;
    }


    /**
     * @return the exitErrorCheckBox
     */
    public JCheckBox getExitErrorCheckBox() {
        return exitErrorCheckBox;
    }



    /**
     * @return the fromTestcaseBox
     */
    public JComboBox<String> getFromTestcaseBox() {
        // WindowClosing reads this box's selected item at close. With no selection it gets null
        // and writes no line.
        return fromTestcaseBox;
    }



    /**
     * @return the fromTransitionBox
     */
    public JComboBox<String> getFromTransitionBox() {
        return fromTransitionBox;
    } 



    /**
     * @return the highlightCheckBox
     */
    public JCheckBox getHighlightCheckBox() {
        return highlightCheckBox;
    }



    /**
     * @return the speedSlider
     */
    public JSlider getSpeedSlider() {
        // The value range is 0 to 10, set in initializeLayout.
        return speedSlider;
    }



    /**
     * @return the pauseButton
     */
    public JButton getPauseButton() {
        // Starts disabled, like the resume, step and open-result buttons.
        return pauseButton;
    }



    /**
     * @return the resumeButton
     */
    public JButton getResumeButton() {
        return resumeButton;
    }

    /**
     * @return the showResultButton
     */
    public JButton getShowResultButton() {
        return showResultButton;
    }

    /**
     * @return the sliderPanel
     */
    public JPanel getSliderPanel() {
        return sliderPanel;
    }



    /**
     * @return the stepButton
     */
    public JButton getStepButton() {
        return stepButton;
    }



    /**
     * @return the testDataLabel
     */
    public JLabel getTestDataLabel() {
        return testDataLabel;
    }



    /**
     * @return the toTestcaseBox
     */
    public JComboBox<String> getToTestcaseBox() {
        return toTestcaseBox;
    }



    /**
     * @return the toTransitionBox
     */
    public JComboBox<String> getToTransitionBox() {
        return toTransitionBox;
    }



    /**
     * @return the transitionLabel
     */
    public JLabel getTransitionLabel() {
        return transitionLabel;
    }



    /**
     * Sets the starting enabled and visible states, then builds the inner layout for the slider
     * panel and the outer layout for this panel. It reads every component field, so all of them
     * must be assigned before it runs.
     */
    void initializeLayout() {
        
        // GroupLayout by default leaves out invisible components, so the hidden check box and
        // slider panel take no space until they are shown.
        exitErrorCheckBox.setVisible(false);
        sliderPanel.setVisible(false);
        pauseButton.setEnabled(false);
        showResultButton.setEnabled(false);
        
        
        // Horizontally the slider panel is one row: container gap, slow label, a 3 px gap, the
        // slider held at 134 px (min, preferred and max all fixed), a related gap, the fast label,
        // and a container gap.
        GroupLayout gl_sliderPanel = new GroupLayout(sliderPanel);
        gl_sliderPanel.setHorizontalGroup(
            gl_sliderPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_sliderPanel.createSequentialGroup()
                    .addContainerGap()
                    .addComponent(lblSlow)
                    .addGap(3)
                    .addComponent(speedSlider, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lblFast)
                    .addContainerGap())
        );
        // The value is set before the maximum is lowered. The slider goes from 50 on the default
        // 0–100 range to 5, which still fits the new 0–10 range.
        speedSlider.setValue(5);
        
        speedSlider.setMaximum(10);
        // Vertically the slider and both labels share one top-aligned row. The trailing gap can
        // grow to Short.MAX_VALUE, so any extra height falls below the row.
        gl_sliderPanel.setVerticalGroup(
            gl_sliderPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_sliderPanel.createSequentialGroup()
                    .addGroup(gl_sliderPanel.createParallelGroup(Alignment.LEADING)
                        .addComponent(speedSlider, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                        .addComponent(lblSlow)
                        .addComponent(lblFast))
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );
        sliderPanel.setLayout(gl_sliderPanel);
        resumeButton.setEnabled(false);
        GroupLayout gl_debugPanel = new GroupLayout(this);
        // Horizontally the leading gap can grow to Short.MAX_VALUE and the trailing gap is fixed
        // at 228 px, so extra width pushes the block right. In the test case column, each part
        // sits at a fixed offset: From box at 0 to 69, To box at 87 to 156, TestData label at 52,
        // To label at 109, From label at 13. That makes the column 156 px wide. After a 50 px gap,
        // the transition column starts at 206. It is 159 px wide: its From box is 65 px, then 29
        // px, then its To box at 65 px.
        gl_debugPanel.setHorizontalGroup(
            gl_debugPanel.createParallelGroup(Alignment.TRAILING)
                .addGroup(gl_debugPanel.createSequentialGroup()
                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_debugPanel.createSequentialGroup()
                            .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                                .addComponent(fromTestcaseBox, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE)
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(87)
                                    .addComponent(toTestcaseBox, GroupLayout.PREFERRED_SIZE, 69, GroupLayout.PREFERRED_SIZE))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(52)
                                    .addComponent(testDataLabel, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(109)
                                    .addComponent(lblTo, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(13)
                                    .addComponent(lblFrom, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE)))
                            .addGap(50)
                            .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addComponent(fromTransitionBox, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                    .addGap(29)
                                    .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                                        .addComponent(toTransitionBox, GroupLayout.PREFERRED_SIZE, 65, GroupLayout.PREFERRED_SIZE)
                                        .addGroup(gl_debugPanel.createSequentialGroup()
                                            .addGap(17)
                                            .addComponent(lblTransitionTo, GroupLayout.PREFERRED_SIZE, 27, GroupLayout.PREFERRED_SIZE))))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(13)
                                    .addComponent(lblTransitionFrom, GroupLayout.PREFERRED_SIZE, 40, GroupLayout.PREFERRED_SIZE))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(54)
                                    .addComponent(transitionLabel, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE))))
                        .addComponent(exitErrorCheckBox)
                        .addGroup(gl_debugPanel.createSequentialGroup()
                            .addComponent(highlightCheckBox)
                            .addGap(65)
                            .addComponent(sliderPanel, GroupLayout.PREFERRED_SIZE, 208, GroupLayout.PREFERRED_SIZE))
                        .addGroup(gl_debugPanel.createSequentialGroup()
                            .addComponent(resumeButton, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(pauseButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(stepButton)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(showResultButton))
                        .addComponent(debugLabel, GroupLayout.PREFERRED_SIZE, 87, GroupLayout.PREFERRED_SIZE))
                    .addGap(228))
        );
        // Vertically, after a 13 px top gap, the test case part starts 15 px lower. It has the
        // TestData label at 0, the From/To labels at 19 and the boxes at 38. The transition part
        // has the Debug label between related gaps, then its title at 0, its From/To labels at 18
        // and its boxes at 37. Below these come a 31 px gap, the exit check box, 1 px, the
        // highlight row with the slider panel 3 px down and 22 px high, and 31 px. Last is the
        // button row, aligned on baseline.
        gl_debugPanel.setVerticalGroup(
            gl_debugPanel.createParallelGroup(Alignment.LEADING)
                .addGroup(gl_debugPanel.createSequentialGroup()
                    .addGap(13)
                    .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                        .addGroup(gl_debugPanel.createSequentialGroup()
                            .addGap(15)
                            .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(38)
                                    .addComponent(fromTestcaseBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(38)
                                    .addComponent(toTestcaseBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addComponent(testDataLabel, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(19)
                                    .addComponent(lblTo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(19)
                                    .addComponent(lblFrom, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))))
                        .addGroup(gl_debugPanel.createSequentialGroup()
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(debugLabel)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(37)
                                    .addComponent(fromTransitionBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(18)
                                    .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                                        .addGroup(gl_debugPanel.createSequentialGroup()
                                            .addGap(19)
                                            .addComponent(toTransitionBox, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                        .addComponent(lblTransitionTo, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE)))
                                .addGroup(gl_debugPanel.createSequentialGroup()
                                    .addGap(18)
                                    .addComponent(lblTransitionFrom, GroupLayout.PREFERRED_SIZE, 25, GroupLayout.PREFERRED_SIZE))
                                .addComponent(transitionLabel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE))))
                    .addGap(31)
                    .addComponent(exitErrorCheckBox)
                    .addGap(1)
                    .addGroup(gl_debugPanel.createParallelGroup(Alignment.LEADING)
                        .addComponent(highlightCheckBox)
                        .addGroup(gl_debugPanel.createSequentialGroup()
                            .addGap(3)
                            .addComponent(sliderPanel, GroupLayout.PREFERRED_SIZE, 22, GroupLayout.PREFERRED_SIZE)))
                    .addGap(31)
                    .addGroup(gl_debugPanel.createParallelGroup(Alignment.BASELINE)
                        .addComponent(stepButton)
                        .addComponent(resumeButton)
                        .addComponent(pauseButton)
                        .addComponent(showResultButton)))
        );
        // Step is also disabled at the start.
        stepButton.setEnabled(false);
        // The GroupLayout was given this panel as its host, but it only governs the panel once it
        // is installed here.
        setLayout(gl_debugPanel);
        // The slider panel stays hidden after the layout is installed. Other code must call
        // setVisible(true) to show it.
        sliderPanel.setVisible(false);
    }
}
