/*
 * Shows collection values as a label with an icon, text cut to 20 characters plus "..." and the
 * full text as a tooltip.
 */
package oracle.dbtools.raptor.controls.cellrenderers;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.jdeveloper.cm.dt.ConnectionArb;

public class NestedTableRenderer implements ICellRenderer {

	public NestedTableRenderer() {
	}

	public String getText(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		// getComponent returns a label whenever it succeeds, and DefaultCellRenderer then ignores
		// any text.
		return "?";
	}

	public Component getComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		JLabel label = new JLabel(ConnectionArb.getIcon(381));
		String text = DataTypesUtil.stringValue(value, null);
		// A 25-character string shows its first 20 characters followed by "...".
		label.setText(text.length() > 20 ? text.substring(0, 20) + "..." : text);
		label.setToolTipText(text);
		return label;
	}

}
