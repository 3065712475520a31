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
import oracle.sql.TIMESTAMP;
import oracle.sql.TIMESTAMPLTZ;

/**
 * Extends OraSimpleDateFormat to provide additional functionality: <li>supporting
 * formatting/parsing of oracle.sql.TIMESTAMP and oracle.sql.TIMESTAMPLTZ instances. <li>support
 * time zone specific nls properties.
 */
public class OraTIMESTAMPFormat extends OraSimpleDateFormat {
    /**
     * Eleven bytes with fractional seconds, seven without; the first seven follow the DATE layout.
     */
    private static final int SIZE_TIMESTAMP        = 11;
    private static final int SIZE_TIMESTAMP_NOFRAC = 7;
    /*
     * Offsets in the detail byte array of different TIMESTAMP accessors.
     */
    private static final int BYTE_YEAR1            = 0;
    private static final int BYTE_YEAR2            = 1;
    private static final int BYTE_MONTH            = 2;
    private static final int BYTE_DAY              = 3;
    private static final int BYTE_HOUR             = 4;
    private static final int BYTE_MINUTE           = 5;
    private static final int BYTE_SECOND           = 6;
    /**
     * Bytes 7 to 10 hold nanoseconds as a big-endian int: 500000000 (0x1DCD6500) is stored as
     * 0x1D, 0xCD, 0x65, 0x00.
     */
    private static final int BYTE_NANOS1           = 7;
    private static final int BYTE_NANOS2           = 8;
    private static final int BYTE_NANOS3           = 9;
    private static final int BYTE_NANOS4           = 10;

    /**
     * Time zone for TIMESTAMP/TIMESTAMLTZ formatting.
     */
    private TimeZone         UTC                   =
        TimeZone.getTimeZone("UTC");

    /**
     * Locale info; applyPattern only acts once this is set.
     */
    private OraLocaleInfo    localeInfo            = null;

    /**
     * Database time zone.
     */
    private TimeZone         dbTimeZone;


    /**
     * Constructor for formatting/parsing based on TIMESTAMP and TIMESTAMPLTZ NLS parameters.
     * 
     * @param sqlString date format string
     * @param locale info for current locale
     */
    public OraTIMESTAMPFormat(String sqlString, OraLocaleInfo locale) throws ParseException {
        // Without a database time zone, formatting a TIMESTAMPLTZ throws IllegalArgumentException.
        this(sqlString, locale, null);
    }

    /**
     * Constructor for formatting/parsing with a database time zone.
     * 
     * @param sqlString date format string
     * @param locale info for current locale
     * @param dbTimZoneId time zone string in database TIMEZONE format (either [+-]HH:MM, or a
     *                    regional name in a format understood by TimeZone.getTimeZone())
     * @throws ParseException raised when time zone name can't be recognized
     */
    public OraTIMESTAMPFormat(String sqlString, OraLocaleInfo locale, String dbTimZoneId)
        throws ParseException {
        // Any applyPattern call made while super runs sees localeInfo still null and does nothing.
        super(sqlString, locale);

        // Save the locale info.
        localeInfo = locale;

        // Apply the pattern again now that the locale info is available.
        applyPattern(sqlString);

        // DB time zone string can be in "[+-]HH:MM" format, or regional name.
        if (dbTimZoneId != null) {
            // dbTimZoneId must not be empty, since charAt(0) would throw. An offset such as +05:30
            // becomes the ID GMT+05:30.
            if (dbTimZoneId.charAt(0) == '+' || dbTimZoneId.charAt(0) == '-') {
                dbTimeZone = TimeZone.getTimeZone("GMT" + dbTimZoneId);

                if (dbTimeZone == null)
                    throw new ParseException("Unrecognized DB time zone (" + dbTimZoneId + ")", 0);
            } else {
                dbTimeZone = TimeZone.getTimeZone(dbTimZoneId);

                // TimeZone.getTimeZone returns GMT for an unknown ID, so a GMT result counts as
                // unrecognized unless GMT was asked for.
                if (dbTimeZone == null ||
                    ("GMT".equals(dbTimeZone.getID()) && !"GMT".equalsIgnoreCase(dbTimZoneId)))
                    throw new ParseException("Unrecognized DB time zone (" + dbTimZoneId + ")", 0);
            }
        } else {
            dbTimeZone = null;
        }
    }

