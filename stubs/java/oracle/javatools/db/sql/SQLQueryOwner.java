// Stand-in for Oracle javatools' SQLQueryOwner: an object (e.g. a view) defined by a query.
package oracle.javatools.db.sql;

public interface SQLQueryOwner
{
  public SQLQuery getSQLQuery();

  public void setSQLQuery(AbstractSQLQuery query);
}
