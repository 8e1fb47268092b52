/*
 * Builds a form for the details of a site spec: page name, URL, file name, section name and how a
 * section is identified, with Generate and Cancel buttons. The no-argument constructor lays every
 * control out on a GridBagLayout. Labels sit right-aligned in column 1 and inputs fill columns 3
 * to 5, row by row from 0 to 6. The panel attaches no listeners; other code reaches the buttons,
 * combo box and text fields through the getters to react to clicks and read the entered values.
 * The other three constructors only call the JPanel constructor, so on those paths the controls
 * exist but are never added to the panel.
 */
package com.talrezo.site.test.ui.view;

import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * This panel is used to generate site spec from here
 */
public class SiteSpecGenerateView extends JPanel {

	/*private variables holds the value required for site spec generation*/
	private final JComboBox<String> cbIdentifiedBy = new JComboBox<>();
	/**
	 * Clicking this button does nothing until a listener is attached through getBtnOpenFileDialog.
	 */
	private final JButton btnOpenFileDialog = new JButton("...");
	private final JButton btnGenerateSiteSpec = new JButton("Generate Site Spec");
	private final JButton btnCancel = new JButton("Cancel");
	private final JTextField txtPageName = new JTextField();
	private final JTextField txtUrl = new JTextField();
	private final JTextField txtSectionIdentification = new JTextField();
	private final JTextField txtFileName = new JTextField();
	private final JPanel panel_1 = new JPanel();
	private final JLabel lblSectionName = new JLabel("Section Name");
	private final JLabel lblPageName = new JLabel("Page Name");
	private final JLabel lblUrl = new JLabel("URL");
	private final JLabel lblFileName = new JLabel("File Name");
	private final JLabel lblSectionIdentification = new JLabel("Section Identification");
	private final JTextField txtSectionName = new JTextField();
	
