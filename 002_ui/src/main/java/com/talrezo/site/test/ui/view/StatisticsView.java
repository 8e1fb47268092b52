package com.talrezo.site.test.ui.view;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

/**
 * Not a component itself; callers show it through getPanel, and only the two labels are placed on
 * that panel.
 */
public class StatisticsView {
	private final JPanel Panel = new JPanel();
	private JToggleButton runButton;
	private JCheckBox DebugCheckbox;
	private JLabel ResultsFile;
	private JLabel ResultsFilePathName;

	StatisticsView() {
		this.runButton = new JToggleButton("RUN");
		this.DebugCheckbox = new JCheckBox("Show Debug Panel");
		this.ResultsFile = new JLabel("ResultsFile:");
		this.ResultsFilePathName = new JLabel("\"\"");

		Panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		Panel.add(ResultsFile);
		Panel.add(ResultsFilePathName);

		initializeComponents();
		initializeLayout();
	}

	private void initializeComponents() {

	}

	private void initializeLayout() {

	}

	public JToggleButton getRunButton() {
		return runButton;
	}

	/**
	 * Setters only swap the field, so the panel keeps showing whatever was added in the
	 * constructor.
	 */
	public void setRunButton(JToggleButton runButton) {
		this.runButton = runButton;
	}

	public JCheckBox getDebugCheckbox() {
		return DebugCheckbox;
	}

	public void setDebugCheckbox(JCheckBox debugCheckbox) {
		DebugCheckbox = debugCheckbox;
	}

	public JLabel getResultsFile() {
		return ResultsFile;
	}

	public void setResultsFile(JLabel resultsFile) {
		ResultsFile = resultsFile;
	}

	public JLabel getResultsFilePathName() {
		return ResultsFilePathName;
	}

	public void setResultsFilePathName(JLabel resultsFilePathName) {
		ResultsFilePathName = resultsFilePathName;
	}

	public JPanel getPanel() {
		return Panel;
	}

}
