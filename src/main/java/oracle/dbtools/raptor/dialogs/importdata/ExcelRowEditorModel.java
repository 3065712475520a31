/*
 * Maps table row indexes to per-row cell editors. Adding an editor for a row that already has one
 * replaces it, and getEditor returns null for a row with no editor.
 */
package oracle.dbtools.raptor.dialogs.importdata;

import java.util.Hashtable;

import javax.swing.table.TableCellEditor;

public class ExcelRowEditorModel {
    private Hashtable data;

    public ExcelRowEditorModel() {
        data = new Hashtable();
    }

    public void addEditorForRow(int row, TableCellEditor e) {
        data.put(new Integer(row), e);
    }

    public void removeEditorForRow(int row) {
        data.remove(new Integer(row));
    }

    public TableCellEditor getEditor(int row) {
        return (TableCellEditor)data.get(new Integer(row));
    }
}
