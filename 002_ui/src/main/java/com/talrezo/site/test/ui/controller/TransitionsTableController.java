/*
 * Shows the UI model's selected flow as a table with one row per transition, and opens the file
 * behind a clicked cell in the desktop's default application. As a UIModel observer it rebuilds
 * the table on flow-selection changes, and update(ProgressReporter) moves the selection to the
 * running transition. updateFlowTable and mouseActionPerformed share one column layout: 0
 * transition id, 1 action name, 2 input data type, 3 input id, 4 target page spec, 5 expected
 * suite id.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.actions.InvokeFlowAction;
import com.talrezo.site.test.model.TestData;
import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.ProgressReporter;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.execution.TestDataTransition;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.ui.api.RTJTable;
import com.talrezo.site.test.ui.model.TransitionTableInfo;
import com.talrezo.site.test.ui.model.UIModel;
import com.talrezo.site.test.ui.view.TransitionTableView;

import java.awt.Desktop;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class TransitionsTableController extends AbstractController {
  private TransitionTableView view;

  private JTable transitionTable;

  private static Logger logger = Logger.getLogger(TransitionsTableController.class.getName());

  public TransitionsTableController(TransitionTableView view) {
    this.view = view;
    this.transitionTable = view.getTransitionTable();

    UIModel.getInstance().addObserver(this);
    transitionTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent event) {
        mouseActionPerformed(event);
      }
    });
  }

  /**
   * Transition indices are 1-based and rows 0-based, so index 3 selects row 2. The first call
   * selects cell 0 alone, and the second extends the selection through column 4, leaving cells 0
   * to 4 of that row selected.
   */
  public void update(ProgressReporter progressReporter) {
    synchronized (this) {
      view.getTransitionTable().changeSelection(progressReporter.getTransitionIndex() - 1, 0,
          false, false);
      view.getTransitionTable().changeSelection(progressReporter.getTransitionIndex() - 1, 4,
          false, true);
    }

  }

  public synchronized void mouseActionPerformed(MouseEvent event) {
    // Uses the table's current selection rather than the click point.
    int rowIndex = transitionTable.getSelectedRow();
    int colIndex = transitionTable.getSelectedColumn();
    if (colIndex == 3) {
      String inputDataType = transitionTable.getValueAt(rowIndex, 2).toString();
      String relativePath = transitionTable.getValueAt(rowIndex, colIndex).toString();

      // Column 2 holds the enum name written by updateFlowTable, so valueOf maps it back; any
      // other text throws IllegalArgumentException.
      switch (TestDataConstants.TestDataType.valueOf(inputDataType)) {
        case CONTROL:
          if (InvokeFlowAction.INVOKE_FLOW_NAME.equals(transitionTable.getValueAt(rowIndex, 1))) {
            // An InvokeFlow transition points to the called flow file
            openFlowFile(relativePath);
          }
          break;

        case TEST_DATA:
          // Keep only the part before '-' as the data file name
          int index = relativePath.indexOf('-');
          if (index != -1) {
            relativePath = relativePath.substring(0, index) + TestDataConstants.SUFFIX_XLS;
          }
          openDataFile(relativePath);
          break;
        case TEST_DATA_SUITE:
          openDataFile(relativePath);
          break;
        default:
          break;
      }
    } else {
      if (colIndex == 5) {
        // Rows with no expected suite hold an empty string, which resolves to the environment's
        // data folder itself.
        String relativePath = transitionTable.getValueAt(rowIndex, colIndex).toString();
        openDataFile(relativePath);
      }
    }
  }

  private void openFlowFile(String relativePath) {
    openFile(TestDataConstants.DIR_FLOWS + relativePath);
  }

  private void openDataFile(String relativePath) {
    // Data files live in a per-environment folder: environment "qa" gives DIR_DATA + "_qa/" + the
    // relative path.
    String envSuffix = "_" + getRuntimeContext().getEnvironment();
    String environmentSpecificFolder = TestDataConstants.DIR_DATA + envSuffix + "/";
    String filename = environmentSpecificFolder + relativePath;
    openFile(filename);
  }

  private void openFile(String filename) {
    // Assumes the persistence service is a LocalPersistenceService; any other type throws
    // ClassCastException.
    String rootDir =
        ((LocalPersistenceService) RuntimeContext.getInstance().getPersistenceService())
            .getRootDirectory();
    logger.fine("Reading...." + rootDir + filename);

    File file = new File(rootDir + filename);
    try {
      // Desktop.open throws IOException when no application can open the file and
      // IllegalArgumentException when the file does not exist; both are only logged.
      Desktop.getDesktop().open(file);
    } catch (IOException e) {
      logger.log(Level.SEVERE, "Unable to open the file " + file.getAbsolutePath());
    } catch (IllegalArgumentException e) {
      logger.log(Level.SEVERE, "Unable to open the file " + file.getAbsolutePath());
    }
  }

  public void updateFlowTable(TestDataFlow testDataFlow) {
    DefaultTableModel tableModel = (DefaultTableModel) transitionTable.getModel();
    // Old rows are cleared first, so a null flow leaves an empty table.
    tableModel.setRowCount(0);
    if (testDataFlow == null) {
      return;
    }
    List<TestDataTransition> transitions = testDataFlow.getTransitions();
    // One array is reused for every row; DefaultTableModel.addRow copies the values into a new
    // row, so later changes to the array do not alter rows already added.
    String[] rowData = new String[TransitionTableView.COLUMN_NAMES.length];
    // The values of each TEST_DATA row, for the row tooltips; rows are numbered from 1.
    TransitionTableInfo transitionTableInfo = new TransitionTableInfo();
    for (TestDataTransition testDataTransition : transitions) {
      rowData[0] = testDataTransition.getId();
      rowData[1] = testDataTransition.getTransitionTestDataAction().getName();
      rowData[2] = testDataTransition.getInputDataType().name();

      switch (testDataTransition.getInputDataType()) {
        case CONTROL:
          rowData[3] = testDataTransition.getInputTestDataOrSuite().getId();
          break;

        case TEST_DATA:
          TestData testData = testDataTransition.getInputTestDataOrSuite().getTestData(getRuntimeContext().getEnvironment());
          if (testData != null) {
            // The key is the number of the row being built, counted from 1: the first transition
            // is stored under 1.
            transitionTableInfo.putTestData(tableModel.getRowCount() + 1, testData.getProperties());
          }
          // falls through: the input column shows the id as for a suite
        case TEST_DATA_SUITE:
          rowData[3] = testDataTransition.getInputTestDataOrSuite().getId();
          break;

        default:
          break;
      }

      rowData[4] = testDataTransition.getToPageSpec().getName();
      rowData[5] =
          testDataTransition.getExpectedTestDataSuite() != null ? testDataTransition
              .getExpectedTestDataSuite().getId() : "";
      tableModel.addRow(rowData);
    }
    ((RTJTable) transitionTable).setCurrentFlowTestData(transitionTableInfo);

  }

  @Override
  public void update(Observable o, Object arg) {
    UIModel uiModel = (UIModel) o;
    // Only the two flow-selection events rebuild the table, both from getSelectedFlow; other
    // events are ignored.
    switch ((UIModel.UIModelChangeEvent) arg) {
      case SELECTED_FLOW_CHANGED:
      case SELECTED_FLOWS_CHANGED:
        updateFlowTable(uiModel.getSelectedFlow());
        break;
      default:
        // do nothing
    }
  }
}
