// Stand-in for Oracle javatools' SQLFragment: a piece of a SQL query that can give its SQL text.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;

public abstract class SQLFragment extends DBObject
{
  protected SQLFragment()
  {
  }

  public abstract String getSQLText();

  public String getType()
  {
    return getClass().getSimpleName();
  }

  /** Makes this fragment the parent of child. */
  void adopt(SQLFragment child)
  {
    if (child != null)
      child.setParent(this);
  }

  public String toString()
  {
    return getSQLText();
  }
}
