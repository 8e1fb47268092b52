package com.talrezo.site.test.ui.api;

import com.talrezo.site.test.ui.model.TransitionTableInfo;
import com.talrezo.site.test.ui.model.UIDataConstants;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

/**
 * JTable subclass that holds the transition table info of the current flow and builds row tooltips
 * from it.
 */
public class RTJTable extends JTable implements UIDataConstants
{

    /**
     * Starts with an empty TransitionTableInfo, so tooltips can query it before any flow is set.
     */
    private TransitionTableInfo currentTransitionTableInfo = new TransitionTableInfo();

	private static final long serialVersionUID = 1L;

	/**
     * Constructs a default RTJTable that is initialized with a default data
     * model, a default column model, and a default selection model.
     */
    public RTJTable()
    {
        super();
    }

    /**
     * Constructs a RTJTable with dm for the model, cm for the column model, and
     * sm for the selection model.
     * 
     * @param dm
     * @param cm
     * @param sm
     */
    public RTJTable(TableModel dm, TableColumnModel cm, ListSelectionModel sm)
    {
        super(dm, cm, sm);
    }

    /**
     * Constructs a RTJTable with dm for the model, cm for the column model.
     * 
     * @param dm
     * @param cm
     */
    public RTJTable(TableModel dm, TableColumnModel cm)
    {
        super(dm, cm);
    }

    /**
     * Constructs a RTJTable with dm for the model.
     * 
     * @param dm
     */
    public RTJTable(TableModel dm)
    {
        super(dm);
    }

    /**
     * Constructs a RTJTable that is initialized with rowData and columnNames to
     * display the values in the Vector.
     * 
     * @param rowData
     * @param columnNames
     */
    public RTJTable(Vector rowData, Vector columnNames)
    {
        super(rowData, columnNames);
    }

    /**
     * Constructs a RTJTable initialized with rowData and columnNames.
     * 
     * @param rowData
     * @param columnNames
     */
    public RTJTable(Object[][] rowData, Object[] columnNames)
    {
        super(rowData, columnNames);
    }

    /**
     * Constructs a RTJTable with numRows and numColumns of empty cells.
     * 
     * @param numRows the number of rows in the model
     * @param numColumns the number of columns in the model
     */
    public RTJTable(int numRows, int numColumns)
    {
        super(numRows, numColumns);
    }

    /**
     * Returns the tooltip for the row under the mouse. For test data rows the
     * tooltip lists the test data properties of that row as HTML.
     * 
     * @param e
     * @return the string to use as the tooltip for the event, or null.
     */
    @Override
    public String getToolTipText(MouseEvent e)
    {
        String tip = null;
        Point p = e.getPoint();
        int rowIndex = rowAtPoint(p);
        // mouse is not over a row
        if(rowIndex < 0)
        {
            return null;
        }
        // Turns the view row into a model row, so sorting or filtering the view does not change
        // which test data row is looked up.
        int realRowIndex = convertRowIndexToModel(rowIndex);
        Map<String, Object> testData = null;
        // Column 2 holds the row type. Only rows whose value there is "TEST_DATA" get a tooltip;
        // every other row returns null.
        if(getModel().getValueAt(realRowIndex, 2) != null && TEST_DATA.equals(getModel().getValueAt(realRowIndex, 2).toString()))
        {
            // The lookup is one-based: model row 0 asks for test data row 1.
            testData = this.getCurrentFlowTestData().getTestDataAtRow(realRowIndex + 1);
            // A test data row with no data also yields a null tooltip.
            if(testData != null)
            {
                Set<String> set = testData.keySet();
                Object[] keys = set.toArray();
                // One "key : value <br>" line per entry, in the map's iteration order, wrapped in
                // HTML so Swing shows each on its own line.
                tip = "<HTML> ";
                for (int i = 0; i < keys.length; i++)
                {
                    tip = tip + formatProperty(testData, keys[i].toString());
                }
                tip = tip + "</HTML>";
            }
        }
        return tip;
    }

    public TransitionTableInfo getCurrentFlowTestData()
    {
        return currentTransitionTableInfo;
    }

    public void setCurrentFlowTestData(TransitionTableInfo currentFlowTestData)
    {
        this.currentTransitionTableInfo = currentFlowTestData;
    }

    /**
     * Example: key "user" with value "bob" gives "user : bob <br> ". A null value prints as
     * "null".
     */
    String formatProperty(Map<String, Object> properties, String key)
    {
        return key + " : " + properties.get(key) + " <br> ";
    }

    /**
     * True if anything exists at the path, a directory included. Readability is not checked.
     */
    boolean isFilenameValid(String file)
    {
        
        File f = new File(file);
        if(f.exists())
        { 
         return true;
        }
        return false;
    }

}
