/*
 * IDE node carrying the database and optional starting SQL for one Query Builder editor. Both are
 * plain fields set after construction, and its labels are always the fixed text Query Builder.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.net.URL;

import oracle.ide.model.Node;
import oracle.javatools.db.Database;

public class QueryBuilderNode extends Node {
    private Database _db;
    private String _sql;

    public QueryBuilderNode(URL nodeURL) {
        super(nodeURL);
    }

    public void setDatbase(Database db) {
        _db = db;
    }

    public Database getDatabase() {
        return _db;
    }

    public void setSQL(String sql) {
        _sql = sql;
    }

    public String getSQL() {
        return _sql;
    }

    @Override
    public String getShortLabel() {
        return "Query Builder";
    }

    @Override
    public String getLongLabel() {
        return getShortLabel();
    }

}
