/*
 * Adds result-set columns to a ResultSetTable's view, setting each column's preferred width,
 * renderer and editor as it goes in. Widths come from the table model's stored column sizes when
 * it is a ResultSetTableModel, and columns with model index 0 are left out. getColumn returns null
 * for an out-of-range index instead of throwing.
 */
package oracle.dbtools.raptor.models;

import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.controls.celleditor.ResultSetCellEditor;
import oracle.dbtools.raptor.controls.cellrenderers.DefaultCellRenderer;

public class ResultSetTableColumnModel extends DefaultTableColumnModel {
    private static final long serialVersionUID = 1L;
    private ResultSetTable _table;
    
    public ResultSetTableColumnModel(ResultSetTable table) {
        super();
        _table = table;
    }
    
    /**
     * Any index below 0 or at or past the column count gives null, so callers must check for null.
     */
    public TableColumn getColumn(int columnIndex) {
        if (columnIndex >= getColumnCount() || columnIndex < 0)
            return null;
        return super.getColumn(columnIndex);
    }
    
    public void addColumn(TableColumn aColumn) {
        // A column with model index 0 or below is never passed on to the superclass, so it never
        // appears in the view.
        if (aColumn.getModelIndex() > 0) {
            int idx = aColumn.getModelIndex();
            TableModel model = _table.getModel();
            int width = aColumn.getPreferredWidth();
            if (model instanceof ResultSetTableModel) {
                // Stored sizes are zero-based while model indexes here start at 1, hence idx-1; a
                // stored size of 50 gives a width of 60.
                if (((ResultSetTableModel)model).getColSizes() != null)
                    width = ((ResultSetTableModel)model).getColSizes()[idx-1]+10;
            }
            if (model instanceof ResultSetTableModel) {
                int type = ((ResultSetTableModel)model).getType(idx);
                // Types with extended editing in an editable model get 20 more, so 60 becomes 80.
                if (model instanceof EditableResultSetTableModel && ResultSetCellEditor.hasExtendedEdit(type)) {
                    width += 20;
                }
            }
            // The cap applies after both additions: a stored size of 195 gives 205, then 200.
            if (width > 200)
                width = 200;
            
            aColumn.setPreferredWidth(width);

            // Editable models share the table's default Object renderer; other models get a new
            // DefaultCellRenderer for each column.
            aColumn.setCellRenderer(model instanceof EditableResultSetTableModel ? _table.getDefaultRenderer(Object.class) : new DefaultCellRenderer());
            aColumn.setCellEditor(new ResultSetCellEditor());
            super.addColumn(aColumn);
        }
    }
}
