/*
 * Descriptor for containers that adds a label to the icon, type and implementation class.
 */
package oracle.dbtools.raptor.navigator.model;

public interface DatabaseContainer extends DatabaseItem {
    public String getLabel();
}
