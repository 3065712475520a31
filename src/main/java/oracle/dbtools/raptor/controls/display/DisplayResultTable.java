/*
 * Shows a report query's rows in a ResultSetTable and turns the selected row into a map of bind
 * values for dependent displays and drill-down reports. initTable builds the table lazily and is
 * called from getUI and refresh. refresh reloads only when forced or dirty. getBinds(Point)
 * refills the shared _binds map from the chosen row. addActions hooks a listener into the context
 * menu shared by all result tables, and close unhooks it and drops the table, so a later getUI
 * builds a new one.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Dimension;
import java.awt.Point;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.controls.table.ResultsSetTableContextMenu;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;

public class DisplayResultTable extends DisplayAdapter implements ISelectionChangeListener {
	private Logger logger = Logger.getLogger(DisplayResultTable.class.getName());
	private ResultSetTable _table;
	/**
	 * Reused between calls: getBinds(Point) clears and refills this same map, so the no-argument
	 * getBinds returns whatever the last row lookup produced.
	 */
	private HashMap<String, Object> _binds;
	private DisplayRTContextMenuListener _menu;

	/**
	 * Idempotent apart from the minimum size, which is reapplied on every call.
	 */
	public void initTable() {
		if (_table == null) {
			_table = new ResultSetTable();
			_table.getSelectionModel().addListSelectionListener(
					new ListSelectionListener() {

						@Override
						public void valueChanged(ListSelectionEvent e) {
							// Every row selection change is passed on, so listening displays can
							// re-read this table's binds.
							fireSelectionChanged();
						}
					});
		}
		_table.setMinimumSize(new Dimension(200, 200));

	}

	@Override
	public JComponent getUI() {
		logger.info("DisplayResultTable.getUI()");
		initTable();
		return _table;
	}

	@Override
	public void close() {
		logger.info("DisplayResultTable.close()");
		_binds = null;
		if (_table != null) {
			_table.closeModel();
		}
		if (_menu != null){
			ResultsSetTableContextMenu.getContextMenu().removeContextMenuListener(_menu);
		}
		// Nulling the table makes a later getUI or refresh rebuild it through initTable.
		_table = null;
	}

	@Override
	public void refresh(boolean force) {
		logger.info("DisplayResultTable.refresh(" + force + ")");
		if (getQuery().getSql() == null) {
			return;
		}

		if (_table == null) {
			initTable();
		}
		// Runs the query without a background thread.
		_table.setThreaded(false);
		HashMap<String, Object> bindMap = getBindMap();
		for (String key : bindMap.keySet()) {
			logger.info(key + "=" + bindMap.get(key));
		}
		// A non-forced refresh does nothing unless the display is dirty; setDirty(false) below
		// makes repeat calls no-ops until something marks it dirty again.
		if (force || isDirty()) {
			// Loads when the SQL has no colon, or has one after the first character and a bind map
			// exists; a colon at position 0 matches neither case and skips the load.
			if (getQuery().getSql().indexOf(":") == -1
					|| (getQuery().getSql().indexOf(":") > 0 && bindMap != null)) {
				_table.closeModel();
				String type = getExtVales().get("TYPE");
				// Matched case-insensitively, so "Vertical" also switches the table to the
				// vertical layout.
				if (type != null && type.equalsIgnoreCase("vertical")) {
					_table.setVerticalDisplay(true);
				}
				_table.setQuery(getConnection(), null,
						QueryUtils.expandQuery(getQuery().getSql(), bindMap),
						bindMap);
				logger.info("\n\n     Loading....\n" + getQuery().getSql());
				setDirty(false);
			}
		}

	}

	@Override
	public HashMap<String, Object> getBinds() {
		logger.info("DisplayResultTable.getBinds()");
		return _binds;
	}

	/**
	 * The selected row wins; the row under the point is used only when nothing is selected. With
	 * no row found, the result is an empty map.
	 */
	@Override
	public HashMap<String, Object> getBinds(Point point) {
		if (point != null) {
			logger.info("DisplayResultTable.getBinds(" 
					+ point.getX() + "," + point.getY() + ")");
		}

		if (_binds == null) {
			_binds = new HashMap<String, Object>();
		} else {
			_binds.clear();
		}

		int row = _table.getSelectedRow();
		if (row == -1 && point != null) {
			row = _table.rowAtPoint(point);
		}

		if (row > -1) {
			int cols = _table.getColumnCount();
			String type = getExtVales().get("TYPE");
			if (type != null && type.equalsIgnoreCase("vertical")) {
				// Vertical Display
				String colName = ((ResultSetTableModel) _table.getModel())
						.getValueAt(row, 1).toString();
				Object value = ((ResultSetTableModel) _table.getModel())
						.getValueAt(row, 2);
				_binds.put(colName, value);
			} else {
				// Model columns are one past the view's column index, so with 3 columns the values
				// come from model columns 1, 2 and 3.
				for (int col = 0; col < cols; col++) {
					String colName = _table.getRawColumnName(col);
					Object value = ((ResultSetTableModel) _table.getModel())
							.getValueAt(row, col + 1);
					_binds.put(colName, value);
				}
			}

		}
		return _binds;
	}

	/**
	 * Reloads only while the table is on screen, so hidden displays skip the query.
	 */
	@Override
	public void parentSelectionChanged() {
		if (_table != null && _table.isShowing()) {
			setDirty(true);
			refresh(true);
		}

	}

	public void addActions(ArrayList<ObjectAction> actions) {
		// Registered on the menu shared by every result table; close unregisters it.
		_menu = new DisplayRTContextMenuListener(this, actions);
		ResultsSetTableContextMenu.getContextMenu().addContextMenuListener(_menu);
	}

	class DisplayRTContextMenuListener implements ContextMenuListener {
		private DisplayResultTable _display;
		private ArrayList<ObjectAction> _actions;

		DisplayRTContextMenuListener(DisplayResultTable display,
				ArrayList<ObjectAction> actions) {
			_display = display;
			_actions = actions;
		}

		@Override
		public boolean handleDefaultAction(Context context) {
			return false;
		}

		@Override
		public void menuWillHide(ContextMenu menu) {

		}

		@Override
		public void menuWillShow(ContextMenu menu) {

			menu.getContext().getProperty("RSETTABLE");
			ResultSetTable table = _table;
			// The menu is shared, so only the listener whose table raised the menu adds items.
			if (menu.getContext().getProperty("RSETTABLE") == _table) {

				// These context properties carry the mouse event, this display and its connection
				// name to the actions added below.
				menu.getContext().setProperty("ObjectAction.EVENT",
						menu.getContext().getEvent());
				menu.getContext().setProperty("ObjectAction.TARGET.KEY", _display);
				menu.getContext().setProperty("ObjectAction.CONN_NAME",
						_display.getConnName());
				if (_actions != null) {
					for (ObjectAction a : _actions) {
						menu.add(a.getMenuItem(menu));
					}
				}
				getDrillableReports(menu);
			}
		}

	}

	/**
	 * Adds one drill-down menu item per cached display model whose query, for the current
	 * connection, has at least one bind and every bind name present among this display's current
	 * binds. For example, a report binding OWNER and TABLE_NAME is offered only when both keys are
	 * in the map.
	 */
	public void getDrillableReports(ContextMenu menu) {
		ArrayList<Query> queries = new ArrayList<Query>();

		ArrayList<String> ids = DisplayModelCache.getIds();

		HashMap<String, Object> mybinds = getBinds();
		for (String model : ids) {
			DisplayModel dm = DisplayModelCache.getDisplayModel(model);
			Query q = dm.getQueries() == null ? null : QueryUtils.getQuery(
					dm.getQueries(), getConnection());

			if (q != null) {
				List<Bind> binds = q.getBinds();
				boolean drill = q.getBinds().size() > 0 ? true : false;
				for (Bind bind : binds) {
					if (!mybinds.containsKey(bind.getName())) {
						drill = false;
					}
				}
				if (drill) {
					ObjectAction a = new ObjectAction();
					a.setClassName("oracle.report.addin.DrillReportAction");
					a.setClassArgs(model);
					a.setTitle(dm.getName());
					menu.add(a.getMenuItem(menu));
				}
			}
		}
	}

	@Override
	public void clear() {
		if (_table != null && _table.getModel() != null) {
			_table.closeModel();
		}
	}

}
