// Stand-in for Oracle JDBC's oracle.sql.TIMESTAMP: a date and time with fractional seconds, in Oracle's 11-byte layout.
package oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

public class TIMESTAMP extends Datum
{
  public TIMESTAMP(byte[] bytes)
  {
    super(bytes);
  }

  public TIMESTAMP(Timestamp ts)
  {
    super(OracleDates.toBytes(ts.toLocalDateTime(), true));
  }

  private LocalDateTime value()
  {
    return OracleDates.toLocalDateTime(shareBytes());
  }

  @Override
  public Timestamp timestampValue()
  {
    return Timestamp.valueOf(value());
  }

  @Override
  public String stringValue()
  {
    return OracleDates.format(value(), true);
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return timestampValue();
  }
}
