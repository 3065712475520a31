/*
 * Marker type for child item instances. It adds nothing to DBItemInstance.
 */
package oracle.dbtools.raptor.navigator.model;

public interface DBChildInstance extends DBItemInstance {
}
