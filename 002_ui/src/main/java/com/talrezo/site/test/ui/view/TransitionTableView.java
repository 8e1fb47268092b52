/*
 * Shows test transitions in a six-column table inside a scroll pane that fills the panel. The
 * constructor creates the table and scroll pane. initializeComponents then sets an empty model and
 * the selection settings and puts the table into the scroll pane. initializeLayout adds that
 * scroll pane, and getTransitionTable exposes the table.
 */
package com.talrezo.site.test.ui.view;

import com.talrezo.site.test.ui.api.RTJTable;

import java.awt.Color;
import java.awt.GridLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

/**
 * This panel is used to display the different transitions for the test
 *
 */
public class TransitionTableView extends JPanel {

	/**
	 * Auto Generated ID
	 */
	private static final long serialVersionUID = 1L;
	public static final String[] COLUMN_NAMES = { "Transition no", "Action", "Input Data Type", "Input Data",
			"Destination Page", "Expected Data" };
	private JTable transitionTable;
	private JScrollPane jScrollPane;

	TransitionTableView() {
		this.transitionTable = new RTJTable();
		this.jScrollPane = new JScrollPane();

		initializeComponents();
		initializeLayout();
	}

	public void initializeComponents() {
		// The model starts with zero rows; column indexes 0 to 2 below are "Transition no",
		// "Action" and "Input Data Type", in COLUMN_NAMES order.
		this.transitionTable.setModel(new DefaultTableModel(new Object[][] {}, COLUMN_NAMES));
		this.transitionTable.getColumnModel().getColumn(0).setPreferredWidth(20);
		this.transitionTable.getColumnModel().getColumn(1).setPreferredWidth(10);
		this.transitionTable.getColumnModel().getColumn(2).setPreferredWidth(20);
		// Turning on cell selection already allows both row and column selection, so the next two
		// calls keep that same state.
		this.transitionTable.setCellSelectionEnabled(true);
		this.transitionTable.setRowSelectionAllowed(true);
		this.transitionTable.setColumnSelectionAllowed(true);
		Color color = new Color(0, 0, 205);
		this.transitionTable.setSelectionBackground(color);
		this.jScrollPane.setViewportView(this.transitionTable);
	}

	public void initializeLayout() {
		// Zero rows and one column make GridLayout give the single scroll pane the whole panel.
		setLayout(new GridLayout(0, 1, 0, 0));
		add(this.jScrollPane);
	}

	public JTable getTransitionTable() {
		return this.transitionTable;
	}
}
