// Stand-in for Oracle javatools' DBObjectID: a reference to a database object that can be resolved.
package oracle.javatools.db;

public abstract class DBObjectID
{
  /** The type of the object referred to. */
  public abstract String getType();

  /** The object referred to, or null if it no longer exists. */
  public abstract DBObject resolveID() throws DBException;

  /**
   * Whether the IDs refer to the same object: equal IDs, or (unless strict)
   * IDs of the same type that name the same object.
   */
  public boolean equals(DBObjectID other, boolean strict)
  {
    if (other == null)
      return false;
    if (equals((Object)other))
      return true;
    if (strict)
      return false;
    String a = DBUtil.getDBObjectName(this), b = DBUtil.getDBObjectName(other);
    String ta = getType(), tb = other.getType();
    return a != null && a.equals(b) && (ta == null || tb == null || ta.equals(tb));
  }
}