    /**
     * Override applyPattern to replace the radix format element ('X') with the NLS decimal
     * character, strip out unquoted 'SP' and 'TH' suffixes and reject tz-related format elements.
     * 
     * @param sqlString Oracle TIMESTAMP/TIMESTAMPTZ/TIMESTAMPLTZ format string.
     * @throws ParseException when time zone related format elements are used.
     */
    @Override
    public void applyPattern(String sqlString) throws ParseException {
        // Nothing is applied until the locale info is set.
        if (localeInfo != null) {
            // Every scan reads sqlUpper, taken from the unmodified pattern, while edits go to buf;
            // the X replacement and the SP/TH markers each keep one character per index, so
            // positions stay valid across scans. Unlike OraDATEFormat, FF is allowed here.
            int pos = -1;

            // search for 'X' then search for quote to see if this 'X' is within quote section
            boolean needReplace = false;
            String sqlUpper = sqlString.toUpperCase(Locale.US);
            StringBuffer buf = new StringBuffer(sqlString);
            // An unquoted X not preceded by F becomes the first character of the territory's
            // decimal character, so HH24:MI:SSXFF becomes HH24:MI:SS.FF where that character is a
            // period.
            while ((pos = sqlUpper.indexOf('X', pos + 1)) >= 0) {
                // only when 'X' is neither first letter nor is it belongs to 'FX'
                if (pos <= 0 || sqlUpper.charAt(pos - 1) != 'F') {
                    // assert sqlUp and sqlUpper length the same
                    int quoteIdx = -1;
                    int quotes = 0;
                    while ((quoteIdx = sqlUpper.indexOf('\"', quoteIdx + 1)) < pos &&
                        quoteIdx != -1)
                        quotes++;
                    if (quotes % 2 == 0) {
                        // found a X
                        buf.setCharAt(pos, localeInfo.getOraTerritory().getDecimalCharacter().charAt(0));
                    }
                }
            }
            // search for unquoted 'SP' suffixes and mark them for removal
            pos = -1;
            // Unquoted SP is marked with U+FFFF as in OraDATEFormat and removed before the pattern
            // is applied; quoting is judged by an odd count of preceding double quotes.
            while ((pos = sqlUpper.indexOf("SP", pos + 1)) >= 0) {
                int quoteIdx = -1;
                int quotes = 0;
                while ((quoteIdx = sqlUpper.indexOf('\"', quoteIdx + 1)) < pos && quoteIdx != -1)
                    quotes++;
                if (quotes % 2 == 0) {
                    buf.setCharAt(pos, '\uffff');              
                    buf.setCharAt(pos + 1, '\uffff');              
                    needReplace =  true;
                }
            }
            // search for unquoted 'TH' suffixes that are not part of MONTH and mark them for removal
            pos = -1;
            while ((pos = sqlUpper.indexOf("TH", pos + 1)) >= 0) {
                // pos above 2 keeps the five-character substring in range; TH inside MONTH is left
                // alone.
                if (pos > 2) {
                    String temp = sqlUpper.substring(pos-3, pos+2);
                    if (temp.equals("MONTH"))
                        continue;
                }
                int quoteIdx = -1;
                int quotes = 0;
                while ((quoteIdx = sqlUpper.indexOf('\"', quoteIdx + 1)) < pos && quoteIdx != -1)
                    quotes++;
                if (quotes % 2 == 0) {
                    buf.setCharAt(pos, '\uffff');              
                    buf.setCharAt(pos + 1, '\uffff');              
                    needReplace =  true;
                }
            }
            // search for 'TZR'/'TZD'/'TZH'/'TZM' outside a quote section
            pos = -1;
            // The bound keeps charAt(pos + 2) in range; a TZ in the last two characters ends the
            // scan.
            while ((pos = sqlUpper.indexOf("TZ", pos + 1)) >= 0 && pos <= sqlUpper.length() - 3) {
                char tz;
                if ((tz = sqlUpper.charAt(pos + 2)) == 'R' || tz == 'D' || tz == 'H' || tz == 'M') {
                    // assert sqlUpper and sqlString length the same
                    int quoteIdx = -1;
                    int quotes = 0;
                    while ((quoteIdx = sqlUpper.indexOf('\"', quoteIdx + 1)) < pos &&
                        quoteIdx != -1)
                        quotes++;
                    if (quotes % 2 == 0) {
                        // found an unquoted 'TZ%'
                        throw new ParseException("Time zone related format elements not allowed in TIMESTAMP formatting",
                                                 pos);
                    }
                }
            }
            // Apply patterns.

            super.applyPattern( needReplace ? buf.toString().replace("\uffff","") : buf.toString());

        }
    }

