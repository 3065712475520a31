// Stand-in for Oracle javatools' DBObjectChange: a change to a schema object, passed to its listeners.
package oracle.javatools.db;

import java.beans.PropertyChangeEvent;
import java.util.LinkedHashMap;
import java.util.Map;

public class DBObjectChange
{
  private final SchemaObject m_object;
  private final Map<Object, PropertyChangeEvent> m_events;

  DBObjectChange(SchemaObject object, Map<Object, PropertyChangeEvent> events)
  {
    m_object = object;
    m_events = events;
  }

  public static void firePropertyChanged(SchemaObject obj, PropertyChangeEvent ev)
  {
    Map<Object, PropertyChangeEvent> m = new LinkedHashMap<Object, PropertyChangeEvent>();
    m.put(ev.getPropertyName(), ev);
    firePropertiesChanged(obj, m);
  }

  public static void firePropertiesChanged(SchemaObject obj, Map<Object, PropertyChangeEvent> events)
  {
    if (obj != null)
      obj.fireObjectUpdated(new DBObjectChange(obj, new LinkedHashMap<Object, PropertyChangeEvent>(events)));
  }

  /** A change of the whole object (after the provider updated it). */
  static void fireObjectChanged(SchemaObject obj)
  {
    if (obj != null)
      obj.fireObjectUpdated(new DBObjectChange(obj, new LinkedHashMap<Object, PropertyChangeEvent>()));
  }
}
