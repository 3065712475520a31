// Stand-in for Oracle javatools' OracleDatabaseImpl: the provider over a live Oracle connection (one subclass per release).
package oracle.javatools.db.ora;

import java.sql.Connection;

public class OracleDatabaseImpl extends BaseOracleDatabase
{
  protected OracleDatabaseImpl(String name, Connection conn, int oracleType)
  {
    super(name, conn, oracleType);
  }

  /** Oracle 9i Release 2. */
  static class R92 extends OracleDatabaseImpl implements Oracle9iR2
  {
    R92(String name, Connection conn, int type)
    {
      super(name, conn, type);
    }
  }

  /** Oracle 10g Release 1. */
  static class R101 extends R92 implements Oracle10g
  {
    R101(String name, Connection conn, int type)
    {
      super(name, conn, type);
    }
  }

  /** Oracle 10g Release 2 and later. */
  static class R102 extends R101 implements Oracle10gR2
  {
    R102(String name, Connection conn, int type)
    {
      super(name, conn, type);
    }
  }
}
