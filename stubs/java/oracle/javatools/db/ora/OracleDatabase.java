// Stand-in for Oracle javatools' OracleDatabase: a Database provider for an Oracle database.
package oracle.javatools.db.ora;

import oracle.javatools.db.Database;

public interface OracleDatabase extends Database
{
  /**
   * The release, as an ordinal: 0 unknown, 1 Oracle8, 2 Oracle8i, 3 9i,
   * 4 9iR2, 5 10g, 6 10gR2, 7 11g or later.
   */
  int getOracleDatabaseType();

  /** The tablespaces the user can use (none when they cannot be read). */
  String[] listTablespaces();

  boolean supportsPartitioning();

  boolean supportsDebugging();
}
