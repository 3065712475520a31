/*
 * Renders table cells with an HTML tooltip that shows the full value, turning newlines into line
 * breaks, and shortens package names in column 3. One label instance paints every cell, so
 * properties set for one cell carry over to the next unless they are reset.
 */
package oracle.dbtools.logging.ui;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * provide a tooltip for a cell's contents
 */
public class TableCellWithTooltip extends DefaultTableCellRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		if (c instanceof JLabel) {
			JLabel l = (JLabel) c;
			if (value instanceof Integer) {
				l.setToolTipText("<HTML>"+((Integer)value).toString().replaceAll("\n", "<br/>\n"));
			} else if (value instanceof Long) {
				l.setToolTipText("<HTML>"+((Long)value).toString().replaceAll("\n", "<br/>\n"));
			} else {
				if (value != null) {
					// Clears any icon a previous cell left on the shared label.
					l.setIcon(null);
					// Column 3 holds source class names, which are shortened in the displayed
					// text.
					if (column == 3) {
						value = scrubClass((String) value);
						l.setText((String) value);
					}
					l.setToolTipText("<HTML>"+value.toString().replaceAll("\n", "<br/>\n"));
				}
			}
		}
		return c;
	}

	/**
	 * shorten verbose text
	 * @param cell the class name to shorten
	 * @return the abbreviated class name
	 */
	public String scrubClass(String cell) {
		// Replacements run in order, so javatools becomes jt before java becomes j. For example
		// oracle.javatools.x becomes o.jt.x, and oracle.dbtools.logging becomes o.d.logging.
		cell = cell.replaceAll("oracle", "o");
		cell = cell.replaceAll("raptor", "r");
		cell = cell.replaceAll("javatools", "jt");
		cell = cell.replaceAll("java", "j");
		cell = cell.replaceAll("dbtools", "d");
		return cell;
	}

}
