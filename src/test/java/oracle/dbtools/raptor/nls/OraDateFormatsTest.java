/*
 * Builds OraDATEFormat and OraTIMESTAMPFormat from Oracle masks and locale info. It checks the
 * formatted text, and that a lowercase month parses back to the same DATE bytes. It also checks
 * the century RR picks and the decimal character X prints under a German territory.
 */
package oracle.dbtools.raptor.nls;

import java.sql.Timestamp;
import java.text.ParsePosition;
import java.util.Arrays;

import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.DATE;
import oracle.sql.TIMESTAMP;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The grid shows DATE and TIMESTAMP values through the project's Oracle-mask
 * formatters, which rest on the OraSimpleDateFormat stand-in.
 */
public class OraDateFormatsTest
{
  private static final OraLocaleInfo AMERICA = OraLocaleInfo.getInstance("AMERICAN", "AMERICA");

  @Test
  public void dateFormatsAndParsesBackWithTheSessionMask() throws Exception
  {
    OraDATEFormat f = new OraDATEFormat("DD-MON-RR HH24:MI:SS", AMERICA);
    DATE date = new DATE(Timestamp.valueOf("2024-03-05 14:07:09"));

    // MON prints the upper-case abbreviation MAR, and HH24 keeps 14 rather than 02.
    assertEquals("05-MAR-24 14:07:09", f.format(date));
    DATE back = f.parseDATE("05-mar-24 14:07:09", new ParsePosition(0));
    // Comparing the raw DATE bytes means every field, down to the seconds, must survive the format
    // and parse round trip.
    assertTrue(Arrays.equals(date.shareBytes(), back.shareBytes()));
  }

  @Test
  public void rrTakesTheNearestCentury() throws Exception
  {
    OraDATEFormat f = new OraDATEFormat("DD-MON-RR", AMERICA);
    // Under RR the two-digit year 99 becomes 1999, not 2099, as the expected timestamp shows.
    DATE d = f.parseDATE("01-JAN-99", new ParsePosition(0));
    assertEquals(Timestamp.valueOf("1999-01-01 00:00:00"), d.timestampValue());
  }

  @Test
  public void timestampUsesTheTerritorysDecimalCharacterForX() throws Exception
  {
    OraTIMESTAMPFormat f = new OraTIMESTAMPFormat("DD.MM.RR HH24:MI:SSXFF",
                                                  OraLocaleInfo.getInstance("GERMAN", "GERMANY"));
    TIMESTAMP ts = new TIMESTAMP(Timestamp.valueOf("2024-03-05 14:07:09.123456"));
    // Under GERMANY, X prints a comma, so seconds 09 and fraction 123456 join as 09,123456, and FF
    // keeps all six digits.
    assertEquals("05.03.24 14:07:09,123456", f.format(ts));
  }
}
