/*
 * Lists the stored procedures of one schema over JDBC and turns each into a child node of this
 * navigator folder. getChildren asks the connection's metadata for the procedures in the current
 * catalog and this folder's SCHEMA property, builds one node per row and copies this folder's
 * properties onto it.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;

public class JDBCProceduresFolderInstance extends AbstractJDBCFolderInstance {
    private static DatabaseItem s_procedureItem = new JDBCDBFolder(
            "/oracle/dbtools/raptor/images/procedure_folder.png", "Procedures", "Procedure");

    public JDBCProceduresFolderInstance(ObjectFactory objectFactory, JDBCDBFolder folder) {
        super(objectFactory, folder);
    }

    @Override
    public ArrayList<DBObjectInstance> getChildren() {
        ResultSet procs = null;
        ArrayList<DBObjectInstance> objects = new ArrayList<DBObjectInstance>();
        
		Connection conn = getObjectFactory().getConnection();
        try
        {
            // The "%" pattern matches every procedure name; a null SCHEMA means the schema does
            // not narrow the search.
            procs = getObjectFactory().getConnection().getMetaData().getProcedures(conn.getCatalog(), (String)getProperty("SCHEMA"), "%");
            while (procs.next()) {
                // Column 3 of a getProcedures row is PROCEDURE_NAME.
                String name = procs.getString(3);
                DBObjectInstance node = getObjectFactory().createNodeInstance(this.getType());
                node.setProperty("NAME", name);
                
                // Each child receives every property of this folder, including SCHEMA.
                for (String prop : getPropertyKeys()) {
                    node.setProperty(prop, getProperty(prop));
                }
                objects.add(node);
            }
        }
        catch (SQLException e)
        {
            // On a SQL error, the nodes built before the failure are still returned.
            e.printStackTrace();
        }
        finally
        {
            try
            {
                // procs stays null when the metadata call throws before returning.
                if (procs != null) {
                    procs.close();
                }
            }
            catch (SQLException e)
            {
                // failures while closing are ignored
            }
        }

        return objects;
    }

    @Override
    public DatabaseItem getDescriptor() {
        return s_procedureItem;
    }
}