	/**
	 * Create the panel.
	 */
	public SiteSpecGenerateView() {
		
		//Field initialization
		txtSectionName.setColumns(10);
		// Column counts only set preferred widths; the HORIZONTAL fills below still stretch these
		// fields to the width of their grid cells.
		txtUrl.setColumns(10);
		txtPageName.setColumns(20);
		GridBagLayout gridBagLayout = new GridBagLayout();
		// Eight columns: 1 holds labels, 3 and 4 hold inputs and 5 the browse button, while 0, 2
		// and 6 are 30-pixel gutters. Weight 1.0 on columns 1, 3 and 4 shares any extra width
		// among them.
		gridBagLayout.columnWidths = new int[]{30, 153, 30, 0, 387, 0, 30, 0};
		gridBagLayout.rowHeights = new int[]{0, 0, 0, 0, 0, 0, 0, 0};
		gridBagLayout.columnWeights = new double[]{0.0, 1.0, 0.0, 1.0, 1.0, Double.MIN_VALUE, 0.0, 0.0};
		// Only row 6 has weight 1.0, so all extra height goes to the panel_1 row and rows 0 to 5
		// keep their preferred heights, packed at the top.
		gridBagLayout.rowWeights = new double[]{0.0, 0.0, 0.0, 0.0, 0.0, 0.0, 1.0, Double.MIN_VALUE};
		setLayout(gridBagLayout);
		lblPageName.setFont(new Font("Dialog", Font.BOLD, 12));
		
		//Adding other object on the panel
		GridBagConstraints gbc_lblPageName = new GridBagConstraints();
		gbc_lblPageName.anchor = GridBagConstraints.EAST;
		gbc_lblPageName.insets = new Insets(5, 0, 5, 5);
		gbc_lblPageName.gridx = 1;
		gbc_lblPageName.gridy = 0;
		add(lblPageName, gbc_lblPageName);
		GridBagConstraints gbc_txtPageName = new GridBagConstraints();
		gbc_txtPageName.anchor = GridBagConstraints.WEST;
		// Spanning columns 3 and 4 lines this field up with the combo box and identification field
		// pair in row 4; URL, file name and section name use the same span.
		gbc_txtPageName.gridwidth = 2;
		gbc_txtPageName.insets = new Insets(5, 0, 5, 5);
		gbc_txtPageName.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtPageName.gridx = 3;
		gbc_txtPageName.gridy = 0;
		add(txtPageName, gbc_txtPageName);
		lblUrl.setFont(new Font("Dialog", Font.BOLD, 12));
		GridBagConstraints gbc_lblUrl = new GridBagConstraints();
		gbc_lblUrl.anchor = GridBagConstraints.EAST;
		gbc_lblUrl.insets = new Insets(5, 0, 5, 5);
		gbc_lblUrl.gridx = 1;
		gbc_lblUrl.gridy = 1;
		add(lblUrl, gbc_lblUrl);
		GridBagConstraints gbc_txtUrl = new GridBagConstraints();
		gbc_txtUrl.anchor = GridBagConstraints.WEST;
		// ipadx adds 80 pixels of internal padding, so the URL field asks for more width than its
		// ten columns alone give.
		gbc_txtUrl.ipadx = 80;
		gbc_txtUrl.gridwidth = 2;
		gbc_txtUrl.insets = new Insets(5, 0, 5, 5);
		gbc_txtUrl.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtUrl.gridx = 3;
		gbc_txtUrl.gridy = 1;
		add(txtUrl, gbc_txtUrl);
		lblFileName.setFont(new Font("Dialog", Font.BOLD, 12));
		GridBagConstraints gbc_lblFileName = new GridBagConstraints();
		gbc_lblFileName.anchor = GridBagConstraints.EAST;
		gbc_lblFileName.insets = new Insets(5, 0, 5, 5);
		gbc_lblFileName.gridx = 1;
		gbc_lblFileName.gridy = 2;
		add(lblFileName, gbc_lblFileName);
		txtFileName.setColumns(40);
		GridBagConstraints gbc_txtFileName = new GridBagConstraints();
		gbc_txtFileName.anchor = GridBagConstraints.WEST;
		gbc_txtFileName.gridwidth = 2;
		gbc_txtFileName.insets = new Insets(5, 0, 5, 5);
		gbc_txtFileName.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtFileName.gridx = 3;
		gbc_txtFileName.gridy = 2;
		add(txtFileName, gbc_txtFileName);
		GridBagConstraints gbc_btnOpenFileDialog = new GridBagConstraints();
		gbc_btnOpenFileDialog.anchor = GridBagConstraints.WEST;
		// Column 5 is the cell just right of the two-column file name span, so the button sits at
		// the end of that field.
		gbc_btnOpenFileDialog.insets = new Insets(0, 0, 5, 5);
		gbc_btnOpenFileDialog.gridx = 5;
		gbc_btnOpenFileDialog.gridy = 2;
		add(btnOpenFileDialog, gbc_btnOpenFileDialog);
		GridBagConstraints gbc_lblSectionName = new GridBagConstraints();
		gbc_lblSectionName.anchor = GridBagConstraints.EAST;
		gbc_lblSectionName.insets = new Insets(0, 0, 5, 5);
		gbc_lblSectionName.gridx = 1;
		gbc_lblSectionName.gridy = 3;
		lblSectionName.setFont(new Font("Dialog", Font.BOLD, 12));
		add(lblSectionName, gbc_lblSectionName);
		GridBagConstraints gbc_txtSectionName = new GridBagConstraints();
		gbc_txtSectionName.gridwidth = 2;
		gbc_txtSectionName.anchor = GridBagConstraints.WEST;
		gbc_txtSectionName.insets = new Insets(5, 0, 5, 5);
		gbc_txtSectionName.fill = GridBagConstraints.HORIZONTAL;
		gbc_txtSectionName.gridx = 3;
		gbc_txtSectionName.gridy = 3;
		add(txtSectionName, gbc_txtSectionName);
		lblSectionIdentification.setFont(new Font("Dialog", Font.BOLD, 12));
		GridBagConstraints gbc_lblSectionIdentification = new GridBagConstraints();
		gbc_lblSectionIdentification.anchor = GridBagConstraints.EAST;
		gbc_lblSectionIdentification.insets = new Insets(5, 0, 5, 5);
		gbc_lblSectionIdentification.gridx = 1;
		gbc_lblSectionIdentification.gridy = 4;
		add(lblSectionIdentification, gbc_lblSectionIdentification);
		// DefaultComboBoxModel selects its first entry, so "id" stays chosen until the user picks
		// another.
		cbIdentifiedBy.setModel(new DefaultComboBoxModel<String>(new String[] {"id", "css", "class", "xpath"}));
		GridBagConstraints gbc_comboBox = new GridBagConstraints();
		gbc_comboBox.anchor = GridBagConstraints.WEST;
		gbc_comboBox.insets = new Insets(5, 0, 5, 5);
		gbc_comboBox.fill = GridBagConstraints.HORIZONTAL;
		gbc_comboBox.gridx = 3;
		gbc_comboBox.gridy = 4;
		add(cbIdentifiedBy, gbc_comboBox);
		txtSectionIdentification.setColumns(20);
		GridBagConstraints gbc_txtSectionIdentification = new GridBagConstraints();
		gbc_txtSectionIdentification.anchor = GridBagConstraints.WEST;
		gbc_txtSectionIdentification.insets = new Insets(5, 0, 5, 5);
		gbc_txtSectionIdentification.fill = GridBagConstraints.HORIZONTAL;
		// Column 4 places this field beside the combo box in column 3, so the chosen kind and its
		// value share row 4.
		gbc_txtSectionIdentification.gridx = 4;
		gbc_txtSectionIdentification.gridy = 4;
		add(txtSectionIdentification, gbc_txtSectionIdentification);
		
		JPanel panel = new JPanel();
		// A new JPanel uses FlowLayout by default, which is why this cast holds; right alignment
		// pushes the buttons to the right edge of column 4.
		FlowLayout flowLayout = (FlowLayout) panel.getLayout();
		flowLayout.setAlignment(FlowLayout.RIGHT);
		GridBagConstraints gbc_panel = new GridBagConstraints();
		gbc_panel.insets = new Insets(0, 0, 5, 5);
		gbc_panel.fill = GridBagConstraints.BOTH;
		gbc_panel.gridx = 4;
		gbc_panel.gridy = 5;
		add(panel, gbc_panel);
		
		// Generate is added before Cancel, so it appears to the left of Cancel.
		panel.add(btnGenerateSiteSpec);
		
		panel.add(btnCancel);
		GridBagConstraints gbc_panel_1 = new GridBagConstraints();
		// Starting at column 1 and spanning six columns covers columns 1 to 6, and fill BOTH with
		// row 6's weight gives this panel all leftover space.
		gbc_panel_1.gridwidth = 6;
		gbc_panel_1.insets = new Insets(0, 0, 0, 5);
		gbc_panel_1.fill = GridBagConstraints.BOTH;
		gbc_panel_1.gridx = 1;
		gbc_panel_1.gridy = 6;
		add(panel_1, gbc_panel_1);
		GridBagLayout gbl_panel_1 = new GridBagLayout();
		// One zero-sized cell with minimal weights and no children, so panel_1 only reserves
		// space.
		gbl_panel_1.columnWidths = new int[] {0};
		gbl_panel_1.rowHeights = new int[] {0};
		gbl_panel_1.columnWeights = new double[]{Double.MIN_VALUE};
		gbl_panel_1.rowWeights = new double[]{Double.MIN_VALUE};
		panel_1.setLayout(gbl_panel_1);

	}

