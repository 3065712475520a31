// Stand-in for Oracle JDBC's oracle.sql.INTERVALDS: an INTERVAL DAY TO SECOND value, kept as its text (e.g. "1 02:03:04.5").
package oracle.sql;

import java.nio.charset.StandardCharsets;
import java.sql.SQLException;

public class INTERVALDS extends Datum
{
  public INTERVALDS(String value)
  {
    super(value.getBytes(StandardCharsets.UTF_8));
  }

  @Override
  public String stringValue()
  {
    return new String(shareBytes(), StandardCharsets.UTF_8);
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return stringValue();
  }
}
