// Stand-in for the Oracle IDE's NavigatorWindow: a dockable tree of the node model.
package oracle.ide.navigator;

import oracle.ide.docking.DockableView;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.layout.ViewId;

public abstract class NavigatorWindow extends DockableView
{
  protected NavigatorWindow(ViewId viewId)
  {
    super(viewId);
  }

  public abstract TreeExplorer getTreeExplorer();
}
