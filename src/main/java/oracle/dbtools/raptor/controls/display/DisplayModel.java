package oracle.dbtools.raptor.controls.display;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;

import javax.swing.Icon;

import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.query.Bind;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;

/**
 * The definition of a report display (shown by DisplayPanel): its name, its
 * display style (a name of DisplayRegistry), its queries (one per database
 * version), its connection, its row actions and its child displays, shown
 * as master/detail tabs below it.
 */
public class DisplayModel {
    private String _name;
    private String _style;
    private String _type;
    private Icon _icon;
    private ArrayList<Query> _queries;
    private ArrayList<Bind> _queriesBinds;
    private Connection _connection;
    private String _connName;
    private HashMap<String, String> _extValues = new HashMap<String, String>();
    private ArrayList<ObjectAction> _actions = new ArrayList<ObjectAction>();
    private ArrayList<DisplayModel> _children = new ArrayList<DisplayModel>();

    public DisplayModel() {
    }

    public String getName() {
        return _name;
    }

    public void setName(String name) {
        _name = name;
    }

    /**
     * @return the display style, a name of DisplayRegistry ("Table" when
     *         none or an unknown one is set)
     */
    public String getStyle() {
        return _style;
    }

    public void setStyle(String style) {
        _style = style;
    }

    public String getType() {
        return _type;
    }

    public void setType(String type) {
        _type = type;
    }

    public Icon getIcon() {
        return _icon;
    }

    public void setIcon(Icon icon) {
        _icon = icon;
    }

    public ArrayList<Query> getQueries() {
        return _queries;
    }

    public void setQueries(ArrayList<Query> queries) {
        _queries = queries;
        setQueriesBinds(_queriesBinds);
    }

    /**
     * @return the query of the model for the database of the connection, or
     *         null if none fits its version
     */
    public Query getQuery(Connection conn) {
        return QueryUtils.getQuery(_queries, conn);
    }

    /**
     * Sets the binds (names, prompts, default values) of all the queries.
     */
    public void setQueriesBinds(ArrayList<Bind> binds) {
        _queriesBinds = binds;
        if (binds != null && _queries != null) {
            for (Query q : _queries) {
                q.setBinds(binds);
            }
        }
    }

    /**
     * @return the values set in the binds of the queries, by bind name; null
     *         if no bind has a value (the user is asked for them)
     */
    public HashMap<String, Object> getQueriesBindMap() {
        if (_queriesBinds == null) {
            return null;
        }
        HashMap<String, Object> map = new HashMap<String, Object>();
        for (Bind b : _queriesBinds) {
            if (b.getValue() != null) {
                map.put(b.getName(), b.getValue());
            }
        }
        return map.isEmpty() ? null : map;
    }

    public Connection getConnection() {
        return _connection;
    }

    public void setConnection(Connection connection) {
        _connection = connection;
    }

    public String getConnName() {
        return _connName;
    }

    public void setConnName(String connName) {
        _connName = connName;
    }

    /**
     * @return the display's own settings (e.g. TYPE=vertical for a table),
     *         never null
     */
    public HashMap<String, String> getExtValues() {
        return _extValues;
    }

    public void setExtValues(HashMap<String, String> extValues) {
        _extValues = extValues == null ? new HashMap<String, String>() : extValues;
    }

    /**
     * @return the actions offered on the rows of the display, never null
     */
    public ArrayList<ObjectAction> getActions() {
        return _actions;
    }

    public void addAction(ObjectAction action) {
        _actions.add(action);
    }

    public boolean hasChildren() {
        return !_children.isEmpty();
    }

    public ArrayList<DisplayModel> getChildren() {
        return _children;
    }

    public void addChild(DisplayModel child) {
        _children.add(child);
    }

    public String toString() {
        return _name;
    }
}
