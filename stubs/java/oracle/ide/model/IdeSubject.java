// Stand-in for the Oracle IDE's IdeSubject: a plain observer list.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.List;

public class IdeSubject implements Subject
{
  private final List<Observer> _observers = new ArrayList<Observer>();

  public synchronized void attach(Observer observer)
  {
    if (observer != null && !_observers.contains(observer))
    {
      _observers.add(observer);
    }
  }

  public synchronized void detach(Observer observer)
  {
    _observers.remove(observer);
  }

  public void notifyObservers(Object subject, UpdateMessage message)
  {
    Observer[] observers;
    synchronized (this)
    {
      observers = _observers.toArray(new Observer[_observers.size()]);
    }
    for (Observer o : observers)
    {
      o.update(subject, message);
    }
  }
}