    /**
     * Override equals() to check for the same implementation class in addtion to everything else.
     * 
     * @param obj an object to compare
     * @return true if the passed in object is the same object as the current object
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof OraTIMESTAMPFormat))
            return false;
        if (!super.equals(obj))
            return false;

        return true;
    }


    /**
     * Format an oracle.sql.TIMESTAMP object and generate a Java String object.
     * 
     * @param oraTimestamp an Oracle TIMESTAMP to format
     * @return String     a Java String containing the formatted date/time
     */
    public String format(TIMESTAMP oraTimestamp) {
        // The FieldPosition is a placeholder; its result is discarded.
        return (format(oraTimestamp, new StringBuffer(), new FieldPosition(
                                                                           1000))).toString();
    }

    /**
     * Format an oracle.sql.TIMESTAMP object and generate a StringBuffer object.
     * 
     * @param oraTimestamp an Oracle TIMESTAMP/TIMESTAMPTZ/TIMESTAMPLTZ to format
     * @param result a StringBuffer for the result
     * @param fieldposition a FieldPosition (ignore)
     * @return StringBuffer the result StringBuffer which contains the new formatted timestamp and
     *         may be the same object passed in
     */
    public StringBuffer format(TIMESTAMP oraTimestamp, StringBuffer result,
                               FieldPosition fieldposition) {
        // Get the TIMESTAMP in a byte array
        byte[] timestampBytes = oraTimestamp.shareBytes();

        // Both the eleven-byte and seven-byte forms are accepted; any other length throws.
        if ((timestampBytes.length != SIZE_TIMESTAMP) &&
            (timestampBytes.length != SIZE_TIMESTAMP_NOFRAC))
            throw new IllegalArgumentException("TIMESTAMP to be formatted is of wrong length");

        // Clear the calendar.
        Calendar calendar = (Calendar)this.calendar.clone();
        // Work on a cleared copy so no field keeps an earlier value; this.calendar only gets its
        // zone changed below.
        calendar.clear();
        calendar.setTimeZone(UTC);
        // Same decoding as OraDATEFormat: bytes 120 and 124 give 2024, and time fields are stored
        // plus one.
        calendar.set(Calendar.YEAR,
                     (((int)timestampBytes[BYTE_YEAR1] & 0xFF) - 100) * 100 +
                         (((int)timestampBytes[BYTE_YEAR2] & 0xFF) - 100));
        calendar.set(Calendar.MONTH, timestampBytes[BYTE_MONTH] - 1);
        calendar.set(Calendar.DATE, timestampBytes[BYTE_DAY]);
        calendar.set(Calendar.HOUR_OF_DAY, timestampBytes[BYTE_HOUR] - 1);
        calendar.set(Calendar.MINUTE, timestampBytes[BYTE_MINUTE] - 1);
        calendar.set(Calendar.SECOND, timestampBytes[BYTE_SECOND] - 1);
        calendar.set(Calendar.MILLISECOND, 0);

        // assemble fractional seconds.
        int nanoSeconds = 0;
        // Only the eleven-byte form carries nanoseconds; the seven-byte form gives 0.
        if (timestampBytes.length == SIZE_TIMESTAMP)
            nanoSeconds =
                ((int)(timestampBytes[BYTE_NANOS1] & 0xFF) << 24) +
                    ((int)(timestampBytes[BYTE_NANOS2] & 0xFF) << 16) +
                    ((int)(timestampBytes[BYTE_NANOS3] & 0xFF) << 8) +
                    (int)(timestampBytes[BYTE_NANOS4] & 0xFF);

        // Create a java.sql.Timestamp from the above calendar plus nanoSeconds.
        Timestamp ts = new Timestamp(calendar.getTimeInMillis());
        // MILLISECOND was set to 0, so setNanos supplies the whole fraction; Timestamp.setNanos
        // throws IllegalArgumentException above 999999999.
        ts.setNanos(nanoSeconds);

        // Format java.sql.Timestamp and return the StringBuffer.
        this.calendar.setTimeZone(UTC);
        // The zone matches the UTC used to build ts, so the stored fields print unchanged.
        return super.format(ts, result, fieldposition);
    }


    /**
     * Format an oracle.sql.TIMESTAMPLTZ object based on the passed in time zone.
     * 
     * @param oraTimestampltz an Oracle TIMESTAMPLTZ to format
     * @param timezone the time zone for formatting
     * @return String formatted date time string
     */
    public String format(TIMESTAMPLTZ oraTimestampltz, TimeZone timezone) {
        return (format(oraTimestampltz, new StringBuffer(), new FieldPosition(
                                                                              1000),
                       timezone)).toString();
    }

