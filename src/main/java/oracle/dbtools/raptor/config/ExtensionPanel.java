/*
 * Edits the user defined extension list as a two-column table of type and location held in m_rows,
 * which ExtModel reads and writes directly. onEntry rebuilds the rows from DBConfig. The Add and
 * Remove buttons change the list and fire the matching model events. onExit commits any open cell
 * edit and stores the rows through toXml. Rows left without a location are kept while editing but
 * dropped when saved.
 */
package oracle.dbtools.raptor.config;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;

/**
 * Preference page of the user defined extensions: XML files (a path or a URL)
 * that add navigator types (NAVIGATOR, read by NavigatorHook) or object
 * actions (ACTION, read by XMLBasedObjectAction) at start-up. They are kept
 * in DBConfig EXTENSION as
 * &lt;extensions&gt;&lt;extension&gt;&lt;type/&gt;&lt;path/&gt;&lt;/extension&gt;...&lt;/extensions&gt;,
 * the form DBConfig.getExtensions reads.
 */
public class ExtensionPanel extends DefaultTraversablePanel {

	private static final long serialVersionUID = 1L;
	/**
	 * The two extension types. The first is the default of a new row, and the list also feeds the
	 * type column's combo box, so a type outside it cannot be chosen there.
	 */
	private static final String[] TYPES = { "NAVIGATOR", "ACTION" };

	/**
	 * Shared by the table model and the buttons. The model holds no copy, so every change here
	 * must be followed by a fire call for the table to repaint.
	 */
	private ArrayList<ExtColumn> m_rows = new ArrayList<ExtColumn>();
	private ExtModel m_model = new ExtModel();
	private JTable m_table = new JTable(m_model);
	private JButton m_add = new JButton();
	private JButton m_remove = new JButton();

	public ExtensionPanel() {
		super();
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onEntry(TraversableContext context) {
		DBConfig config = (DBConfig) context.find("DBConfig");
		// Rebuilding from scratch drops rows from a previous visit. Rows come back grouped by
		// type, all NAVIGATOR ones before the ACTION ones, whatever their stored order.
		m_rows.clear();
		for (String type : TYPES) {
			for (String path : config.getExtensions(type)) {
				m_rows.add(new ExtColumn(type, path));
			}
		}
		m_model.fireTableDataChanged();
	}

	public void onExit(TraversableContext context) throws TraversalException {
		DBConfig config = (DBConfig) context.find("DBConfig");
		// Commits a location still being typed; otherwise that last edit would be missing from
		// m_rows when it is written.
		if (m_table.isEditing()) {
			m_table.getCellEditor().stopCellEditing();
		}
		config.setParameter(DBConfig.EXTENSION, toXml(m_rows));
	}

	/**
	 * @return the EXTENSION value of the rows that name a location
	 */
	static String toXml(ArrayList<ExtColumn> rows) {
		StringBuilder sb = new StringBuilder();
		sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>");
		sb.append("<extensions>");
		// Example: rows (NAVIGATOR, " /a.xml ") and (ACTION, "") give one extension element,
		// NAVIGATOR with path /a.xml; the blank ACTION row is skipped.
		for (ExtColumn row : rows) {
			if (row.getName() == null || row.getName().trim().length() == 0)
				continue;
			sb.append("<extension><type>" + row.getType() + "</type>");
			// The location goes into CDATA, so characters such as & in a URL need no escaping. It
			// is trimmed first, matching the blank check above.
			sb.append("<path><![CDATA[" + row.getName().trim() + "]]></path></extension>");
		}
		sb.append("</extensions>");
		return sb.toString();
	}

	private class ExtModel extends AbstractTableModel {
		private static final long serialVersionUID = 1L;

		public int getRowCount() {
			return m_rows.size();
		}

		public int getColumnCount() {
			return 2;
		}

		public String getColumnName(int column) {
			return PreferencesArb.getString(column == 0 ? PreferencesArb.EXT_TYPE : PreferencesArb.EXT_LOCATION);
		}

		/**
		 * Both columns are editable. Column 0 uses the TYPES combo box set up in jbInit, and
		 * column 1 uses the default text editor.
		 */
		public boolean isCellEditable(int row, int column) {
			return true;
		}

		public Object getValueAt(int row, int column) {
			ExtColumn ext = m_rows.get(row);
			return column == 0 ? ext.getType() : ext.getName();
		}

		public void setValueAt(Object value, int row, int column) {
			ExtColumn ext = m_rows.get(row);
			if (column == 0)
				ext.setType((String) value);
			else
				ext.setName((String) value);
			fireTableCellUpdated(row, column);
		}
	}

	private void jbInit() throws Exception {
		setLayout(new BorderLayout());
		m_table.getColumnModel().getColumn(0).setCellEditor(new DefaultCellEditor(new JComboBox(TYPES)));
		m_table.getColumnModel().getColumn(0).setPreferredWidth(100);
		m_table.getColumnModel().getColumn(1).setPreferredWidth(400);

		ResourceUtils.resButton(m_add, PreferencesArb.getString(PreferencesArb.EXT_ADD));
		ResourceUtils.resButton(m_remove, PreferencesArb.getString(PreferencesArb.EXT_REMOVE));
		m_add.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// A new row starts as NAVIGATOR with an empty location and is selected. If its
				// location is left empty, toXml does not save it.
				m_rows.add(new ExtColumn(TYPES[0], ""));
				int row = m_rows.size() - 1;
				m_model.fireTableRowsInserted(row, row);
				m_table.getSelectionModel().setSelectionInterval(row, row);
			}
		});
		m_remove.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int row = m_table.getSelectedRow();
				if (row < 0)
					return;
				// Cancels an open edit first, so the editor does not write its value into a row
				// index after that row is gone.
				if (m_table.isEditing())
					m_table.getCellEditor().cancelCellEditing();
				m_rows.remove(row);
				m_model.fireTableRowsDeleted(row, row);
			}
		});

		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
		buttons.add(m_add);
		buttons.add(m_remove);
		JPanel south = new JPanel(new BorderLayout());
		south.add(buttons, BorderLayout.NORTH);
		south.add(new JLabel(PreferencesArb.getString(PreferencesArb.EXT_WARN)), BorderLayout.SOUTH);

		add(new JScrollPane(m_table), BorderLayout.CENTER);
		add(south, BorderLayout.SOUTH);
	}
}
