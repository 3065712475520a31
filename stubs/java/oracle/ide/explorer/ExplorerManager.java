// Stand-in for the Oracle IDE's ExplorerManager: the structure (outline) window; this host has none.
package oracle.ide.explorer;

import oracle.ide.layout.ViewId;

public class ExplorerManager
{
  /** No structure window here: null. */
  public static ExplorerManager getExplorerManager()
  {
    return null;
  }

  public ViewId getDefaultViewId()
  {
    return new ViewId("StructureWindow", "Structure");
  }
}
