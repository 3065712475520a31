/*
 * Supplies the status-bar text shown when a view becomes active.
 */
package oracle.dbtools.raptor.editors;

public interface IViewStatus {

    public String getStatus();
    
}
