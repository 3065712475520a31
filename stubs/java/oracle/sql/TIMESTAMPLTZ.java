// Stand-in for Oracle JDBC's oracle.sql.TIMESTAMPLTZ: a timestamp in the database time zone (here the JVM's), in Oracle's layout.
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

public class TIMESTAMPLTZ extends Datum
{
  public TIMESTAMPLTZ(byte[] bytes)
  {
    super(bytes);
  }

  private LocalDateTime value()
  {
    return OracleDates.toLocalDateTime(shareBytes());
  }

  /** The value as the session shows it; the stand-in's session time zone is the JVM's. */
  public String stringValue(Connection conn)
  {
    return OracleDates.format(value(), true);
  }

  @Override
  public String stringValue()
  {
    return stringValue(null);
  }

  @Override
  public Timestamp timestampValue()
  {
    return Timestamp.valueOf(value());
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return timestampValue();
  }
}