	/**
	 * Skips building the form: the controls are created with their fields but not added, and this
	 * class sets no layout of its own.
	 */
	public SiteSpecGenerateView(boolean isDoubleBuffered) {
		super(isDoubleBuffered);
	}

	/**
	 * The layout passed in replaces JPanel's default; none of the form's controls are added.
	 */
	public SiteSpecGenerateView(LayoutManager layout) {
		super(layout);
	}

	public SiteSpecGenerateView(LayoutManager layout, boolean isDoubleBuffered) {
		super(layout, isDoubleBuffered);
	}

	/**
	 * @return the btnCancel
	 */
	public JButton getBtnCancel() {
		// Each getter returns the live component, so listeners and text reads act on what this
		// panel shows when the no-argument constructor built it.
		return btnCancel;
	}

	/**
	 * @return the btnGenerateSiteSpec
	 */
	public JButton getBtnGenerateSiteSpec() {
		return btnGenerateSiteSpec;
	}

	/**
	 * @return the btnOpenFileDialog
	 */
	public JButton getBtnOpenFileDialog() {
		return btnOpenFileDialog;
	}

	/**
	 * @return the cbIdentifiedBy
	 */
	public JComboBox<String> getCbIdentifiedBy() {
		return cbIdentifiedBy;
	}

	/**
	 * @return the txtFileName
	 */
	public JTextField getTxtFileName() {
		return txtFileName;
	}

	/**
	 * @return the txtPageName
	 */
	public JTextField getTxtPageName() {
		return txtPageName;
	}

	/**
	 * @return the txtSectionIdentification
	 */
	public JTextField getTxtSectionIdentification() {
		return txtSectionIdentification;
	}

	/**
	 * @return the txtSectionName
	 */
	public JTextField getTxtSectionName() {
		return txtSectionName;
	}

	/**
	 * @return the txtUrl
	 */
	public JTextField getTxtUrl() {
		return txtUrl;
	}

}
