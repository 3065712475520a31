/*
 * Container instance marker type for catalogs. It declares no methods of its own.
 */
package oracle.dbtools.raptor.navigator.model;

public interface DBCatalogsInstance extends DBContainerInstance {
}
