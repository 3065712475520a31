/*
 * Renders the level column, replacing the text of INFO, SEVERE and WARNING with a matching icon
 * and keeping the level name as the tooltip. Other levels keep their text and show no icon.
 */
package oracle.dbtools.logging.ui;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.JLabel;
import javax.swing.JTable;

import oracle.javatools.icons.OracleIcons;

/**
 * add appropriate icon for level
 */
public class TableCellWithTooltipAndLevelIcon extends TableCellWithTooltip {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// The cast holds because the parent renderer returns itself, which is a JLabel.
		JLabel lab = (JLabel) c;
		if (value != null && value.equals(Level.INFO.getName())) {
			lab.setIcon(OracleIcons.getIcon("info.png"));
			lab.setText("");
			lab.setToolTipText((String) value);
		} else if (value != null && value.equals(Level.SEVERE.getName()) ) {
			lab.setIcon(OracleIcons.getIcon("error.png"));
			lab.setText("");
			lab.setToolTipText((String) value);
		} else if  (value != null && value.equals(Level.WARNING.getName())) {
			lab.setIcon(OracleIcons.getIcon("warning.png"));
			lab.setText("");
			lab.setToolTipText((String) value);
		} else {
			// Resets the icon so the shared label does not keep one from an INFO, SEVERE or
			// WARNING row.
			lab.setIcon(null);
		}
		return c;
	}

}
