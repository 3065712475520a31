// Stand-in for Oracle JDBC's oracle.sql.TIMESTAMPTZ: a timestamp with its time zone, in Oracle's 13-byte layout (UTC fields, then the zone).
package oracle.sql;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;

public class TIMESTAMPTZ extends Datum
{
  private static final int REGION_BIT = 0x80;
  private static final int OFFSET_HOUR = 20;
  private static final int OFFSET_MINUTE = 60;

  public TIMESTAMPTZ(byte[] bytes)
  {
    super(bytes);
  }

  /** From a value with a UTC offset (H2 keeps offsets, not regions). */
  public TIMESTAMPTZ(OffsetDateTime value)
  {
    super(toBytes(value));
  }

  private static byte[] toBytes(OffsetDateTime value)
  {
    LocalDateTime utc = value.withOffsetSameInstant(ZoneOffset.UTC).toLocalDateTime();
    byte[] b = new byte[13];
    System.arraycopy(OracleDates.toBytes(utc, true), 0, b, 0, 11);
    int minutes = value.getOffset().getTotalSeconds() / 60;
    b[11] = (byte) (minutes / 60 + OFFSET_HOUR);
    b[12] = (byte) (minutes % 60 + OFFSET_MINUTE);
    return b;
  }

  private ZonedDateTime value()
  {
    byte[] b = shareBytes();
    ZoneId zone;
    if ((b[11] & REGION_BIT) != 0)
    {
      String region = ZONEIDMAP.getRegion(((b[11] & 0x7F) << 6) + ((b[12] & 0xFC) >> 2));
      zone = region != null ? ZoneId.of(region) : ZoneOffset.UTC;
    }
    else
      zone = ZoneOffset.ofHoursMinutes(b[11] - OFFSET_HOUR, b[12] - OFFSET_MINUTE);
    return OracleDates.toLocalDateTime(b).atZone(ZoneOffset.UTC).withZoneSameInstant(zone);
  }

  /** The value in its own time zone, followed by the zone (offset or region name). */
  public String stringValue(Connection conn)
  {
    ZonedDateTime t = value();
    return OracleDates.format(t.toLocalDateTime(), true) + " " + t.getZone().getId().replace("Z", "+00:00");
  }

  @Override
  public String stringValue()
  {
    return stringValue(null);
  }

  /** The instant, as a Timestamp in the JVM's time zone. */
  @Override
  public Timestamp timestampValue()
  {
    return Timestamp.from(value().toInstant());
  }

  @Override
  public Object toJdbc() throws SQLException
  {
    return timestampValue();
  }
}
