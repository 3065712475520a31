/*
 * Marker descriptor type for a schema. It adds nothing to DatabaseItem.
 */
package oracle.dbtools.raptor.navigator.model;

public interface DBSchema extends DatabaseItem {
}
