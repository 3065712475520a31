package oracle.dbtools.raptor.nls;

import java.sql.Timestamp;
import java.text.FieldPosition;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import oracle.i18n.text.OraSimpleDateFormat;
import oracle.i18n.util.OraLocaleInfo;
import oracle.sql.TIMESTAMPTZ;
import oracle.sql.ZONEIDMAP;

/**
 * Helper class to support explicit conversions between TIMESTAMPTZs and
 * string representations.  TIMESTAMPTZ objects are read through their
 * shareBytes() method so that no timezone conversion is applied.
 *
 * This class uses OraSimpleDateFormat to do the formatting/parsing and
 * manipulates the bytes in TIMESTAMPTZ to get a correct result.
 */
public class OraTIMESTAMPTZFormat extends OraSimpleDateFormat {
  private static final int SIZE_TIMESTAMPTZ = 13;

  private static final int BYTE_YEAR1       = 0;
  private static final int BYTE_YEAR2       = 1;
  private static final int BYTE_MONTH       = 2;
  private static final int BYTE_DAY         = 3;
  private static final int BYTE_HOUR        = 4;
  private static final int BYTE_MINUTE      = 5;
  private static final int BYTE_SECOND      = 6;
  private static final int BYTE_NANOS1      = 7;
  private static final int BYTE_NANOS2      = 8;
  private static final int BYTE_NANOS3      = 9;
  private static final int BYTE_NANOS4      = 10;
  private static final int BYTE_TIMEZONE1   = 11;
  private static final int BYTE_TIMEZONE2   = 12;

  private static final int REGIONIDBIT = 0x80;

  private static final byte OFFSET_HOUR     = 20;
  private static final byte OFFSET_MINUTE   = 60;

  private static final String[] digit = {"0","1","2","3","4","5","6","7","8","9"};

  private TimeZone UTC = TimeZone.getTimeZone("UTC");

  private OraLocaleInfo localeInfo = null;
  
  /**
  * Constructor
  *
  * @param  pattern  non-localized pattern, use US locale time
  *                  formatting pattern
  * @param  li     locale information
  *
  */
  public OraTIMESTAMPTZFormat(String pattern, OraLocaleInfo li)
          throws ParseException {
    super(pattern, li);
    this.localeInfo=li;
    // localeInfo is only set just above, so this call is the one that applies the pattern
    // rewrites.
    applyPattern(pattern);
  }

/**
 * Apply given pattern string to super; does nothing until locale information is set
 */
public void applyPattern(String pattern) throws ParseException {
  if (localeInfo!=null) {
    boolean remove = false;
    String uppat = pattern.toUpperCase(Locale.US);
    StringBuffer sbuf = new StringBuffer(pattern);
    int position = -1;

    while ((position = uppat.indexOf("X", position+1)) >= 0)
    {
      // An X that follows F is skipped, so FX is kept.
      if (position > 0 && uppat.charAt(position - 1) == 'F')
        continue;
      int quote = -1, quotecount = 0;
      // An even count of double quotes before the match means it lies outside a quoted literal, so
      // only those matches are rewritten.
      while ((quote = uppat.indexOf('\"', quote + 1)) < position
             && quote != -1)
      {
        quotecount++;
      }
      if (quotecount % 2 == 0)
      {
        sbuf.setCharAt(position, localeInfo.getOraTerritory().getDecimalCharacter().charAt(0));
      }
    }

    position = -1;
    while ((position = uppat.indexOf("SP", position+1)) >= 0)
    {
      int quote = -1, quotecount = 0;
      while ((quote = uppat.indexOf('\"', quote + 1)) < position
             && quote != -1)
      {
        quotecount++;
      }
      if (quotecount % 2 == 0)
      {
        // SP is blanked with a marker instead of being deleted, so indexes in sbuf keep matching
        // uppat while the scans run. The markers are stripped afterwards.
        sbuf.setCharAt(position, '\uFFFF');
        sbuf.setCharAt(position + 1, '\uFFFF');
        remove = true;
      }
    }

    position = -1;
    while ((position = uppat.indexOf("TH", position+1)) >= 0)
    {
      // The TH at the end of MONTH is skipped.
      if (position > 2 && uppat.substring(position-3, position + 2).equals("MONTH"))
        continue;
      int quote = -1, quotecount = 0;
      while ((quote = uppat.indexOf('\"', quote + 1)) < position
             && quote != -1)
      {
        quotecount++;
      }
      if (quotecount % 2 == 0)
      {
        sbuf.setCharAt(position, '\uFFFF');
        sbuf.setCharAt(position + 1, '\uFFFF');
        remove = true;
      }
    }

    pattern = sbuf.toString();
    if (remove)
      pattern = pattern.replace("\uFFFF", "");

    super.applyPattern(pattern);
  }
}

