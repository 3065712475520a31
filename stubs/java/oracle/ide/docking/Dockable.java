// Stand-in for the Oracle IDE's Dockable: a window the dock station can hold.
package oracle.ide.docking;

public interface Dockable
{
}
