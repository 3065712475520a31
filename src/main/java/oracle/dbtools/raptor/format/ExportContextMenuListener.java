/*
 * Builds and runs the "Export Data" context menu. menuWillShow adds a submenu with one item per
 * FormatRegistry format, but only when the menu was opened on a result grid or on a single
 * selected table or view. Choosing an item calls exportTable or exportObject. Both fill an
 * ExportFormatPanel with a default name and file name and run it as a one-page dialog. If the user
 * confirms, they build a fresh formatter from the panel's format, table name and encoding, then
 * write to a file or the clipboard. One shared instance is handed out by getInstance.
 */
package oracle.dbtools.raptor.format;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.EventObject;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JTable;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.controls.table.ResultsSetTableContextMenu;
import oracle.dbtools.raptor.dialogs.export.ColumnPanel;
import oracle.dbtools.raptor.dialogs.export.ExportFormatPanel;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Translate;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.model.Element;
import oracle.ide.util.IdeUtil;

/**
 * 
 * @description The "Export Data" menu, one item per format of FormatRegistry:
 *              on a result grid it exports the grid's rows, on a table or view
 *              of the navigator the rows of the table (of the columns chosen).
 *              The dialog (ExportFormatPanel) asks for the format, the table
 *              name, and a file or the clipboard.
 */
public class ExportContextMenuListener implements ContextMenuListener {

	private static ExportContextMenuListener _instance = null;

	/**
	 * Synchronized so concurrent first calls still create just one instance.
	 */
	public static synchronized ExportContextMenuListener getInstance() {
		if (_instance == null) {
			_instance = new ExportContextMenuListener();
		}
		return _instance;
	}

	public boolean handleDefaultAction(Context context) {
		return false;
	}

	public void menuWillHide(ContextMenu menu) {
	}