    /**
     * Format an oracle.sql.TIMESTAMPLTZ object based on the passed in time zone.
     * 
     * @param timestampltz an Oracle TIMESTAMPLTZ to format
     * @param result a StringBuffer for the result
     * @param fieldposition a FieldPosition (ignore)
     * @param timezone a TimeZone object for the time zone for formatting
     * @return StringBuffer the result StringBuffer which contains the new formatted timestamp and
     *         may be the same object passed in
     */
    public StringBuffer format(TIMESTAMPLTZ timestampltz, StringBuffer result,
                               FieldPosition fieldposition, TimeZone timezone) {
        
        // Get the bytes.
        byte[] timestampltzBytes = timestampltz.shareBytes();

        if ((timestampltzBytes.length != SIZE_TIMESTAMP) &&
            (timestampltzBytes.length != SIZE_TIMESTAMP_NOFRAC))
            throw new IllegalArgumentException("TIMESTAMPLTZ to be formatted is of wrong length");

        // Clear the calendar.
        Calendar calendar = (Calendar)this.calendar.clone();
        calendar.clear();
        // Stored fields are a wall-clock time in the database zone, which only the three-argument
        // constructor with a non-null ID sets.
        if (dbTimeZone != null)
            calendar.setTimeZone(dbTimeZone);
        else
            throw new IllegalArgumentException("Internal error: DB time zone not set");
        calendar.set(Calendar.YEAR,
                     (((int)timestampltzBytes[BYTE_YEAR1] & 0xFF) - 100) * 100 +
                         (((int)timestampltzBytes[BYTE_YEAR2] & 0xFF) - 100));
        calendar.set(Calendar.MONTH, timestampltzBytes[BYTE_MONTH] - 1);
        calendar.set(Calendar.DATE, timestampltzBytes[BYTE_DAY]);
        calendar.set(Calendar.HOUR_OF_DAY, timestampltzBytes[BYTE_HOUR] - 1);
        calendar.set(Calendar.MINUTE, timestampltzBytes[BYTE_MINUTE] - 1);
        calendar.set(Calendar.SECOND, timestampltzBytes[BYTE_SECOND] - 1);
        calendar.set(Calendar.MILLISECOND, 0);

        // assemble fractional seconds.
        int nanoSeconds = 0;
        if (timestampltzBytes.length == SIZE_TIMESTAMP)
            nanoSeconds =
                ((int)(timestampltzBytes[BYTE_NANOS1] & 0xFF) << 24) +
                    ((int)(timestampltzBytes[BYTE_NANOS2] & 0xFF) << 16) +
                    ((int)(timestampltzBytes[BYTE_NANOS3] & 0xFF) << 8) +
                    (int)(timestampltzBytes[BYTE_NANOS4] & 0xFF);

        // Create a Timestamp from the above calendar and nanoSeconds.
        Timestamp ts = new Timestamp(calendar.getTimeInMillis());
        ts.setNanos(nanoSeconds);

        // Format the Timestamp with the passed in time zone and return.
        this.calendar.setTimeZone(timezone);
        // The instant is printed in the caller's zone: stored 12:00 with dbTimeZone GMT+02:00 and
        // timezone UTC prints 10:00. this.calendar keeps that zone afterwards, but the other
        // format and parse methods here set their own zone first.
        return super.format(ts, result, fieldposition);
    }

    /**
     * Parses a string containing a TIMESTAMP value into an oracle.sql.TIMESTAMP object. Note: time
     * zone information ('TZR'/'TZH' format elements and time zone names) must be according to
     * localeInfo used to construct this object.
     * 
     * @param date String containing a formatted TIMESTAMP/TIMESTAMPTZ/TIMESTAMPLTZ value.
     * @param pp ParsePosition object for current position
     * @return TIMESTAMP formatted Oracle TIMESTAMP object
     */
    public TIMESTAMP parseTIMESTAMP(String date, ParsePosition pp) {
        // Retrieve the java.sql.Timestamp.
        calendar.setTimeZone(UTC);
        calendar.setTimeInMillis((new java.util.Date()).getTime());
        Date d = super.parse(date, pp);
        if (d == null)
            return null;
        long tstimemillis = d.getTime();
        int nanos = 0;
        // Only a java.sql.Timestamp result carries nanoseconds; from a plain Date the milliseconds
        // are dropped, since only whole seconds are stored.
        if (d instanceof Timestamp) {
            nanos = ((Timestamp)d).getNanos();
        }

        // Assemble the oracle.sql.TIMESTAMP.
        byte[] timestampBytes = null;
        // Zero nanoseconds produce the seven-byte form, which format accepts as well.
        if (nanos > 0) {
            timestampBytes = new byte[SIZE_TIMESTAMP];
        } else {
            timestampBytes = new byte[SIZE_TIMESTAMP_NOFRAC];
        }
        // Fields are read in UTC, the zone used for the parse, so the wall-clock values
        // round-trip.
        Calendar c = Calendar.getInstance(UTC, Locale.US);
        c.setTimeInMillis(tstimemillis);
        int year = c.get(Calendar.YEAR);
        timestampBytes[BYTE_YEAR1] = (byte)(year / 100 + 100);
        timestampBytes[BYTE_YEAR2] = (byte)(year % 100 + 100);
        timestampBytes[BYTE_MONTH] = (byte)(c.get(Calendar.MONTH) + 1);
        timestampBytes[BYTE_DAY] = (byte)c.get(Calendar.DAY_OF_MONTH);
        timestampBytes[BYTE_HOUR] = (byte)(c.get(Calendar.HOUR_OF_DAY) + 1);
        timestampBytes[BYTE_MINUTE] = (byte)(c.get(Calendar.MINUTE) + 1);
        timestampBytes[BYTE_SECOND] = (byte)(c.get(Calendar.SECOND) + 1);

        if (nanos > 0) {
            // Big-endian, the order format reads back.
            timestampBytes[BYTE_NANOS1] = (byte)((nanos >> 24) & 0xFF);
            timestampBytes[BYTE_NANOS2] = (byte)((nanos >> 16) & 0xFF);
            timestampBytes[BYTE_NANOS3] = (byte)((nanos >> 8) & 0xFF);
            timestampBytes[BYTE_NANOS4] = (byte)(nanos & 0xFF);
        }

        return new TIMESTAMP(timestampBytes);
    }

