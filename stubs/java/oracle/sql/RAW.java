// Stand-in for Oracle JDBC's oracle.sql.RAW: binary data, shown as hexadecimal text.
package oracle.sql;

import java.sql.SQLException;

public class RAW extends Datum
{
  public RAW(byte[] bytes)
  {
    super(bytes);
  }

  /** The bytes as upper-case hexadecimal digits, as Oracle shows RAW. */
  @Override
  public String stringValue()
  {
    StringBuilder sb = new StringBuilder();
    for (byte b : shareBytes())
      sb.append(String.format("%02X", b & 0xFF));
    return sb.toString();
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return getBytes();
  }
}