  /* (non-Javadoc)
   * @see java.lang.Object#equals(java.lang.Object)
   */
  public boolean equals(Object obj) {
    if (this==obj) return true;
    if (obj instanceof OraTIMESTAMPTZFormat)
      if (super.equals(obj)) return true;
    return false;
  }

  /**
   * Formats a TIMESTAMPTZ into string of this format pattern.
   *
   * @param ts TIMESTAMPTZ object to format
   * @return the string representation of TIMESTAMPTZ
   */
  public String format(TIMESTAMPTZ ts) {
    return format(ts, new StringBuffer(), new FieldPosition(1000)).toString();
  }

  /**
   * Formats a TIMESTAMPTZ into string of this format pattern.
   *
   * @param ts TIMESTAMPTZ object to format
   * @param buf string buffer for accepting the formatted string
   * @param pos position for formatting
   *
   * @return StringBuffer buffer which contains the formatted string
   */
  public StringBuffer format(TIMESTAMPTZ ts, StringBuffer buf, FieldPosition pos) {
    byte[] bytes = ts.shareBytes();
    if (bytes.length != SIZE_TIMESTAMPTZ)
      throw new IllegalArgumentException("TIMESTAMPTZ to be formatted is of wrong length");

    // The byte fields are UTC components, so they are read on a UTC copy. The shared calendar is
    // left untouched until the zone is set below.
    Calendar temp = (Calendar)calendar.clone();
    temp.clear();
    temp.setTimeZone(UTC);
    // The century and year-of-century are each stored plus 100. For example, bytes 120 and 124
    // give 2024.
    temp.set(Calendar.YEAR, (bytes[BYTE_YEAR1] & 0xff) * 100 - 10000 +
                            (bytes[BYTE_YEAR2] & 0xff) - 100);
    // The month is stored 1-based and the day as is. Hour, minute and second are stored plus one.
    temp.set(Calendar.MONTH, bytes[BYTE_MONTH] - 1);
    temp.set(Calendar.DAY_OF_MONTH, bytes[BYTE_DAY]);
    temp.set(Calendar.HOUR_OF_DAY, bytes[BYTE_HOUR] - 1);
    temp.set(Calendar.MINUTE, bytes[BYTE_MINUTE] - 1);
    temp.set(Calendar.SECOND, bytes[BYTE_SECOND] - 1);
    temp.set(Calendar.MILLISECOND, 0);

    String timezone = getTimeZoneID(bytes);
    int nanos = ((bytes[BYTE_NANOS1] & 0xff) << 24) +
                ((bytes[BYTE_NANOS2] & 0xff) << 16) +
                ((bytes[BYTE_NANOS3] & 0xff) << 8) +
                (bytes[BYTE_NANOS4] & 0xff);

    // Create a Timestamp from the computed calendar
    Timestamp t = new Timestamp(temp.getTimeInMillis());
    t.setNanos(nanos);

    // Do the formatting
    calendar.setTimeZone(timezone == null  ? UTC : TimeZone.getTimeZone(timezone));
    StringBuffer result = super.format(t, buf, pos);

	// This turns "GMT+05:30" into "+05:30". The "GMT" is dropped only from the first match, and
	// only when the full nine-character form follows.
	int i = result.indexOf("GMT"); 
    if (i >= 0 && result.length() - i >= 9) {
      if ((result.charAt(i+3) == '-' || result.charAt(i+3) == '+') &&
          (result.charAt(i+4) >= '0' && result.charAt(i+4) <= '9') &&
          (result.charAt(i+5) >= '0' && result.charAt(i+5) <= '9') &&
          result.charAt(i+6) == ':' &&
          (result.charAt(i+7) >= '0' && result.charAt(i+7) <= '9') &&
          (result.charAt(i+8) >= '0' && result.charAt(i+8) <= '9')) {
        result.delete(i, i+3);
      }
    }

    return result;
  }


