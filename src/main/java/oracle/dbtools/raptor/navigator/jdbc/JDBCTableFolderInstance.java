/*
 * Lists the tables of one JDBC table type as navigator nodes. getChildren reads this folder's type
 * and its CATALOG and SCHEMA properties and asks the driver's metadata for tables of just that
 * type. It makes one node per row, named from the third column, and each node carries all of the
 * folder's properties.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;

public class JDBCTableFolderInstance extends AbstractJDBCFolderInstance {

    public JDBCTableFolderInstance(ObjectFactory objectFactory, JDBCDBFolder folder) {
        super(objectFactory, folder);
    }

    @Override
    public List<DBObjectInstance> getChildren() {
        ResultSet tables = null;
        List<DBObjectInstance> objects = new ArrayList<DBObjectInstance>();
        // The connection is fetched once and is not closed here. Only the result set is released
        // below.
        Connection conn = getObjectFactory().getConnection();
        try
        {
            String type = this.getType();
            // system tables are listed without restricting the schema
            String schemaName = "SYSTEM TABLE".equals(type)? null : (String)getProperty("SCHEMA");
            // The type array holds only this folder's type. For "SYSTEM TABLE" the schema is null,
            // so under JDBC rules the schema does not narrow the search. Any other type, for
            // example "TABLE", is limited to the SCHEMA property.
            tables = conn.getMetaData().getTables((String)getProperty("CATALOG"), schemaName, null, new String[] {type});
            while (tables.next()) {
                tables.getString(1);
                tables.getString(2);
                // Column 3 of a JDBC getTables result is TABLE_NAME.
                String tableName = tables.getString(3);
                DBObjectInstance instance = getObjectFactory().createNodeInstance(getType());
                instance.setProperty("NAME", tableName);
                for (String key : getPropertyKeys()) {
                    instance.setProperty(key, this.getProperty(key));
                }
                objects.add(instance);
            }
        }
        catch (SQLException e)
        {
            // The error is printed and whatever nodes were built are returned, so callers get a
            // partial or empty list and never an SQLException.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                if (tables != null) {
                    tables.close();
                }
            }
            catch (SQLException e)
            {
                // failures while closing are ignored
            }
        }

        return objects;
    }

}
