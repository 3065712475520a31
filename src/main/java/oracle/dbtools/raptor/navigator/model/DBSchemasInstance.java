/*
 * Container instance marker type for schemas. It declares no methods of its own.
 */
package oracle.dbtools.raptor.navigator.model;

public interface DBSchemasInstance extends DBContainerInstance {

}
