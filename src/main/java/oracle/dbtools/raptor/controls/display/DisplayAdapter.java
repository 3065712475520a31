/*
 * Gives IDisplay implementations shared state: a query, a connection name, bind values, extra
 * string values and selection listeners. Changes to the connection or to bind values set _dirty,
 * which callers can read and clear. Most IDisplay methods get empty defaults here.
 */
package oracle.dbtools.raptor.controls.display;

import java.awt.Point;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.util.ModelUtil;

public abstract class DisplayAdapter implements IDisplay {
	protected Query _query;
	protected String _connName;
	protected JScrollPane _sp;
	private HashMap<String, Object> _bindMap;
	/**
	 * Set by setConn, setConnName and setBindMap whenever a value really changes; reset only
	 * through setDirty.
	 */
	protected boolean _dirty = false;
	private HashMap<String, String> _extVales;
	/**
	 * Created on the first listener, so fireSelectionChanged does nothing until one is added.
	 */
	private ArrayList<ISelectionChangeListener> _listeners = null;
	private String _type;

	public void addSelectionChangeListener(ISelectionChangeListener l) {
		if (_listeners == null) {
			_listeners = new ArrayList<ISelectionChangeListener>();
		}
		_listeners.add(l);
	}

	public void fireSelectionChanged() {
		if (_listeners != null) {

			// Listeners are called in the order they were added.
			for (ISelectionChangeListener l : _listeners) {
				l.parentSelectionChanged();
			}
		}
	}

	public HashMap<String, String> getExtVales() {
		return _extVales;
	}

	public void setExtVales(HashMap<String, String> extVales) {
		this._extVales = extVales;
	}

	public JComponent getScrollableUI() {
		// Wraps getUI only once; later calls return the same pane.
		if (_sp == null) {
			_sp = new JScrollPane(getUI());
		}
		return _sp;
	}

	/**
	 * A null map changes nothing. Stored {ID=1} with incoming {ID=2} differs, so the display is
	 * marked dirty and the incoming values are merged in.
	 */
	public void setBindMap(HashMap<String, Object> binds) {
		// new bind values have been set.
		if (binds != null) {
			if (_bindMap == null) {
				_bindMap = new HashMap<String, Object>();
			}
			for (String s : binds.keySet()) {
				if (_bindMap == null
						|| !ModelUtil.areEqual(_bindMap.get(s), binds.get(s))) {
					_dirty = true;
					_bindMap.putAll(binds);
				}
			}
		}
	}

	public HashMap<String, Object> getBindMap() {
		// add in our query binds
		HashMap<String, Object> map = _query.getBindValues();
		// use the parent to child binds
		if (_bindMap != null) {
			map.putAll(_bindMap);
		}
		return map;
	}

	public void refresh() {
		refresh(false);
	}

	public void populateToolBar(Toolbar toolbar) {
	}

	public boolean update(IdeAction action, Context context) {
		return false;
	}

	public void setQuery(Query query) {
		this._query = query;
	}

	public Query getQuery() {
		return this._query;
	}

	public void setConn(Connection connection) {
		if (!ModelUtil.areEqual(getConnection(), connection)) {
			// The connection is stored only by the name the Connections registry gives it.
			_connName = Connections.getInstance().getConnectioName(connection);
			_dirty = true;
		}
	}

	public void setConnName(String connName) {
		if (!ModelUtil.areEqual(this._connName, connName)) {
			this._connName = connName;
			_dirty = true;
		}
	}

	public String getConnName() {
		return this._connName;
	}

	/**
	 * Looks the connection up by name each time; returns null when no name is set or the lookup
	 * throws.
	 */
	public Connection getConnection() {
		Connection con = null;
		try {
			if (_connName != null) {
				con = Connections.getInstance().getConnection(_connName);
			}
		} catch (Exception e) {
		}
		return con;
	}

	public HashMap<String, Object> getBinds(Point p) {
		return null;
	}

	public HashMap<String, Object> getBinds() {
		return getBinds(null);
	}

	public void setDirty(boolean b) {
		_dirty = b;
	}

	public boolean isDirty() {
		return _dirty;
	}

	public void close() {
	}

	@Override
	public void setType(String type) {
		this._type = type;
	}

	@Override
	public String getType() {
		return this._type;
	}

	@Override
	public BasicEditorPane getCodeEditor() {
		return null;
	}
	
	

}
