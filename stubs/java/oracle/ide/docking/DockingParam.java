// Stand-in for the Oracle IDE's DockingParam: where a dockable goes (next to another one, on a side).
package oracle.ide.docking;

public class DockingParam
{
  private Dockable _reference;
  private int _index;

  /** Next to the reference dockable (null: on the station's side); position and index as the IDE numbers them. */
  public void setPosition(Dockable reference, int position, int index)
  {
    _reference = reference;
    _index = index;
  }

  public Dockable getReference()
  {
    return _reference;
  }

  public int getIndex()
  {
    return _index;
  }
}
