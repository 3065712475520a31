// Stand-in for the Oracle IDE's ContextMenuListener: fills a context menu before it shows.
package oracle.ide.controller;

import oracle.ide.Context;

public interface ContextMenuListener
{
  void menuWillShow(ContextMenu menu);

  void menuWillHide(ContextMenu menu);

  /** Called on a double-click; true if the listener did the default action. */
  boolean handleDefaultAction(Context context);
}
