// Stand-in for the Oracle IDE's DefaultNavigatorManager: a NavigatorManager whose window is a DefaultNavigatorWindow over a root element.
package oracle.ideri.navigator;

import oracle.ide.Context;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;

public abstract class DefaultNavigatorManager extends NavigatorManager
{
  protected DefaultNavigatorManager()
  {
  }

  /**
   * The window showing the tree under the root element.
   * @param showRoot whether the root itself is a row of the tree
   * @param expandLevels how many levels under the root are expanded when the window opens
   */
  protected NavigatorWindow createNavigatorWindow(Element root, boolean showRoot, int expandLevels)
  {
    ViewId id = new ViewId(getViewCategory(), getDefaultName());
    DefaultNavigatorWindow window = createNavigatorWindow(Context.newIdeContext(root), id);
    window.setNavigator(this, root, showRoot, expandLevels, id.getTitle());
    return window;
  }

  protected DefaultNavigatorWindow createNavigatorWindow(Context context, ViewId id)
  {
    return new DefaultNavigatorWindow(context, id.getId());
  }
}
