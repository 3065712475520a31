// Part of the Oracle JDBC stand-in: Oracle's byte layout of DATE and TIMESTAMP values (the layout the project's NLS formatters read).
package oracle.sql;

import java.time.LocalDateTime;

/**
 * Bytes 0-6: century+100, year of century+100, month, day, hour+1, minute+1, second+1;
 * bytes 7-10 (TIMESTAMP types with fractional seconds): nanoseconds, big-endian.
 */
final class OracleDates
{
  private OracleDates()
  {
  }

  static byte[] toBytes(LocalDateTime t, boolean withNanos)
  {
    byte[] b = new byte[withNanos ? 11 : 7];
    int year = t.getYear();
    b[0] = (byte) (year / 100 + 100);
    b[1] = (byte) (year % 100 + 100);
    b[2] = (byte) t.getMonthValue();
    b[3] = (byte) t.getDayOfMonth();
    b[4] = (byte) (t.getHour() + 1);
    b[5] = (byte) (t.getMinute() + 1);
    b[6] = (byte) (t.getSecond() + 1);
    if (withNanos)
    {
      int nanos = t.getNano();
      b[7] = (byte) (nanos >> 24);
      b[8] = (byte) (nanos >> 16);
      b[9] = (byte) (nanos >> 8);
      b[10] = (byte) nanos;
    }
    return b;
  }

  static LocalDateTime toLocalDateTime(byte[] b)
  {
    int year = ((b[0] & 0xFF) - 100) * 100 + ((b[1] & 0xFF) - 100);
    int nanos = 0;
    if (b.length >= 11)
      nanos = ((b[7] & 0xFF) << 24) | ((b[8] & 0xFF) << 16) | ((b[9] & 0xFF) << 8) | (b[10] & 0xFF);
    return LocalDateTime.of(year, b[2], b[3], b[4] - 1, b[5] - 1, b[6] - 1, nanos);
  }

  /** Oracle's default display form: 2007-03-01 13:45:10.5 (fraction shown only when asked for). */
  static String format(LocalDateTime t, boolean withFraction)
  {
    String s = String.format("%04d-%02d-%02d %02d:%02d:%02d", t.getYear(), t.getMonthValue(), t.getDayOfMonth(),
                             t.getHour(), t.getMinute(), t.getSecond());
    if (!withFraction)
      return s;
    String nanos = String.format("%09d", t.getNano()).replaceAll("0+$", "");
    return s + "." + (nanos.length() == 0 ? "0" : nanos);
  }
}
