package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;

import javax.swing.JTable;

/**
 * An editor for the cell values of one class (see CellEditingFactory): either
 * a component of its own or a text to edit instead of the value; null when it
 * has none for the value.
 */
public interface ICellEditor {
	public String getText(JTable table, Object value, int row, int column);
	public Component getComponent(JTable table, Object value, int row, int column);
}
