/*
 * Describes one kind of database object for the navigator: a database type string, a plural type
 * name, and one folder and one item descriptor that the constructor builds from the given icons.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;

public class JDBCObjectType implements ObjectType {
    private String m_dbType;
    private String m_type;
    private DatabaseFolder m_folder;
    private DatabaseObject m_node;

    public JDBCObjectType(String dbtype, String plural, String folderIcon, String itemIcon) {
        m_dbType=dbtype;
        m_type=plural;
        m_folder=new JDBCDBFolder(folderIcon, plural, plural);
        m_node=new JDBCDBItem(itemIcon, plural);
    }
    
    public DatabaseFolder[] getFolders() {
        // Each call makes a new one-element array, but it always holds the same folder built in
        // the constructor.
        return new DatabaseFolder[] {m_folder};
    }

    public DatabaseObject getNode() {
        return m_node;
    }

    public String getDBType() {
        return m_dbType;
    }

    public String getType() {
        return m_type;
    }
}
