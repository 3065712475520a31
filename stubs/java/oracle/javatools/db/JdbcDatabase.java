// Stand-in for Oracle javatools' JdbcDatabase: a provider over plain JDBC metadata (none is made here).
package oracle.javatools.db;

public interface JdbcDatabase extends Database
{
  /** Whether the database has schemas. */
  boolean isUseSchema();
}
