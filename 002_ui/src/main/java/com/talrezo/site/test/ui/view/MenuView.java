/*
 * Builds the application's menu bar with six top-level menus: File, Edit, View, Tools, Help and
 * SiteSpec. They appear left to right in the order the constructor adds them, and each menu's
 * entries appear in the order they are added to it. The class only creates and arranges widgets
 * and attaches no listeners. The getters hand out the same instances that sit in the bar, so other
 * code can wire behavior and change enabled states afterward. Most File, View, Help and SiteSpec
 * items start disabled; Exit, the three Tools items, Help Contents and Generate start enabled.
 */
package com.talrezo.site.test.ui.view;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

public class MenuView extends JMenuBar {

    /**
     * Each item is created by a field initializer and held in a final field, so it exists before
     * the constructor body attaches it and its getter keeps returning the instance actually on
     * screen; the declaration order here has no effect on display order.
     */
    private final JMenu mnFile = new JMenu("File");
    private final JMenu mnEdit = new JMenu("Edit");
    private final JMenu mnView = new JMenu("View");
    private final JMenu mnHelp = new JMenu("Help");
    private final JMenuItem mntmPreferences = new JMenuItem("Preferences...");
    private final JMenuItem mntmAbout = new JMenuItem("About...");
    private final JMenuItem mntmHelpContents = new JMenuItem("Help Contents");
    private final JSeparator separator = new JSeparator();
    private final JMenu mnTools = new JMenu("Tools");
    private final JCheckBoxMenuItem chckbxmntmDebug = new JCheckBoxMenuItem("Debug");
    private final JCheckBoxMenuItem chckbxmntmFlow = new JCheckBoxMenuItem("Flow");
    private final JMenuItem mntmImport = new JMenuItem("Import...");
    private final JMenuItem mntmExport = new JMenuItem("Export...");
    private final JMenuItem mntmClose = new JMenuItem("Close");
    private final JMenuItem mntmSave = new JMenuItem("Save");
    private final JMenuItem mntmSaveAs = new JMenuItem("Save As...");
    private final JMenuItem mntmOpen = new JMenuItem("Open...");
    private final JMenuItem mntmNew = new JMenuItem("New");
    private final JSeparator separator_1 = new JSeparator();
    private final JSeparator separator_2 = new JSeparator();
    private final JMenuItem mntmExit = new JMenuItem("Exit");
    private final JSeparator separator_3 = new JSeparator();
    private final JMenuItem mntmSiteSpecGenerate = new JMenuItem("Generate...");
    private final JMenuItem mntmGenerateDataTemplates = new JMenuItem("Generate Data Templates");
    private final JMenuItem mntmGenerateFlowTemplate = new JMenuItem("Generate Flow Template");
    private final JMenuItem mntmUpdateReferenceData = new JMenuItem("Update Reference Data");
    private final JMenu mnSitespec = new JMenu("SiteSpec");
    private final JMenuItem mntmSiteSpecConvertToJson = new JMenuItem("Convert to JSON");
    private final JMenuItem mntmSiteSpecConvertToXls = new JMenuItem("Convert to XLS");

