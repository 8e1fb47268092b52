/*
 * Holds a panel that shows a results file caption and its path. It also holds a RUN toggle and a
 * debug check box that are reachable only through getters, because the constructor adds just the
 * two labels to the panel.
 */
package com.talrezo.site.test.ui.view;

import java.awt.FlowLayout;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

public class StatisticsView {
	private final JPanel panel = new JPanel();
	private JToggleButton runButton;
	private JCheckBox debugCheckbox;
	private JLabel resultsFile;
	private JLabel resultsFilePathName;

	StatisticsView() {
		this.runButton = new JToggleButton("RUN");
		this.debugCheckbox = new JCheckBox("Show Debug Panel");
		this.resultsFile = new JLabel("ResultsFile:");
		// The path label starts as two double-quote characters until a caller changes its text.
		this.resultsFilePathName = new JLabel("\"\"");

		panel.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
		panel.add(resultsFile);
		panel.add(resultsFilePathName);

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

	public void setRunButton(JToggleButton runButton) {
		this.runButton = runButton;
	}

	public JCheckBox getDebugCheckbox() {
		return debugCheckbox;
	}

	public void setDebugCheckbox(JCheckBox debugCheckbox) {
		this.debugCheckbox = debugCheckbox;
	}

	public JLabel getResultsFile() {
		return resultsFile;
	}

	public void setResultsFile(JLabel resultsFile) {
		this.resultsFile = resultsFile;
	}

	public JLabel getResultsFilePathName() {
		return resultsFilePathName;
	}

	/**
	 * Setters replace only the stored reference; the component already added to the panel stays
	 * there.
	 */
	public void setResultsFilePathName(JLabel resultsFilePathName) {
		this.resultsFilePathName = resultsFilePathName;
	}

	public JPanel getPanel() {
		return panel;
	}

}
