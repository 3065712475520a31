// Stand-in for Oracle javatools' DBUtil: helpers over database objects (names, schemas, copies, logging).
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.javatools.db.ora.NameBasedRefID;

public class DBUtil
{
  private static final Logger s_logger = Logger.getLogger("oracle.javatools.db");

  private DBUtil()
  {
  }

  public static Logger getLogger()
  {
    return s_logger;
  }

  public static void logStackTrace(Exception e)
  {
    s_logger.log(Level.WARNING, e.getMessage(), e);
  }

  /** The name of the object an ID refers to (without resolving it when the ID knows it). */
  public static String getDBObjectName(DBObjectID id)
  {
    if (id == null)
      return null;
    if (id instanceof NameBasedRefID)
      return ((NameBasedRefID)id).getName();
    if (id instanceof IdentifierBasedID)
      return ((IdentifierBasedID)id).getName();
    try
    {
      DBObject o = id.resolveID();
      return o == null ? null : o.getName();
    }
    catch (DBException e)
    {
      return null;
    }
  }

  /** The schema object that is or owns obj. */
  public static SchemaObject getSchemaObject(DBObject obj)
  {
    for (DBObject o = obj; o != null; o = o.getParent())
      if (o instanceof SchemaObject)
        return (SchemaObject)o;
    return null;
  }

  /** The schema obj is in (obj itself for a schema). */
  public static Schema getSchema(DBObject obj)
  {
    if (obj instanceof Schema)
      return (Schema)obj;
    SchemaObject so = getSchemaObject(obj);
    return so == null ? null : so.getSchema();
  }

  /** SCHEMA.OBJECT[.CHILD...], each part as the user writes it. */
  public static String getFullyQualifiedName(DBObject obj)
  {
    if (obj == null)
      return null;
    List<String> parts = new ArrayList<String>();
    for (DBObject o = obj; o != null; o = o instanceof SchemaObject ? null : o.getParent())
      parts.add(0, external(o.getName()));
    Schema s = getSchema(obj);
    if (s != null && !(obj instanceof Schema) && s.getName() != null)
      parts.add(0, external(s.getName()));
    StringBuilder sb = new StringBuilder();
    for (String p : parts)
      sb.append(sb.length() > 0 ? "." : "").append(p);
    return sb.toString();
  }

  private static String external(String name)
  {
    if (name == null)
      return "";
    return name.matches("[A-Z][A-Z0-9_$#]*") ? name : "\"" + name + "\"";
  }

  /**
   * The object in copy that stands where child stands in original (found by
   * the types and names on the way down, or by ID).
   */
  public static DBObject findChildInCopy(DBObject original, DBObject copy, DBObject child)
  {
    if (child == null || original == null || copy == null)
      return null;
    List<DBObject> path = new ArrayList<DBObject>();
    for (DBObject o = child; o != null && o != original; o = o.getParent())
      path.add(0, o);
    DBObject cur = copy;
    for (DBObject step : path)
    {
      DBObject next = cur.findOwnedObject(step.getType(), step.getName());
      if (next == null && step.getID() != null)
        for (DBObject c : cur.getOwnedObjects())
          if (step.getID().equals(c.getID()))
            next = c;
      if (next == null)
        return null;
      cur = next;
    }
    return cur;
  }

  /** name if no name in names is the same, else name followed by the lowest free number. */
  public static String getUniqueName(Collection names, String name)
  {
    return unique(names, name, true);
  }

  public static String getUniqueName(Set<String> names, String name, boolean caseSensitive)
  {
    return unique(names, name, caseSensitive);
  }

  private static String unique(Collection<?> names, String name, boolean caseSensitive)
  {
    List<String> used = new ArrayList<String>();
    for (Object o : names)
      if (o != null)
        used.add(caseSensitive ? o.toString() : o.toString().toUpperCase(Locale.ENGLISH));
    String candidate = name;
    for (int n = 1; used.contains(caseSensitive ? candidate : candidate.toUpperCase(Locale.ENGLISH)); n++)
      candidate = name + n;
    return candidate;
  }
}
