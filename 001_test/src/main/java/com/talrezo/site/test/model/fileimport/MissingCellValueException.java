package com.talrezo.site.test.model.fileimport;

/**
 * Thrown when a required cell of a workbook row is missing.
 */
public class MissingCellValueException extends Exception
{
    private static final long serialVersionUID = 1L;

    private final int columnId;

    public MissingCellValueException(int rowId, int columnId)
    {
        super("Missing cell value at row " + rowId + ", column " + columnId);
        this.columnId = columnId;
    }

    public int getColumnId()
    {
        return columnId;
    }
}