    /**
     * The order of the add calls is the display order, so moving a call moves the item. A
     * separator lands wherever its add call falls: here they split New/Open from Save/Save
     * As/Close, that group from Import/Export, and those from Exit.
     */
    public MenuView() {
        /*** FILE MENU ***/
        mnFile.setMnemonic('F');
        // add comes from JMenuBar and places File first. The mnemonic set just before lets File
        // open with Alt+F under the usual look-and-feels; the later menus use E, V, T, H and S the
        // same way.
        add(mnFile);

        // A disabled item is still shown but ignores clicks until someone enables it through its
        // getter; New, Open, Save, Save As, Close, Import and Export all start this way.
        mntmNew.setEnabled(false);
        mnFile.add(mntmNew);

        mntmOpen.setEnabled(false);

        mnFile.add(mntmOpen);

        mnFile.add(separator_1);

        mntmSave.setEnabled(false);
        mnFile.add(mntmSave);

        mntmSaveAs.setEnabled(false);
        mnFile.add(mntmSaveAs);

        mntmClose.setEnabled(false);
        mnFile.add(mntmClose);
        mnFile.add(separator_2);

        mntmImport.setEnabled(false);
        mnFile.add(mntmImport);

        mntmExport.setEnabled(false);
        mnFile.add(mntmExport);
        mnFile.add(separator_3);
        // Exit stays enabled; MenuController gives it its listener.
        mnFile.add(mntmExit);
        /*** FILE MENU ***/

        /*** EDIT MENU ***/
        mnEdit.setMnemonic('E');
        // Edit gets a mnemonic but no items here, so it opens as an empty menu unless entries are
        // added through getMnEdit.
        add(mnEdit);
        /*** EDIT MENU ***/

        /*** VIEW MENU ***/
        mnView.setMnemonic('V');
        add(mnView);

        // A JCheckBoxMenuItem toggles its selected state on each click once enabled; both View
        // checkboxes start disabled and unselected.
        chckbxmntmDebug.setEnabled(false);
        mnView.add(chckbxmntmDebug);

        chckbxmntmFlow.setEnabled(false);
        mnView.add(chckbxmntmFlow);
        mntmPreferences.setEnabled(false);
        mnView.add(mntmPreferences);
        /*** VIEW MENU ***/

        /*** TOOLS MENU ***/
        mnTools.setMnemonic('T');
        add(mnTools);
        // The Tools items are left enabled, so each responds as soon as a listener is attached
        // through its getter.
        mnTools.add(mntmGenerateDataTemplates);
        mnTools.add(mntmGenerateFlowTemplate);
        mnTools.add(mntmUpdateReferenceData);
        /*** TOOLS MENU ***/

        /*** HELP MENU ***/
        mnHelp.setMnemonic('H');
        add(mnHelp);
        mnHelp.add(mntmHelpContents);
        mnHelp.add(separator);

        mntmAbout.setEnabled(false);
        mnHelp.add(mntmAbout);
        /*** HELP MENU ***/

        /*** SITESPEC MENU ***/
        mnSitespec.setMnemonic('S');
        add(mnSitespec);
        mnSitespec.add(mntmSiteSpecGenerate);

        // Generate above stays enabled, while Convert to JSON and Convert to XLS start disabled.
        mntmSiteSpecConvertToJson.setEnabled(false);
        mnSitespec.add(mntmSiteSpecConvertToJson);

        mntmSiteSpecConvertToXls.setEnabled(false);
        mnSitespec.add(mntmSiteSpecConvertToXls);
        /*** SITESPEC MENU END ***/

    }

    /**
     * Each getter returns its final field directly, so a listener or setEnabled call made through
     * it acts on the very item shown in the bar.
     */
    public JMenu getMnFile() {
        return mnFile;
    }

    public JMenu getMnEdit() {
        return mnEdit;
    }

    public JMenu getMnView() {
        return mnView;
    }

    public JMenu getMnHelp() {
        return mnHelp;
    }

    public JMenuItem getMntmPreferences() {
        return mntmPreferences;
    }

    public JMenuItem getMntmAbout() {
        return mntmAbout;
    }

    public JMenuItem getMntmHelpContents() {
        return mntmHelpContents;
    }

    public JMenu getMnTools() {
        return mnTools;
    }

    public JCheckBoxMenuItem getChckbxmntmDebug() {
        return chckbxmntmDebug;
    }

    public JCheckBoxMenuItem getChckbxmntmFlow() {
        return chckbxmntmFlow;
    }

    public JMenuItem getMntmImport() {
        return mntmImport;
    }

    public JMenuItem getMntmExport() {
        return mntmExport;
    }

    public JMenuItem getMntmClose() {
        return mntmClose;
    }

    public JMenuItem getMntmSave() {
        return mntmSave;
    }

    public JMenuItem getMntmSaveAs() {
        return mntmSaveAs;
    }

    public JMenuItem getMntmOpen() {
        return mntmOpen;
    }

    public JMenuItem getMntmNew() {
        return mntmNew;
    }

    public JMenuItem getMntmExit() {
        return mntmExit;
    }

    public JMenuItem getMntmSiteSpecGenerate() {
        return mntmSiteSpecGenerate;
    }

    public JMenuItem getMntmGenerateDataTemplates() {
        return mntmGenerateDataTemplates;
    }

    public JMenuItem getMntmGenerateFlowTemplate() {
        return mntmGenerateFlowTemplate;
    }

    public JMenuItem getMntmUpdateReferenceData() {
        return mntmUpdateReferenceData;
    }

}
