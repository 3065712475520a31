// Stand-in for Oracle JDBC's oracle.sql.STRUCT: a value of a named object type with its attribute values.
package oracle.sql;

import java.sql.SQLException;

public class STRUCT extends Datum
{
  private final String sqlTypeName;
  private final Object[] attributes;

  public STRUCT(String sqlTypeName, Object[] attributes)
  {
    this.sqlTypeName = sqlTypeName;
    this.attributes = attributes;
  }

  public String getSQLTypeName() throws SQLException
  {
    return sqlTypeName;
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return attributes.clone();
  }
}
