/*
 * Contract for pluggable renderers kept by CellRenderingFactory: getText supplies replacement cell
 * text, getComponent a whole replacement component.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;

import javax.swing.JTable;

public interface ICellRenderer {
	public String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
	public Component getComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column);
}
