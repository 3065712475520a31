package oracle.dbtools.logging.ui;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.logging.ILoggingPage;
import oracle.dbtools.logging.LogPaneHandler;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.layout.ViewId;
import oracle.ide.log.AbstractLogPage;
import oracle.ide.log.LogManager;
import oracle.ide.util.IdeUtil;

/**
 * Log page showing log records in a table
 */
public class LoggingPage extends AbstractLogPage implements ILoggingPage{

	private Logger logger = Logger.getLogger(this.getClass().getName());
	private JTable _table;
	private DefaultTableModel _model;
	private JScrollPane _panel;
	/**
	 * Time of the previous record; 0 means none yet, so the first row shows an elapsed time of 0.
	 */
	private long _lastMills = 0;
	private DefaultTableCellRenderer _renderer;

	/**
	 * Set up the page
	 */
	public static void init() {
		// Registers a new page as the target of LogPaneHandler.
		LogPaneHandler.setLogPage( new LoggingPage());
	}

	/**
	 * Use the provided message pane
	 */
	protected LoggingPage() {
		super(new ViewId("LoggingMessagePane", "Logging Page"), null, true);

	}

	/**
	 * Return the content GUI of this LogPage
	 * 
	 * @return the scroll pane holding the log table
	 */
	public Component getGUI() {
		// Table and scroll pane are built on the first call; later calls return the same pane.
		if (_table == null) {
			initTable();
			_panel = new JScrollPane(_table);
			_panel.setColumnHeaderView(_table.getTableHeader());
			_panel.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_ALWAYS);
			_panel.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		}
		return _panel;
	}

	/**
	 * Return the context menu provider
	 */
	public ContextMenu getContextMenu() {
		return LogManager.getLogManager().getContextMenu();
	}

	/**
	 * Initialize the table used to display log messages Add a context menu
	 */
	private void initTable() {
		_table = new JTable(getModel());

		// The controller keeps the table so it can find the row under the mouse and read its
		// logger name.
		getContextMenu().addContextMenuListener(new LoggingController(_table));

		// Shared renderer
		_renderer = new TableCellWithTooltip();

		// Allow selection of rows, not cells
		_table.setCellSelectionEnabled(false);
		_table.setRowSelectionAllowed(true);

		// Sized fixed
		_table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

		// Level
		_table.getColumnModel().getColumn(0).setCellRenderer(new TableCellWithTooltipAndLevelIcon());

		// Specify renderer for other columns
		_table.getColumnModel().getColumn(1).setCellRenderer(_renderer);
		_table.getColumnModel().getColumn(2).setCellRenderer(_renderer);
		_table.getColumnModel().getColumn(3).setCellRenderer(_renderer);
		_table.getColumnModel().getColumn(4).setCellRenderer(_renderer);

		
		
		// Ideal size for each column
		_table.getColumnModel().getColumn(0).setMaxWidth(20);
		_table.getColumnModel().getColumn(0).setMaxWidth(40);
		_table.getColumnModel().getColumn(1).setMaxWidth(59);
		_table.getColumnModel().getColumn(2).setMaxWidth(70);
		
		
		// Level
		_table.getColumnModel().getColumn(0).setCellRenderer(new TableCellWithTooltipAndLevelIcon());

		// Specify renderer for other columns
		_table.getColumnModel().getColumn(1).setCellRenderer(_renderer);
		_table.getColumnModel().getColumn(2).setCellRenderer(_renderer);
		_table.getColumnModel().getColumn(3).setCellRenderer(_renderer);
		_table.getColumnModel().getColumn(4).setCellRenderer(_renderer);


		// Enable context menu, popup dialog and formatting
		MouseAdapter listener = new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// A double left click opens the cell's text; a right click shows the IDE context
				// menu with the table attached to the context.
				if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1) {
					popupCurrentCell(e.getPoint());
				} else if (e.getButton() == MouseEvent.BUTTON3) {
					Context c = getContext(e);
					// Hack the table onto the context
					c.setProperty("RSETTABLE", _table);
					// menuWillShow adds entries only when the event source is this table.
					getContextMenu().show(c);
				}
			}
		};
		_table.addMouseListener(listener);
	}

	/**
	 * clear the contents of the table
	 */
	public void clearAll() {
		DefaultTableModel model = (DefaultTableModel) _table.getModel();
		// Removes from the last row down so the remaining indexes do not shift mid-loop.
		for (int r = model.getRowCount() - 1; r >= 0; r--)
			model.removeRow(r);

	}

	/**
	 * create a non editable table model
	 * 
	 * @return the shared table model
	 */
	private DefaultTableModel getModel() {
		if (_model == null) {
			_model = new DefaultTableModel() {
				// Log cells are read-only; a double click opens the text in a dialog instead.
				public boolean isCellEditable(int row, int column) {
					return false;
				}
			};
			// Column order is relied on elsewhere: the controller reads column 3 as a logger name,
			// and the renderers use column 0 for the level icon and column 3 for the abbreviation.
			_model.addColumn("Level");
			_model.addColumn("Sequence");
			_model.addColumn("Elapsed");
			_model.addColumn("Source");
			_model.addColumn("Message");
		}
		return _model;
	}

	/**
	 * Human readable text of cell's value
	 * 
	 * @param point
	 */
	private void popupCurrentCell(Point point) {
		JPanel p = new JPanel(new BorderLayout());
		p.setMinimumSize(new Dimension(200, 200));
		JTextArea a = new JTextArea();
		p.add(new JScrollPane(a), BorderLayout.CENTER);
		int r = _table.rowAtPoint(point);
		int c = _table.columnAtPoint(point);
		a.setText(_table.getValueAt(r, c).toString());

		JEWTDialog d = OnePageWizardDialogFactory.createJEWTDialog(p, null, "Cell Value", 2);
		d.setMinimumSize(new Dimension(200, 200));
		d.setPreferredSize(new Dimension(200, 200));
		d.setSize(200, 200);
		IdeUtil.centerWindow(Ide.getMainWindow(), d);
		d.setVisible(true);
	}

	/**
	 * Insert 1 row into the table & ensure the last message is visible
	 */
	protected void logMsg(Object message) {
		if ((message instanceof LogRecord)) {
			if (Ide.isRunning()) {
				LogRecord r = (LogRecord) message;
				// Level and message are concatenated with "" so a null shows as text; elapsed is
				// the gap from the previous record, e.g. 1000 then 1250 gives 250.
				Object d[] = { r.getLevel() + "", r.getSequenceNumber(), _lastMills == 0 ? 0 : r.getMillis()
						- _lastMills, r.getSourceClassName(), r.getMessage() + "" };
				getModel().addRow((Object[]) d);
				_lastMills = r.getMillis();
				// Ensure log shows last row
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						Rectangle rect = _table.getCellRect(getModel().getRowCount(), 0, true);
						_table.scrollRectToVisible(rect);
					}
				});
			}
		}
	}

	@Override
	public void log(LogRecord record) {
		// Delegates to the two-argument log with false.
		log(record, false);
	}


	
	
}
