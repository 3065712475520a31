// Stand-in for the Oracle IDE's ChangeEventSource: a settings object that tells its listeners when it changed.
package oracle.ide.config;

import java.util.ArrayList;
import java.util.List;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ChangeEventSource
{
  private final transient List<ChangeListener> _listeners = new ArrayList<ChangeListener>();

  public void addChangeListener(ChangeListener listener)
  {
    synchronized (_listeners)
    {
      _listeners.add(listener);
    }
  }

  public void removeChangeListener(ChangeListener listener)
  {
    synchronized (_listeners)
    {
      _listeners.remove(listener);
    }
  }

  public void fireChangeEvent()
  {
    List<ChangeListener> ls;
    synchronized (_listeners)
    {
      ls = new ArrayList<ChangeListener>(_listeners);
    }
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : ls)
    {
      l.stateChanged(e);
    }
  }
}
