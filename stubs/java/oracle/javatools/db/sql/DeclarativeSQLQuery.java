// Stand-in for Oracle javatools' declarative query: a query the builder holds and edits clause by clause.
package oracle.javatools.db.sql;

final class DeclarativeSQLQuery extends AbstractSQLQuery
{
  DeclarativeSQLQuery()
  {
  }
}
