/*
 * Marker descriptor type for child items. It adds nothing to DatabaseItem.
 */
package oracle.dbtools.raptor.navigator.model;

public interface DatabaseChild extends DatabaseItem {
}
