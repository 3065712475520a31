/*
 * A combo box model whose items are the first-column strings of a SQL query, loaded on the first
 * getSize or getElementAt call. Constructors take either a live Connection, whose name is then
 * looked up, or a connection name, whose Connection is then fetched, with positional or named
 * binds. Each constructor then resolves the connection type details that choose the fetch size. A
 * default object, when given, is added and selected first, and load skips query rows equal to it
 * so it is listed once. After setDelayed(true) the getters no longer start the query.
 */
package oracle.dbtools.raptor.models;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLWarning;
import java.util.ArrayList;
import java.util.Map;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.xml.ConnectionTypeDetails;
import oracle.dbtools.raptor.utils.Connections;
import oracle.jdeveloper.cm.CMException;

public class SQLComboxModel extends DefaultComboBoxModel {
    private String _connName = null;
    private Connection _conn = null;
    private ConnectionTypeDetails _connTypeDetails;
    private String _sql = null;
    private ArrayList _binds = null;
    private Map<String, Object> _namedBinds = null;
    private Logger logger = Logger.getLogger(getClass().getName());
    private boolean _delayLoad = false;
    private boolean _loaded = false;
    private String _defaultObject;

    /**
     * The named binds stay null, so load takes the positional executeQuery path.
     */
    public SQLComboxModel(Connection connection, String sql, ArrayList binds, String defaultObject) {
        _conn = connection;
        _sql = sql;
        _binds = binds;
        setDefaultObject(defaultObject);
        
        _connName = Connections.getInstance().getConnectioName(_conn);
        setConnectionTypeDetails();
    }

    public SQLComboxModel(String connectionName, String sql, ArrayList binds, String defaultObject) {
        _connName = connectionName;
        try {
            // On failure the error is logged and _conn stays null; the type details are then never
            // set and load passes a null connection to the query.
            _conn = Connections.getInstance().getConnection(_connName);
        } catch (CMException e) {
            logger.severe("Could not get connection:" + e.getMessage());
        }
        setConnectionTypeDetails();
        _sql = sql;
        _binds = binds;
        setDefaultObject(defaultObject);
    }

    public SQLComboxModel(String connectionName, String sql, Map<String, Object> namedBinds, String defaultObject) {
        _connName = connectionName;
        try {
            _conn = Connections.getInstance().getConnection(_connName);
        } catch (CMException e) {
            logger.severe("Could not get connection:" + e.getMessage());
        }
        setConnectionTypeDetails();
        _sql = sql;
        _namedBinds = namedBinds;
        setDefaultObject(defaultObject);
    }

    /**
     * Only resolved when a connection exists; otherwise load falls back to a fetch size of 500.
     */
    private void setConnectionTypeDetails() {
        if (_conn != null)
            _connTypeDetails =
                ObjectFactory.getFactory(_connName, _conn).getConnectionTypeDescriptor().getImpl();
    }

    /**
     * The body runs once: _loaded is set after the first attempt even when the query fails or
     * returns null, so a failed load is not retried and the list keeps only the default object.
     */
    public void load() {
        if (!_loaded) {
            ResultSet resultSet = null;
            if (_namedBinds == null) {
                resultSet = DBUtil.getInstance().executeQuery(_conn, _sql, _binds);
            } else {
                resultSet = DBUtil.getInstance().executeQuery(_conn, _sql, _namedBinds);
            }
            try {
                int fetchSize = 500;
                // With no type details or no preferred size, 500 rows per fetch are used.
                if (_connTypeDetails != null && _connTypeDetails.getPreferredFetchSize() != null) {
                    fetchSize = _connTypeDetails.getPreferredFetchSize();
                } 
                
                try {
                    if (resultSet != null)
                        resultSet.setFetchSize(fetchSize);
                } catch (SQLWarning sqlw) {
                    logger.warning("Setting fetch size yielded a warning, ignore");
                }
                
                while (resultSet != null && resultSet.next()) {
                    // the default object is already in the list
                    if (_defaultObject != null && _defaultObject.equals(resultSet.getString(1)))
                        continue;
                    addElement(resultSet.getString(1));
                }
            } catch (SQLException sqle) {
                logger.severe("Could not get connection:" + sqle.getMessage());
            } finally {
                // The statement is closed before the result set, and each close swallows its own
                // exception so one failure does not skip the other.
                try {
                    if (resultSet != null && resultSet.getStatement() != null)
                        resultSet.getStatement().close();
                } catch (SQLException sqle) {
                }

                try {
                    if (resultSet != null)
                        resultSet.close();
                } catch (SQLException sqle) {
                }
            }
        }
        _loaded = true;
    }
    
    /**
     * While delayed and not yet loaded, 20 is reported and getElementAt returns "" for each, so
     * the list can size itself without running the query.
     */
    public int getSize() {
        if (!_delayLoad)
            load();
        if (!_loaded)
            return 20;
        else
            return super.getSize();
    }

    public Object getElementAt(int i) {
        if (!_delayLoad)
            load();
        if (!_loaded)
            return "";
        else 
            return super.getElementAt(i);
    }
    
    public void setDelayed(boolean delay) {
        _delayLoad = delay;
    }
    
    /**
     * Null leaves the current default and the list unchanged; a non-null value is appended and
     * selected.
     */
    public void setDefaultObject(String defaultObject) {
        if (defaultObject != null) {
            _defaultObject = defaultObject;
            addElement(_defaultObject);
            setSelectedItem(_defaultObject);
        }
    }
    
    public String getDefaultObject() {
        return _defaultObject;
    }

}
