// Stand-in for the Oracle IDE's UpdateMessage: what changed in a Subject.
package oracle.ide.model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateMessage
{
  private static final Map<String, Integer> s_ids = new HashMap<String, Integer>();

  public static final int CHILD_ADDED = newMessageID("CHILD_ADDED");
  public static final int CHILD_REMOVED = newMessageID("CHILD_REMOVED");
  public static final int STRUCTURE_CHANGED = newMessageID("STRUCTURE_CHANGED");
  public static final int OBJECT_CLOSED = newMessageID("OBJECT_CLOSED");

  private final int _id;
  private final Object _source;
  private final List<Object> _added = new ArrayList<Object>();
  private final List<Object> _removed = new ArrayList<Object>();

  public UpdateMessage(int id, Object source)
  {
    _id = id;
    _source = source;
  }

  /** Gives the same id for the same name, a new one for a new name. */
  public static synchronized int newMessageID(String name)
  {
    Integer id = s_ids.get(name);
    if (id == null)
    {
      id = Integer.valueOf(s_ids.size() + 1);
      s_ids.put(name, id);
    }
    return id.intValue();
  }

  public int getMessageID()
  {
    return _id;
  }

  public Object getSource()
  {
    return _source;
  }

  public List getAddObjects()
  {
    return Collections.unmodifiableList(_added);
  }

  public List getRemoveObjects()
  {
    return Collections.unmodifiableList(_removed);
  }

  public static void fireChildAdded(Subject parent, Object child)
  {
    fireChildrenAdded(parent, Collections.singletonList(child));
  }

  public static void fireChildrenAdded(Subject parent, List children)
  {
    UpdateMessage msg = new UpdateMessage(CHILD_ADDED, parent);
    msg._added.addAll(children);
    parent.notifyObservers(parent, msg);
  }

  public static void fireChildRemoved(Subject parent, Object child)
  {
    fireChildrenRemoved(parent, Collections.singletonList(child));
  }

  public static void fireChildrenRemoved(Subject parent, List children)
  {
    UpdateMessage msg = new UpdateMessage(CHILD_REMOVED, parent);
    msg._removed.addAll(children);
    parent.notifyObservers(parent, msg);
  }

  public static void fireStructureChanged(Subject subject)
  {
    subject.notifyObservers(subject, new UpdateMessage(STRUCTURE_CHANGED, subject));
  }

  public static void fireObjectClosed(Subject subject)
  {
    subject.notifyObservers(subject, new UpdateMessage(OBJECT_CLOSED, subject));
  }
}
