/*
 * Saves the current run and debug selections to a name=value file when the frame starts closing.
 * The constructor takes the two panels from the main view and adds a window listener that passes
 * the closing event to windowClosePerformed. That method builds the same path UIModel loads its
 * properties from and writes one line per selection through savePreference.
 */
package com.talrezo.site.test.ui.controller;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.ui.model.UIDataConstants;
import com.talrezo.site.test.ui.model.UIModel;
import com.talrezo.site.test.ui.view.DebugView;
import com.talrezo.site.test.ui.view.RegressionEdgeUI;
import com.talrezo.site.test.ui.view.RunView;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.JFrame;

public class WindowClosing { 
	private RegressionEdgeUI viewContext; 
	private RunView runView; 
	private DebugView debugView;

	/**
	 * The run and debug panels are read once here, so each later save reads the panels that
	 * existed when this object was built.
	 */
	WindowClosing(JFrame frame, RegressionEdgeUI view) { 
		viewContext = view; 
		runView = view.getRunView(); 
		debugView = view.getDebugView();
	
		frame.addWindowListener(new WindowAdapter() { 
			@Override
			public void windowClosing(WindowEvent evt) {       
				windowClosePerformed(evt); 
			} 
		}); 
	} 
	
	public void windowClosePerformed(WindowEvent evt) { 
		try { 
			String saveValuesFileName= LocalPersistenceService.getCurrent().getRootDirectory()+TestDataConstants.DIR_PROPERTIES+ UIModel.SAVED_VALUES;
			File file = new File(saveValuesFileName); 
			// FileWriter without an append flag truncates the file, so each close replaces all
			// earlier saved values. Try-with-resources closes the writer even when a write throws.
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(file.getAbsoluteFile()))) {
				savePreference(bw, UIDataConstants.FLOW_EXECUTION_TYPE,(String)runView.getFlowExecutionTypeBox().getSelectedItem());
				savePreference(bw, UIDataConstants.BROWSER,(String)runView.getBrowserBox().getSelectedItem());
				savePreference(bw, UIDataConstants.ENVIROMENT,(String)runView.getEnvBox().getSelectedItem());
				savePreference(bw, UIDataConstants.FROM_TESTCASE,(String)debugView.getFromTestcaseBox().getSelectedItem());
				savePreference(bw, UIDataConstants.TO_TESTCASE,(String)debugView.getToTestcaseBox().getSelectedItem());
				savePreference(bw, UIDataConstants.FROM_TRANSITION,(String)debugView.getFromTransitionBox().getSelectedItem());
				savePreference(bw, UIDataConstants.TO_TRANSITION,(String)debugView.getToTransitionBox().getSelectedItem()); 
				// For an empty text area, getText gives an empty string rather than null, so a
				// "flows=" line is still written.
				savePreference(bw, UIDataConstants.FLOWS,runView.getFlowFilesTextArea().getText());			
			}
		} 
		catch (IOException e) { 
			// A failed write is only printed. The listener then returns normally and does not try
			// to stop the close.
			e.printStackTrace(); 
		} 

	} 
	/**
	 * Writes one name=value line. The value is written exactly as given, with no escaping. A box
	 * with no selection writes no line.
	 */
	private void savePreference(BufferedWriter bw,String preferenceName, String preferenceValue) throws IOException { 
		if (preferenceValue == null) {
			return;
		}
		bw.write(preferenceName); 
		bw.write("="); 
		bw.write(preferenceValue);  
		bw.write("\n"); 
	} 

	}
