// Stand-in for Oracle JDBC's oracle.sql.OPAQUE: a value of a named opaque SQL type (e.g. SYS.XMLTYPE) with its bytes.
package oracle.sql;

import java.sql.SQLException;

public class OPAQUE extends Datum
{
  private final String sqlTypeName;

  public OPAQUE(String sqlTypeName, byte[] bytes)
  {
    super(bytes);
    this.sqlTypeName = sqlTypeName;
  }

  public String getSQLTypeName() throws SQLException
  {
    return sqlTypeName;
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return this;
  }
}
