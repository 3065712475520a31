/*
 * Catalog node instance that gives access to the schemas container instance beneath it.
 */
package oracle.dbtools.raptor.navigator.model;

public interface DBCatalogInstance extends DBChildInstance {
    DBSchemasInstance getSchemasInstance();
}
