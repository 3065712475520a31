// Stand-in for Oracle javatools' SQLQueryBuilderFactory: makes query builders, from nothing, a query or SQL text.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

public class SQLQueryBuilderFactory
{
  private SQLQueryBuilderFactory()
  {
  }

  /** A builder of an empty query; names resolve in the provider, unqualified ones in the schema. */
  public static SQLQueryBuilder createBuilder(DBObjectProvider provider, Schema schema)
  {
    return new SQLQueryBuilder(provider, schema, new DeclarativeSQLQuery());
  }

  /** A builder of the query in the text; SQLParseException if it is not a SELECT the builder can split. */
  public static SQLQueryBuilder createBuilder(DBObjectProvider provider, Schema schema, String sql) throws SQLQueryException
  {
    SQLQueryBuilder b = createBuilder(provider, schema);
    b.buildQuery(sql);
    return b;
  }

  /** A builder of the query: a declarative query is edited in place, a text-only one is parsed into a new query. */
  public static SQLQueryBuilder createBuilder(DBObjectProvider provider, Schema schema, SQLQuery query) throws SQLQueryException
  {
    if (query instanceof AbstractSQLQuery && !(query instanceof NonDeclarativeSQLQuery))
      return new SQLQueryBuilder(provider, schema, (AbstractSQLQuery)query);
    SQLQueryBuilder b = createBuilder(provider, schema);
    if (query != null && query.getSQLText() != null && query.getSQLText().trim().length() > 0)
      b.buildQuery(query.getSQLText());
    return b;
  }
}