    /**
     * Parses a string containing a TIMESTAMPLTZ value into an oracle.sql.TIMESTAMPLTZ object in the
     * context of the database time zone. Note: time zone information ('TZR'/'TZH' format
     * elements and time zone names) must be according to localeInfo used to construct this object.
     * 
     * @param date String containing a formatted TIMESTAMP/TIMESTAMPTZ/TIMESTAMPLTZ value.
     * @param pp ParsePosition object for current position.
     * @return TIMESTAMPLTZ Oracle TIMESTAMPLTZ object.
     */
    public TIMESTAMPLTZ parseTIMESTAMPLTZ(String date, ParsePosition pp) {
        // Retrieve the java.sql.Timestamp.
        calendar.setTimeZone(TimeZone.getDefault());
        // Text is parsed in the JVM default zone, then the instant is split into fields in
        // dbTimeZone: with default zone GMT+02:00 and dbTimeZone UTC, 10:00 is stored as 08:00.
        calendar.setTimeInMillis((new java.util.Date()).getTime());
        Date d = super.parse(date, pp);
        if (d == null)
            return null;
        long tstimemillis = d.getTime();
        int nanos = 0;
        if (d instanceof Timestamp) {
            nanos = ((Timestamp)d).getNanos();
        }

        // Assemble the oracle.sql.TIMESTAMPLTZ.
        byte[] timestampltzBytes = null;
        if (nanos > 0)
            timestampltzBytes = new byte[SIZE_TIMESTAMP];
        else
            timestampltzBytes = new byte[SIZE_TIMESTAMP_NOFRAC];
        // dbTimeZone comes only from the three-argument constructor with a non-null ID.
        Calendar c = Calendar.getInstance(dbTimeZone, Locale.US);
        c.setTimeInMillis(tstimemillis);
        int year = c.get(Calendar.YEAR);
        timestampltzBytes[BYTE_YEAR1] = (byte)(year / 100 + 100);
        timestampltzBytes[BYTE_YEAR2] = (byte)(year % 100 + 100);
        timestampltzBytes[BYTE_MONTH] = (byte)(c.get(Calendar.MONTH) + 1);
        timestampltzBytes[BYTE_DAY] = (byte)c.get(Calendar.DAY_OF_MONTH);
        timestampltzBytes[BYTE_HOUR] = (byte)(c.get(Calendar.HOUR_OF_DAY) + 1);
        timestampltzBytes[BYTE_MINUTE] = (byte)(c.get(Calendar.MINUTE) + 1);
        timestampltzBytes[BYTE_SECOND] = (byte)(c.get(Calendar.SECOND) + 1);

        if (nanos > 0) {
            timestampltzBytes[BYTE_NANOS1] = (byte)((nanos >> 24) & 0xFF);
            timestampltzBytes[BYTE_NANOS2] = (byte)((nanos >> 16) & 0xFF);
            timestampltzBytes[BYTE_NANOS3] = (byte)((nanos >> 8) & 0xFF);
            timestampltzBytes[BYTE_NANOS4] = (byte)(nanos & 0xFF);
        }

        return new TIMESTAMPLTZ(timestampltzBytes);
    }
}
