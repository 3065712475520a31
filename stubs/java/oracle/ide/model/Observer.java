// Stand-in for the Oracle IDE's Observer of a Subject.
package oracle.ide.model;

public interface Observer
{
  void update(Object observed, UpdateMessage message);
}
