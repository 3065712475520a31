/*
 * Marker descriptor type for a catalog. It adds nothing to DatabaseItem.
 */
package oracle.dbtools.raptor.navigator.model;

public interface Catalog extends DatabaseItem {
}
