// Stand-in for the Oracle IDE's DialogCallbacks: what a page may ask of the dialog holding it.
package oracle.ide.panels;

public interface DialogCallbacks
{
}
