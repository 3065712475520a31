/*
 * Single-method callback for reacting to a change of parent selection.
 */
package oracle.dbtools.raptor.controls.display;

public interface ISelectionChangeListener {
    public void parentSelectionChanged();
}
