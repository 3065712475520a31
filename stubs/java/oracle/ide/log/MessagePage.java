// Stand-in for the Oracle IDE's MessagePage: a text tab of the log window for messages.
package oracle.ide.log;

import javax.swing.Icon;

import oracle.ide.layout.ViewId;

public class MessagePage extends DefaultLogPage
{
  public MessagePage(ViewId viewId, Icon icon, boolean closeable, boolean hideFixSource)
  {
    super(viewId, icon, closeable, hideFixSource ? HIDE_FIX_SOURCE_MENU : 0);
  }
}
