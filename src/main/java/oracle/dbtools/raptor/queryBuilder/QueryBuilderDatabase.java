/*
 * Adapts an IDE Database to the JDBCDatabase type used by the query builder components, naming it
 * by its connection name.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.sql.Connection;
import java.util.Locale;

import oracle.bali.dbUI.util.jdbc.JDBCDatabase;
import oracle.javatools.db.Database;

public class QueryBuilderDatabase extends JDBCDatabase {
    private String _name;
    private Database _db;

    public QueryBuilderDatabase(Database db) {
        super(db.getConnection());
        // The name is fixed at construction, whereas getConnectionName and getConnection ask the
        // wrapped database on each call.
        _name = db.getConnectionName();
        _db = db;
    }

    public String getName() {
        return _name;
    }

    public String getDisplayName(Locale locale) {
        return getName();
    }
    
    public String getConnectionName() {
        return _db.getConnectionName();
    }
    
    public Connection getConnection() {
        return _db.getConnection();
    }

}
