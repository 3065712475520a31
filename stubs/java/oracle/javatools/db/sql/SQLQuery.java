// Stand-in for Oracle javatools' SQLQuery: a SELECT query (also as a subquery in a FROM clause).
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;

public interface SQLQuery
{
  public String getSQLText();

  public SelectObject[] getSelectObjects();

  /** The object (e.g. a view) owning the query. */
  public void setParent(DBObject parent);
}
