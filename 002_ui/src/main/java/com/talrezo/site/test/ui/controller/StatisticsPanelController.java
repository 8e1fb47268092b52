/*
 * Gathers the run view, the debug view and the transition table from the main window and listens
 * for clicks on that table. The click handler has an empty body, so clicks on the table change
 * nothing here.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.ui.view.DebugView;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;
import com.talrezo.site.test.ui.view.RunView;
import com.talrezo.site.test.ui.view.TransitionTableView;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.Logger;

import javax.swing.JTable;

public class StatisticsPanelController {
  RegressionEdgeUI viewContext;

  RunView runView;

  DebugView debugView;

  TransitionTableView transitionTableView;

  JTable transitionTable;

  @SuppressWarnings("unused")
  private static Logger logger = Logger.getLogger(StatisticsPanelController.class.getName());

  /**
   * Each instance adds its own mouse listener, so constructing two would register two handlers on
   * the same table.
   */
  public StatisticsPanelController(final RegressionEdgeUI view) {
    this.viewContext = view;
    this.runView = view.getRunView();
    this.debugView = view.getDebugView();
    this.transitionTable = this.viewContext.getTransitionTableView().getTransitionTable();
    this.transitionTable.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent event) {
        mouseActionPerformed(event);
      }
    });
  }

  private void mouseActionPerformed(MouseEvent event) {
  }
}
