// Stand-in for the Oracle IDE's Subject: something that observers watch.
package oracle.ide.model;

public interface Subject
{
  void attach(Observer observer);

  void detach(Observer observer);

  void notifyObservers(Object subject, UpdateMessage message);
}
