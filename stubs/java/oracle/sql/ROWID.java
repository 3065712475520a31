// Stand-in for Oracle JDBC's oracle.sql.ROWID: a row address, kept as the bytes of its text.
package oracle.sql;

import java.sql.SQLException;

public class ROWID extends Datum
{
  public ROWID(byte[] bytes)
  {
    super(bytes);
  }

  @Override
  public String stringValue()
  {
    return new String(shareBytes());
  }

  /** The row address as text (as it is bound back into a WHERE clause). */
  @Override
  public Object toJdbc() throws SQLException
  {
    return stringValue();
  }
}
