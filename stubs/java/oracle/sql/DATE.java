// Stand-in for Oracle JDBC's oracle.sql.DATE: a date and time to the second, kept in Oracle's 7-byte layout.
package oracle.sql;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;

public class DATE extends Datum
{
  public DATE(byte[] bytes)
  {
    super(bytes);
  }

  /** From a java.util.Date, java.sql.Date or Timestamp, read in the JVM's time zone (as Oracle's driver does). */
  public DATE(java.util.Date date)
  {
    super(OracleDates.toBytes(new Timestamp(date.getTime()).toLocalDateTime().withNano(0), false));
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
  public java.sql.Date dateValue()
  {
    return new java.sql.Date(timestampValue().getTime());
  }

  @Override
  public String stringValue()
  {
    return OracleDates.format(value(), false);
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return timestampValue();
  }
}
