// Stand-in for the Oracle IDE's ActiveViewEvent: another view became the active one.
package oracle.ide.view;

import java.util.EventObject;

public class ActiveViewEvent extends EventObject
{
  private final View _newView;

  public ActiveViewEvent(Object source, View newView)
  {
    super(source);
    _newView = newView;
  }

  public View getNewView()
  {
    return _newView;
  }
}
