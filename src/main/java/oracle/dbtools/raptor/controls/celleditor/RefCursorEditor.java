/*
 * Returns null from both methods, so this editor supplies neither its own component nor a text
 * form for a cell.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;

import javax.swing.JTable;

public class RefCursorEditor implements ICellEditor{

	@Override
	public Component getComponent(JTable table, Object value, final int row,
			final int column) {
		return null;
	}

	@Override
	public String getText(JTable table, Object value, int row, int column) {
		return null;
	}

}
