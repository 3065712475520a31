// Stand-in for Oracle javatools' DBObject: a named database object with an ID, a parent and properties.
package oracle.javatools.db;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Base of the object model. State lives in fields; fields marked transient
 * are references (parent, schema, listeners) that a copy shares, the others
 * are owned and copied deeply. The ID is copied only when asked.
 */
public abstract class DBObject
{
  private String m_name;
  private transient DBObjectID m_id;
  private transient DBObject m_parent;
  private Map<String, Object> m_properties = new LinkedHashMap<String, Object>();

  protected DBObject()
  {
  }

  protected DBObject(String name)
  {
    m_name = name;
  }

  /** The object type, e.g. TABLE, COLUMN, CONSTRAINT. */
  public abstract String getType();

  public String getName()
  {
    return m_name;
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public DBObjectID getID()
  {
    return m_id;
  }

  public void setID(DBObjectID id)
  {
    m_id = id;
  }

  public DBObject getParent()
  {
    return m_parent;
  }

  protected void setParent(DBObject parent)
  {
    m_parent = parent;
  }

  public Map<String, Object> getProperties()
  {
    return m_properties;
  }

  public Object getProperty(String key)
  {
    return m_properties.get(key);
  }

  public Object getProperty(String key, Object dflt)
  {
    Object v = m_properties.get(key);
    return v == null ? dflt : v;
  }

  public void setProperty(String key, Object value)
  {
    if (value == null)
      m_properties.remove(key);
    else
      m_properties.put(key, value);
  }

  /** The objects this one owns (columns, constraints, ...). */
  public DBObject[] getOwnedObjects()
  {
    return new DBObject[0];
  }

  public DBObject[] getOwnedObjects(String[] types)
  {
    List<DBObject> l = new ArrayList<DBObject>();
    for (DBObject o : getOwnedObjects())
      for (String t : types)
        if (t != null && (t.equals(o.getType())
                          || o instanceof Constraint && t.equals(((Constraint)o).getConstraintType())))
          l.add(o);
    return l.toArray(new DBObject[l.size()]);
  }

  public DBObject findOwnedObject(String type, String name)
  {
    for (DBObject o : getOwnedObjects())
      if ((type == null || type.equals(o.getType())) && name != null && name.equals(o.getName()))
        return o;
    return null;
  }

  public DBObject copyTo(DBObject target)
  {
    return copyTo(target, false);
  }

  /**
   * Copies the state of this object into target (a new object of the same
   * class when target is null). Owned objects are copied deeply, references
   * are shared. With copyIDs the IDs of this object and its owned objects
   * are copied too; otherwise the target keeps its own IDs.
   */
  public DBObject copyTo(DBObject target, boolean copyIDs)
  {
    if (target == null)
      target = newInstance(getClass());
    for (Class<?> c = getClass(); c != null && c != Object.class; c = c.getSuperclass())
    {
      if (!c.isInstance(target))
        continue;
      for (Field f : c.getDeclaredFields())
      {
        int mod = f.getModifiers();
        if (Modifier.isStatic(mod) || f.getName().equals("m_id") || f.getName().equals("m_listeners"))
          continue;
        try
        {
          f.setAccessible(true);
          Object v = f.get(this);
          f.set(target, Modifier.isTransient(mod) ? v : deepCopy(v, copyIDs));
        }
        catch (IllegalAccessException e)
        {
          throw new IllegalStateException(e);
        }
      }
    }
    if (copyIDs)
      target.m_id = m_id;
    for (DBObject child : target.getOwnedObjects())
      child.setParent(target);
    return target;
  }

  static DBObject newInstance(Class<?> c)
  {
    try
    {
      java.lang.reflect.Constructor<?> k = c.getDeclaredConstructor();
      k.setAccessible(true);
      return (DBObject)k.newInstance();
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot copy " + c.getName(), e);
    }
  }

  /** Deep copy of a field value: DB objects, arrays, lists, maps and property beans. */
  @SuppressWarnings("unchecked")
  static Object deepCopy(Object v, boolean copyIDs)
  {
    if (v == null || v instanceof String || v instanceof Number || v instanceof Boolean ||
        v instanceof Character || v instanceof Enum || v instanceof DBObjectID ||
        v instanceof Class)
      return v;
    if (v instanceof Schema || v instanceof oracle.javatools.db.datatypes.DataType)
      return v;
    if (v instanceof DBObject)
    {
      try
      {
        v.getClass().getDeclaredConstructor();
      }
      catch (NoSuchMethodException e)
      {
        return v; // an immutable fragment: shared
      }
      return ((DBObject)v).copyTo(null, copyIDs);
    }
    if (v.getClass().isArray())
    {
      int n = Array.getLength(v);
      Object a = Array.newInstance(v.getClass().getComponentType(), n);
      for (int i = 0; i < n; i++)
        Array.set(a, i, deepCopy(Array.get(v, i), copyIDs));
      return a;
    }
    if (v instanceof Map)
    {
      Map<Object, Object> m = new LinkedHashMap<Object, Object>();
      for (Map.Entry<Object, Object> e : ((Map<Object, Object>)v).entrySet())
        m.put(e.getKey(), deepCopy(e.getValue(), copyIDs));
      return m;
    }
    if (v instanceof Collection)
    {
      List<Object> l = new ArrayList<Object>();
      for (Object o : (Collection<Object>)v)
        l.add(deepCopy(o, copyIDs));
      return l;
    }
    if (v.getClass().getName().startsWith("oracle.javatools.db."))
      return copyBean(v, copyIDs);
    return v;
  }

  /** Field-by-field copy of a property bean (storage properties, usages, ...). */
  static Object copyBean(Object v, boolean copyIDs)
  {
    try
    {
      java.lang.reflect.Constructor<?> k = v.getClass().getDeclaredConstructor();
      k.setAccessible(true);
      Object t = k.newInstance();
      for (Class<?> c = v.getClass(); c != null && c != Object.class; c = c.getSuperclass())
        for (Field f : c.getDeclaredFields())
        {
          int mod = f.getModifiers();
          if (Modifier.isStatic(mod) || f.isSynthetic())
            continue;
          f.setAccessible(true);
          Object fv = f.get(v);
          f.set(t, Modifier.isTransient(mod) ? fv : deepCopy(fv, copyIDs));
        }
      return t;
    }
    catch (NoSuchMethodException e)
    {
      return v;
    }
    catch (Exception e)
    {
      throw new IllegalStateException("cannot copy " + v.getClass().getName(), e);
    }
  }

  /** Content equality over the owned (non-transient) state. */
  static boolean deepEquals(Object a, Object b)
  {
    if (a == b)
      return true;
    if (a == null || b == null)
      return false;
    if (a.getClass() != b.getClass())
      return a.equals(b);
    if (a.getClass().isArray())
    {
      int n = Array.getLength(a);
      if (n != Array.getLength(b))
        return false;
      for (int i = 0; i < n; i++)
        if (!deepEquals(Array.get(a, i), Array.get(b, i)))
          return false;
      return true;
    }
    if (a instanceof DBObject || (a.getClass().getName().startsWith("oracle.javatools.db.") &&
                                  !(a instanceof DBObjectID) && !(a instanceof Enum)))
      return fieldsEqual(a, b);
    if (a instanceof List)
    {
      List<?> x = (List<?>)a, y = (List<?>)b;
      if (x.size() != y.size())
        return false;
      for (int i = 0; i < x.size(); i++)
        if (!deepEquals(x.get(i), y.get(i)))
          return false;
      return true;
    }
    if (a instanceof Map)
    {
      Map<?, ?> x = (Map<?, ?>)a, y = (Map<?, ?>)b;
      if (!x.keySet().equals(y.keySet()))
        return false;
      for (Object k : x.keySet())
        if (!deepEquals(x.get(k), y.get(k)))
          return false;
      return true;
    }
    return a.equals(b);
  }

  private static boolean fieldsEqual(Object a, Object b)
  {
    for (Class<?> c = a.getClass(); c != null && c != Object.class; c = c.getSuperclass())
      for (Field f : c.getDeclaredFields())
      {
        int mod = f.getModifiers();
        if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || f.isSynthetic())
          continue;
        try
        {
          f.setAccessible(true);
          if (!deepEquals(f.get(a), f.get(b)))
            return false;
        }
        catch (IllegalAccessException e)
        {
          throw new IllegalStateException(e);
        }
      }
    return true;
  }

  /** Two objects are equal when their owned state (name, attributes, children, properties) is. */
  @Override
  public boolean equals(Object o)
  {
    return o == this || (o != null && o.getClass() == getClass() && fieldsEqual(this, o));
  }

  @Override
  public int hashCode()
  {
    return getClass().hashCode() * 31 + (m_name == null ? 0 : m_name.hashCode());
  }

  @Override
  public String toString()
  {
    return m_name;
  }
}