	public void menuWillShow(ContextMenu menu) {
		Context context = menu.getContext();
		final JTable table = getTable(context);
		// A grid wins: the navigator selection is only looked at when no grid was found.
		final DBObject object = table == null ? getObject(context) : null;
		if (table == null && object == null) {
			return;
		}
		JMenu export = new JMenu(Translate.translate("Export Data"));
		// Each item's listener captures its own format, so every menu item exports in the format
		// it is labelled with.
		for (final String format : FormatRegistry.getTypes()) {
			JMenuItem item = new JMenuItem(format);
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					if (table != null) {
						exportTable(table, format);
					} else {
						exportObject(object, format);
					}
				}
			});
			export.add(item);
		}
		menu.add(export);
	}

	/**
	 * @return the result grid the menu was opened on, or null
	 */
	private JTable getTable(Context context) {
		Object table = context.getProperty(ResultsSetTableContextMenu.RESULTSETTABLE);
		EventObject event = context.getEvent();
		// The grid counts only when the event that opened the menu came from that same grid.
		if (table instanceof JTable && event != null && event.getSource() == table) {
			return (JTable) table;
		}
		return null;
	}

	/**
	 * @return the table or view selected in the navigator, or null
	 */
	private DBObject getObject(Context context) {
		Element[] selection = context.getSelection();
		// Exactly one selected element is required; none or several give no export.
		if (selection == null || selection.length != 1) {
			return null;
		}
		DBObject object = new DBObject(selection[0]);
		String type = object.getObjectType();
		if (object.getObjectName() != null && object.getConnectionName() != null
				&& ("TABLE".equals(type) || "VIEW".equals(type))) {
			return object;
		}
		return null;
	}

	/**
	 * Exports the rows of a grid.
	 */
	public void exportTable(JTable table, String format) {
		String name = null;
		if (table instanceof ResultSetTable) {
			ResultSetTable rsTable = (ResultSetTable) table;
			name = rsTable.getDefaultExportName();
			// The grid's default export name comes first; the grid's database object name is the
			// fallback, and with neither the panel keeps its own default.
			if (name == null && rsTable.getDBObject() != null) {
				name = rsTable.getDBObject().getObjectName();
			}
		}
		ExportFormatPanel panel = newPanel(format, name);
		if (!runDialog(panel, panel)) {
			return;
		}
		ResultsFormatter formatter = newFormatter(panel);
		formatter.setJTable(table);
		write(formatter, panel);
	}

	/**
	 * Exports the rows of a table or view of the navigator.
	 */
	public void exportObject(DBObject object, String format) {
		String conn = object.getConnectionName();
		// Builds schema.object with each part quoted as the connection needs.
		String from = DBUtil.getInstance().addQuotes(conn, object.getSchemaName()) + "."
				+ DBUtil.getInstance().addQuotes(conn, object.getObjectName());
		ExportFormatPanel panel = newPanel(format, object.getObjectName());
		// The "1=2" condition matches no row, so the query only names the table's columns for the
		// column chooser.
		ColumnPanel columns = new ColumnPanel(conn, "select * from " + from + " where 1=2",
				(JTable) null);
		CustomTabbedPane tabs = new CustomTabbedPane();
		tabs.addTab(null, Translate.translate("Format"), panel);
		tabs.addTab(null, Translate.translate("Columns"), columns);
		if (!runDialog(tabs, panel)) {
			return;
		}
		String selected = columns.getSelectedColumns();
		// A null selection means the user left every column unchecked, so nothing is exported.
		if (selected == null) {
			MessageDialog.error(columns, Translate.translate("No columns selected for export."),
					Translate.translate("Export Data"), null);
			return; // no column chosen
		}
		ResultsFormatter formatter = newFormatter(panel);
		// The chosen columns form the select list of the query the formatter runs.
		formatter.setSql(conn, "select " + selected.trim() + " from " + from);
		write(formatter, panel);
	}

	private ExportFormatPanel newPanel(String format, String name) {
		ExportFormatPanel panel = new ExportFormatPanel(format);
		if (name != null) {
			panel.setDefaultName(name);
			// For example, name EMP with the INSERT format gives the file name EMP.sql.
			panel.setFileName(name + "." + FormatRegistry.getFormatter(format).getExt());
		}
		return panel;
	}

	private boolean runDialog(JPanel content, ExportFormatPanel panel) {
		JEWTDialog dialog = OnePageWizardDialogFactory.createJEWTDialog(content, panel,
				Translate.translate("Export Data"));
		dialog.setResizable(true);
		// Callers go on with the export only when this returns true.
		return WizardLauncher.runDialog(dialog);
	}

	private ResultsFormatter newFormatter(ExportFormatPanel panel) {
		// FormatRegistry returns a new formatter instance, so state from one export does not carry
		// into the next.
		ResultsFormatter formatter = (ResultsFormatter) FormatRegistry.getFormatter(panel
				.getFormat());
		formatter.setTableName(panel.getDefaultName());
		String encoding = panel.getFilePanel().getEncoding();
		// Without an encoding chosen in the panel, the IDE's encoding is used.
		formatter.setEncode(encoding != null ? encoding : IdeUtil.getIdeEncoding());
		return formatter;
	}

	/**
	 * Writes the formatter's rows to the file or the clipboard chosen in the
	 * panel.
	 */
	private void write(ResultsFormatter formatter, ExportFormatPanel panel) {
		boolean clipboard = "Clipboard".equals(panel.getDestination());
		try {
			OutputStream out = clipboard ? new ByteArrayOutputStream() : new FileOutputStream(
					panel.getFileName());
			formatter.setOutputStream(out);
			formatter.printWithDialog();
			if (clipboard) {
				// The buffered bytes are decoded with the same encoding the formatter wrote them
				// in.
				UIUtils.setClipboard(((ByteArrayOutputStream) out).toString(formatter.getEncode()));
			}
		} catch (IOException e) {
			ExceptionHandler.handleException(e);
		}
	}
}
