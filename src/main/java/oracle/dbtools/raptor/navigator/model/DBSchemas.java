/*
 * Container descriptor for schemas that also returns a single DBSchema descriptor.
 */
package oracle.dbtools.raptor.navigator.model;

public interface DBSchemas extends DatabaseContainer {
    public DBSchema getDBSchema();
}
