/*
 * Turns a nested table value into a cell component: a read-only text field with the value's string
 * form, plus a button that builds a table from getModel and shows it in a dialog. getModel takes
 * the value's first element as the column headings and each later element as one row of
 * string-converted fields.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.resource.IdeIcons;

/**
 * Cell editor of nested table values: a list whose first element is the list
 * of column names and the others the rows. Shows the value read-only, with a
 * button that opens the rows as a table.
 */
public class NestedTableEditor implements ICellEditor {

	public NestedTableEditor() {
	}

	public String getText(JTable table, Object value, int row, int column) {
		// No text alternative; the component below is the only way this editor shows a value.
		return null;
	}

	public Component getComponent(final JTable table, final Object value, int row, int column) {
		// Non-list or empty values get no component, since the value needs at least its heading
		// list.
		if (!(value instanceof List) || ((List) value).isEmpty()) {
			return null;
		}
		JPanel panel = new JPanel(new BorderLayout());
		String text = DataTypesUtil.stringValue(value, null);
		JTextField field = new JTextField(text);
		field.setEditable(false);
		field.setToolTipText(text);
		panel.add(field, BorderLayout.CENTER);
		JButton btn = new JButton(IdeIcons.getIcon(20));
		btn.setMargin(new Insets(2, 2, 2, 2));
		btn.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPanel jp = new JPanel(new BorderLayout());
				jp.add(new JScrollPane(new JTable(getModel((List) value))), BorderLayout.CENTER);
				jp.setPreferredSize(new Dimension(300, 200));
				UIUtils.showPanelAsDialog(jp, Translate.translate("Nested Table"), null, 16);
				// Hands focus back to the grid after the dialog closes.
				table.requestFocusInWindow();
			}
		});
		panel.add(btn, BorderLayout.EAST);
		return panel;
	}

	/**
	 * @return the rows of the nested table as a read-only table model
	 */
	static DefaultTableModel getModel(List value) {
		// Example: [[ID, NAME], [1, A], [2, B]] gives headings ID and NAME and two rows, each
		// field turned into its string form.
		Vector<Object> names = new Vector<Object>((List) value.get(0));
		Vector<Vector<Object>> rows = new Vector<Vector<Object>>();
		for (int i = 1; i < value.size(); i++) {
			Vector<Object> row = new Vector<Object>();
			for (Object field : (List) value.get(i)) {
				row.add(DataTypesUtil.stringValue(field, null));
			}
			rows.add(row);
		}
		return new DefaultTableModel(rows, names) {
			private static final long serialVersionUID = 1L;

			public boolean isCellEditable(int row, int column) {
				return false;
			}
		};
	}
}
