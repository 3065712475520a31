/*
 * Callback that EditableResultSetTable invokes after edits and inserts, so the caller can refresh
 * its actions.
 */
package oracle.dbtools.raptor.controls;

public interface IActionUpdater {
    public void updateActions();
}
