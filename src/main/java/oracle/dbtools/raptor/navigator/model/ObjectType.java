/*
 * Describes an object type through its folders, node descriptor, database type and type name.
 */
package oracle.dbtools.raptor.navigator.model;

public interface ObjectType {

    public DatabaseFolder[] getFolders();

    public DatabaseObject getNode();

    public String getDBType();

    public String getType();
}
