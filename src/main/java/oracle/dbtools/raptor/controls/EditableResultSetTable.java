/*
 * A JTable for editing query results. Edits, inserts, delete marks, save and rollback are passed
 * to an EditableResultSetTableModel when the table's model is one; otherwise they mostly do
 * nothing. An inner renderer reads the model's deleted, error and editable flags to color cells.
 * Each edit or insert calls back into the IActionUpdater given at construction so the caller can
 * refresh its actions. Save and rollback first stop any open cell editor, then report to a log
 * page that is created lazily and shared through a static field.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Color;
import java.awt.Component;
import java.text.MessageFormat;
import java.util.ArrayList;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.cellrenderers.DefaultCellRenderer;
import oracle.dbtools.raptor.models.EditableResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableModelBuffer;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.layout.ViewId;
import oracle.ide.log.DefaultLogPage;
import oracle.ide.log.LogManager;
import oracle.jdeveloper.cm.dt.ConnectionArb;

public class EditableResultSetTable extends ResultSetTable {
	
	private String 		_nullValue = "(null)";
	/**
	 * Holds the last clause given to setWhere while the model was a ResultSetTableModel, and is
	 * returned by getWhereClause.
	 */
	private String 		_where;
	
	

	/**
	 * Static, so getLogPage creates one page on first use and every table reuses it after that.
	 */
	private static DataEditorLogPage 			_logPage;
	/**
	 * Called after every setValueAt and every insert into an editable model, with no null check,
	 * so the constructor argument must not be null.
	 */
	private	IActionUpdater actionUpdater = null;
 
	public EditableResultSetTable(IActionUpdater t) {
		super();
        actionUpdater = t;
        // Renderer that marks deleted, errored and read-only cells
        EditableResultSetCellRenderer cell = new EditableResultSetCellRenderer();
        try {
        	// Registering for Object makes this renderer the default for every column that has no
        	// more specific renderer; the checked exception from Class.forName must be caught.
        	setDefaultRenderer(Class.forName("java.lang.Object"),cell);
        } catch (Exception e1) {
        	e1.printStackTrace();
        }
	}
	
	/**
	 * The value is stored through the superclass before actions are refreshed, so the updater sees
	 * the model as it is after the edit.
	 */
	public void setValueAt(Object aValue, int row, int column){
		super.setValueAt(aValue,row,column);
		actionUpdater.updateActions();
	}
	/**
	 * Colors cells from the model's row state; every branch is skipped for selected rows, so those
	 * keep the selection colors set by the superclass.
	 */
	private class EditableResultSetCellRenderer extends DefaultCellRenderer {
		public EditableResultSetCellRenderer() {
			super();
		}
		
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			Component ret = super.getTableCellRendererComponent(table,value,isSelected,hasFocus,row,column);
		    TableModel tmodel = table.getModel();
		    ret.setFont(ret.getFont().deriveFont(8));
	    	// Models that are not editable get the superclass rendering with no state coloring.
	    	if (tmodel instanceof EditableResultSetTableModel) {
		    	EditableResultSetTableModel t = ((EditableResultSetTableModel) tmodel);
		    	// Deleted rows are drawn in light gray, and every other unselected row is set back
		    	// to black.
		    	if (t.isRowDeleted(row) && (table.isRowSelected(row) == false)) {
		    		ret.setForeground(Color.lightGray);
		    	} else if (table.isRowSelected(row) == false) {
		    		ret.setForeground(Color.black);
		    	}
		    	// Changes background color for read-only columns and errors
		    	if (t.isRowError(row) && (table.isRowSelected(row) == false)) {
		    		ret.setBackground(Color.red);
		    	} else if (table.isRowSelected(row) == false) {
		    		if(t.isCellEditable(row, (column+1))==false)
		    			ret.setBackground(new Color(230,230,230));
		    		else
		    			ret.setBackground(Color.white);
		    	}
		    }
		    return ret;
		}
	}
	
	
	public boolean save() {
		TableModel tModel = getModel();
		
		boolean ret = true;
		DataEditorLogPage log = getLogPage();
		// Blank lines separate this save's output from earlier entries on the shared log page.
		log.log("\n\n");
		if (tModel instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel ftModel = (EditableResultSetTableModel)tModel;
			
			// Stopping the open editor commits its pending value to the model first; without this,
			// the cell being typed in would be left out of the save.
			if (isEditing()) {
			    TableCellEditor te = getCellEditor(getEditingRow(), getEditingColumn());

			    
				if (te != null) {
					te.stopCellEditing();
				}
			    
			}
			
			// The model receives the view's current column model before it saves.
			ftModel.setColumnModel(getColumnModel());
            int count = 0;
			// The result is treated as the number of failed rows: zero logs a success message,
			// while one and more than one use different messages.
			count = ftModel.save();
			
			log.show();
			log.activate();
			// Each non-null entry that the model logged during the save is written on its own
			// line.
			ArrayList l = ftModel.getLog();
			for (int i =0; i < l.size(); i++) {
				
				if (l.get(i) != null){
					log.log(l.get(i) + System.getProperty("line.separator"));
				}
			}
			log.log(System.getProperty("line.separator"));
			// Example: count 3 makes save return false and logs the plural message with 3 and the
			// table name, then one line for each row the model flags as errored.
			if (count > 0) {
				ret = false;
				if (count == 1) {
					log.log(MessageFormat.format(ConnectionArb.getString(595),
							 ftModel.getTableName()) + System.getProperty("line.separator"));
				} else { 
					log.log(MessageFormat.format(ConnectionArb.getString(596), 
							new Integer(count), ftModel.getTableName()) + System.getProperty("line.separator"));
				}
				for (int i = 0; i < ftModel.getRowCount(); i++) {
                    if (ftModel.isRowError(i)) {
                        // Row numbers are shown one-based, so model row 0 is reported as row 1.
                        log.log(MessageFormat.format(ConnectionArb.getString(597), 
                                new Integer(i + 1), ftModel.getErrorMessage(i)));
                    }
                }
			}
			else {
				log.log(Translate.translate("Commit Successful") + System.getProperty("line.separator"));
			}	
		}
		return ret;
	}
	
	/**
	 * Always returns true. Like save, it first stops the open editor, then has the model discard
	 * its changes and logs success without checking any result.
	 */
	public boolean rollback() {
		TableModel tModel = getModel();
		boolean ret = true;
		DataEditorLogPage log = getLogPage();
		if (tModel instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel ftModel = (EditableResultSetTableModel)tModel;
			
			if (isEditing()) {
			    TableCellEditor te = getCellEditor(getEditingRow(), getEditingColumn());
				if (te != null) {
					te.stopCellEditing();
				}
			}
			
			ftModel.rollback();
			log.show();
			log.activate();
			log.log(Translate.translate("Rollback Successful")+System.getProperty("line.separator"));
				
		}
		return ret;

	}
	
	public boolean isColSortable(int column) {
		return super.isColSortable(column);
	}

	// toggles the deleted mark of the selected rows; the rows stay in the model
	public boolean deleteRow() {
		int selectedRows = 0;
		boolean updateOff = false;
		// With no selection this does nothing and still reports true.
		if (((selectedRows = getSelectedRowCount()) < 1)) {
			return true;
		}
		
		TableModel tModel = getModel();
		if (tModel instanceof EditableResultSetTableModel) {
			EditableResultSetTableModel ftModel = (EditableResultSetTableModel)tModel;
			// A single selected row just flips its mark.
			if (selectedRows == 1) {
				if (ftModel.isRowDeleted(getSelectedRow())) {
					ftModel.markRowDeleted(getSelectedRow(), false);
				} else {
					ftModel.markRowDeleted(getSelectedRow(), true);
				}
			} else {
				int[] rows = getSelectedRows();
				// if any row is not yet marked deleted mark all of them,
				// else unmark all of them
				for (int i = 0; i < selectedRows; i++) {
					if (!ftModel.isRowDeleted(rows[i])) {
						updateOff = true;
					}
				}
				// Example: selecting rows 2 and 5 with only row 5 marked sets updateOff, so both
				// rows end up marked; if both were already marked, both are unmarked.
				for (int i = 0; i < selectedRows; i++) {
                    if (updateOff == false) {
                    	ftModel.markRowDeleted(rows[i], false);
                    } else {
                    	ftModel.markRowDeleted(rows[i], true);
                    }
                }				
			}
			// Repaint so the renderer redraws the rows whose mark changed.
			repaint();
		}
		return true;
	}
	
	
	
	public boolean insertRow() {
		// Passing null makes the model's addRow(int) create an empty row.
		return insertRow(null);
	}
	
	// always insert after the selected row else at the end if none selected
	public boolean insertRow(ResultSetTableModelBuffer row) {
		// Example: with row 4 selected, the new row goes in at index 5; with no selection and 10
		// rows, it goes in at index 10.
		int curRow = getSelectedRow();
		int add = 0;
		if (curRow < 0) {
			add = getRowCount();
		} else {
			add = curRow + 1;
		}
		
		// Any open edit is committed before the set of rows changes.
		if (isEditing()) {
		    TableCellEditor te = getCellEditor(getEditingRow(), getEditingColumn());
		    if (te != null) {
		    	te.stopCellEditing();
		    }
		}
		
		TableModel tModel = getModel();
		if (tModel instanceof EditableResultSetTableModel) {			
			EditableResultSetTableModel ftModel = (EditableResultSetTableModel)tModel;
			if (row == null) {
				ftModel.addRow(add);
			} else {
				ftModel.addRow(add, row);
			}
			// The new row's first column is selected before actions are refreshed and the table
			// repainted.
			changeSelection(add, 0, false, false);
            actionUpdater.updateActions();
			repaint();
		}
		return true;
	}
	
	
	/**
	 * This and the three accessors below act only on an editable model; for any other model they
	 * do nothing or report false.
	 */
	public void setInsertOnly() {
		TableModel tModel = getModel();
		if (tModel instanceof EditableResultSetTableModel) {
			((EditableResultSetTableModel) tModel).setInsertOnly();	
		}
	}
	
	public boolean getChanged() {
		TableModel tModel = getModel();
		if (tModel instanceof EditableResultSetTableModel) {
			return ((EditableResultSetTableModel) tModel).getChanged();
		}
		return false;
	}

	public boolean getValid() {
		TableModel tModel = getModel();
		if (tModel instanceof EditableResultSetTableModel) {
			return ((EditableResultSetTableModel) tModel).getValid();
		}
		return false;
	}

	public boolean getUpdatedByAnotherUser() {
		TableModel tModel = getModel();
		if (tModel instanceof EditableResultSetTableModel) {
			return ((EditableResultSetTableModel) tModel).getUpdatedByAnotherUser();
		}
		return false;
	}


	public void setChanged(boolean changed) {
		TableModel tModel = getModel();
		if (tModel instanceof EditableResultSetTableModel) {
			((EditableResultSetTableModel) tModel).setChanged(changed);	
		}
	}	
	
	/**
	 * Does nothing when no log page can be obtained; passing false closes the page.
	 */
	public void showLogPage(boolean show) {
		if (getLogPage() != null) {
			if (show) {
				getLogPage().show();
			} else {
				getLogPage().close();
			}
		}
	}
	
	/**
	 * col is passed straight to the model; returns null when the model is not a
	 * ResultSetTableModel.
	 */
	public String getColumnDBName(int col) {
		TableModel tModel = getModel();
		
		if (tModel instanceof ResultSetTableModel) {
			return((ResultSetTableModel) tModel).getRawColumnName(col);
		}
		return null;
	}
	
	/**
	 * Unlike the editing methods, this and setWhere accept any ResultSetTableModel, not only
	 * editable ones.
	 */
	public void setOrderBy(String orderby) {
		TableModel tModel = getModel();
		if (tModel instanceof ResultSetTableModel) {
			((ResultSetTableModel) tModel).setOrderBy(orderby);
		}
	}
	
	public void setWhere(String where) {
		TableModel tModel = getModel();
		if (tModel instanceof ResultSetTableModel) {
			((ResultSetTableModel) tModel).setWhere(where);
			// The clause is recorded only after a model has taken it, so getWhereClause returns
			// the last clause that reached a model.
			_where = where;
		}
	}
	
	public String getWhereClause() {
		return _where;
	}
	
	/**
	 * A page is built only when a LogManager exists and the model is editable. Otherwise the
	 * static field stays null and null is returned, so a later call tries again.
	 */
	public DataEditorLogPage getLogPage() {
		if (_logPage != null)  {
			return _logPage;
		}

		LogManager logMgr = LogManager.getLogManager();
		if (logMgr != null) {
			// Add as a new log page
			TableModel tModel = getModel();
			if (tModel instanceof EditableResultSetTableModel) {
				EditableResultSetTableModel ftModel = (EditableResultSetTableModel) tModel;
				_logPage = new DataEditorLogPage(ftModel.getTableName());
				logMgr.addPage(_logPage);
			}

			return _logPage;
		}
		return null;
	}
	
	public final class DataEditorLogPage extends DefaultLogPage {

        public DataEditorLogPage(String tableName) {
            // Registers the page under a fixed view id.
            super(new ViewId("DataEditorLogPage", "Data Editor"), null, false, HIDE_FIX_SOURCE_MENU); //$NON-NLS-1$ //$NON-NLS-2$           
        }
	}
}
