/*
 * Holds the main UI state in one shared Observable instance. initializeInstance must run before
 * getInstance returns anything but null. The constructor loads properties from the saved-values
 * file that WindowClosing rewrites on close. The selection setters store a flow name, look up its
 * TestDataFlow in the RuntimeContext test project, and notify observers with a UIModelChangeEvent.
 */
package com.talrezo.site.test.ui.model;

import com.talrezo.site.test.model.TestDataConstants;
import com.talrezo.site.test.model.execution.RuntimeContext;
import com.talrezo.site.test.model.execution.TestDataFlow;
import com.talrezo.site.test.model.persistence.local.LocalPersistenceService;
import com.talrezo.site.test.utils.Utils;

import java.util.Observable;
import java.util.Properties;

/**
 * UI Model. Maintains main ui state. 
 *
 */
public class UIModel  extends Observable {
    static private UIModel modelInstance;
    
    /**
     * WindowClosing builds its output path from this same name, so a change here moves both the
     * file that is read and the file that is written.
     */
    public static String SAVED_VALUES = "SavedValues.properties";

    /**
     * Loaded once, in the constructor. Values saved by a later close are not read back by this
     * instance.
     */
    private Properties properties;
    
    private TestDataFlow selectedFlow;
    
    private String selectedFlowName;
    
    private String selectedFlowNames;

    public static enum UIModelChangeEvent {
        SELECTED_FLOW_CHANGED,
        SELECTED_FLOWS_CHANGED
    }
    
    static public UIModel getInstance() {
        return modelInstance;
    }
    
    /**
     * Each call builds a new instance and replaces the old one, so observers added to the old
     * instance get no further events.
     */
    static public UIModel initializeInstance(){
        modelInstance=new UIModel();
        return modelInstance;
    }

    private UIModel(){
        String saveValuesFileName= LocalPersistenceService.getCurrent().getRootDirectory()+TestDataConstants.DIR_PROPERTIES+ SAVED_VALUES;
        properties = Utils.loadProperties(saveValuesFileName);
    }
    
    public Properties getProperties() {
        return properties;
    }
    
    public TestDataFlow getSelectedFlow() {
        return selectedFlow;
    }
    
    public String getSelectedFlowName() {
        return selectedFlowName;
    }
    
    public String getSelectedFlowNames() {
        return selectedFlowNames;
    }
    

    public void setProperties(Properties properties) {
        this.properties = properties;
    }

    /**
     * A null name leaves the previously computed flow in place instead of clearing it.
     */
    private void computeSelectedFlow() {
        if (selectedFlowName != null){
            this.selectedFlow = getRuntimeContext().getTestProject().getTestDataFlow(this.selectedFlowName);
        }
    }

    public void setSelectedFlowName(String selectedFlowName) {
        this.selectedFlowName = selectedFlowName;
        computeSelectedFlow();
         
        // Observable only delivers to observers after setChanged, so this call must come first.
        setChanged();
        notifyObservers(UIModelChangeEvent.SELECTED_FLOW_CHANGED);
    }

    protected RuntimeContext getRuntimeContext(){
        return RuntimeContext.getInstance();
    }

    /**
     * Only the first comma-separated name becomes the selected flow. For " a , b" the trimmed
     * split gives "a " and " b", so the name becomes "a " with its trailing space. "," splits to
     * no elements, so the name stays as it was. Either way, only SELECTED_FLOWS_CHANGED is sent,
     * not SELECTED_FLOW_CHANGED.
     */
    public void setSelectedFlowNames(String selectedFlowNames) {
        this.selectedFlowNames = selectedFlowNames;        
        if (selectedFlowNames != null){
            String[] flows = selectedFlowNames.trim().split(",");
            if (flows.length > 0){
                this.selectedFlowName = flows[0];
                computeSelectedFlow();
            }
        }
        
        setChanged();
        notifyObservers(UIModelChangeEvent.SELECTED_FLOWS_CHANGED);
    }

}