  /**
   * Parse a string to an TIMESTAMPTZ.  Detailed parsing/setting rules depend
   * on the pattern the TIMESTAMPTZFormat object instantiates.
   *
   * @param text  the text to be parsed.  It has to be set in the correct
   *              indexing position
   * @param pos   parsing position.  The parser is guaranteed to parse
   *              from the position in this parameter.
   * @param zone  TimeZone to be used as default when converting the string
   *              to a date stamp.
   *
   * @return TIMESTAMPTZ object.
   */
  public TIMESTAMPTZ parseTIMESTAMPTZ(String text, ParsePosition pos,
                                      TimeZone zone) {
    byte[] bytes = new byte[SIZE_TIMESTAMPTZ];
    // The parsed text is read in this zone, and a null zone means the JVM default.
    calendar.setTimeZone(zone == null ? TimeZone.getDefault() : zone);
    calendar.setTimeInMillis(new Date().getTime()); //Reset to current date and time

    Date d = super.parse(text, pos); //Parse input using this pattern
    if (d == null)
      return null;
    long milliseconds = d.getTime();
    // Only a Timestamp carries nanos. A plain Date gives 0.
    int nanos = (d instanceof Timestamp) ? ((Timestamp)d).getNanos() : 0;

    // Set bytes
    Calendar temp = Calendar.getInstance(UTC, Locale.US);
    temp.setTimeInMillis(milliseconds);
    int year = temp.get(Calendar.YEAR);
    bytes[BYTE_YEAR1]   = (byte) ( (year / 100) + 100 );
    bytes[BYTE_YEAR2]   = (byte) ( (year % 100) + 100 );
    bytes[BYTE_MONTH]   = (byte) (temp.get(Calendar.MONTH) + 1);
    bytes[BYTE_DAY]     = (byte) (temp.get(Calendar.DAY_OF_MONTH));
    bytes[BYTE_HOUR]    = (byte) (temp.get(Calendar.HOUR_OF_DAY) + 1);
    bytes[BYTE_MINUTE]  = (byte) (temp.get(Calendar.MINUTE) + 1);
    bytes[BYTE_SECOND]  = (byte) (temp.get(Calendar.SECOND) + 1);
    bytes[BYTE_NANOS1]  = (byte) ( (nanos >> 24) & 0xff );
    bytes[BYTE_NANOS2]  = (byte) ( (nanos >> 16) & 0xff );
    bytes[BYTE_NANOS3]  = (byte) ( (nanos >>  8) & 0xff );
    bytes[BYTE_NANOS4]  = (byte) ( nanos & 0xff );

    // Set Time zone
    if (zone == null)
      zone = TimeZone.getDefault();
    // An ID above 0 means the zone has a region ID. Any other zone is stored as its fixed offset
    // at the parsed instant.
    int tzID = ZONEIDMAP.getID(zone.getID());
    if (tzID > 0) {
      // A region ID is split across the two zone bytes: its upper 7 bits (of 13) go into byte 11
      // with REGIONIDBIT set, and its lower 6 bits go into the top of byte 12. For example, ID 300
      // gives 0x84 and 176. getTimeZoneID reverses this.
      bytes[BYTE_TIMEZONE1] = (byte) ( ((tzID & 0x1fc0) >> 6) | REGIONIDBIT );
      bytes[BYTE_TIMEZONE2] = (byte) ( (tzID & 0x3f) << 2 );
    } else {
      int offset = zone.getOffset(milliseconds) / 60000; // offset in minutes
      // Java division truncates toward zero, so the hour and minute parts share the offset's sign.
      // For example, -330 minutes gives -5 and -30, stored as 15 and 30.
      bytes[BYTE_TIMEZONE1] = (byte) (offset / 60 + OFFSET_HOUR);
      bytes[BYTE_TIMEZONE2] = (byte) (offset % 60 + OFFSET_MINUTE);
    }
    return new TIMESTAMPTZ(bytes);
  }


  /**
   * Reverse engineer the timezone value bytes in TIMESTAMPTZ into
   * a timezone string.
   */
  private String getTimeZoneID(byte[] bytes) {
    if (bytes.length < SIZE_TIMESTAMPTZ)
      return null;

    if ( (bytes[BYTE_TIMEZONE1] & REGIONIDBIT) != 0 ) {   // region ID
      // This reassembles the 13-bit ID packed by parseTIMESTAMPTZ. For example, 0x84 and 176 give
      // (4 << 6) + 44 = 300.
      int id = ((bytes[BYTE_TIMEZONE1] & 0x7f) << 6) +
               ((bytes[BYTE_TIMEZONE2] & 0xfc) >> 2);
      return ZONEIDMAP.getRegion(id);
    }
    else {
      int hour = bytes[BYTE_TIMEZONE1] - OFFSET_HOUR;
      int minute = bytes[BYTE_TIMEZONE2] - OFFSET_MINUTE;
      // Both parts carry the same sign when encoded, so a negative value in either one marks the
      // whole offset as negative.
      boolean isNegative = hour < 0 || minute < 0;
      if (isNegative) {
        hour = -hour;
        minute = -minute;
      }
      // The hour and minute must be 0..99 here, or the digit lookup goes out of bounds.
      return "GMT" + (isNegative ? "-" : "+") + digit[hour / 10] + digit[hour % 10] + ":" + digit[minute / 10] + digit[minute % 10];
    }
  }

}
