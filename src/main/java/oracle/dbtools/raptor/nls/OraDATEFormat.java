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
import oracle.sql.DATE;

/**
 * Extends OraSimpleDateFormat to provide additional functionality: <li>supporting
 * formatting/parsing of oracle.sql.DATE instances. <li>support DATE specific nls
 * properties
 */
public class OraDATEFormat extends OraSimpleDateFormat {
    /**
     * A DATE is exactly seven bytes: century and year-of-century each plus 100, month and day as
     * is, and hour, minute and second each plus 1. For 2024-03-05 14:30:00 the bytes are 120, 124,
     * 3, 5, 15, 31, 1.
     */
    private static final int SIZE_DATE           = 7;
    /*
     * Offsets in the detail byte array of different DATE accessors.
     */
    private static final int BYTE_YEAR1          = 0;
    private static final int BYTE_YEAR2          = 1;
    private static final int BYTE_MONTH          = 2;
    private static final int BYTE_DAY            = 3;
    private static final int BYTE_HOUR           = 4;
    private static final int BYTE_MINUTE         = 5;
    private static final int BYTE_SECOND         = 6;
    
    /**
     * Time zone for DATE formatting.
     */
    private TimeZone         UTC                 =
        TimeZone.getTimeZone("UTC");

    /**
     * Constructor.
     * 
     * @param sqlString date format string
     * @param locale info for the locale
     */
    public OraDATEFormat(String sqlString, OraLocaleInfo locale) throws ParseException {
        super(sqlString, locale);
    }

    /**
     * Override applyPattern to strip out unquoted 'SP' and 'TH' suffixes and to reject the radix
     * format element ('X'), the fractional second format element ('FF') and tz-related format
     * elements.
     */
    @Override
    public void applyPattern(String sqlString) throws ParseException {
        // SP and TH are overwritten with a U+FFFF marker instead of deleted, so buf keeps the same
        // indexes as sqlUpper while the later scans run; the markers are stripped just before the
        // pattern is applied.
        int pos = -1;

        // search for unquoted 'SP' suffixes and mark them for removal
        boolean needReplace = false;
        // A fixed locale keeps upper-casing independent of the default locale.
        String sqlUpper = sqlString.toUpperCase(Locale.US);
        StringBuffer buf = new StringBuffer(sqlString);
        while ((pos = sqlUpper.indexOf("SP", pos + 1)) >= 0) {
            int quoteIdx = -1;
            int quotes = 0;
            // A match counts as quoted when an odd number of double quotes precede it; in D "SP"
            // the SP follows one quote and is kept.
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
            // pos above 2 keeps substring(pos-3, pos+2) in range; MONTH at the very start has TH
            // at index 3, so it is still skipped, in any letter case since sqlUpper is compared.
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

        // search for 'X' then search for quote to see if this 'X' is within quote section
        pos = -1;
        // Any unquoted X throws unless preceded by F, so the FX modifier passes.
        while ((pos = sqlUpper.indexOf('X', pos + 1)) >= 0) {
            // only when 'X' is neither first letter nor is it belongs to 'FX'
            if (pos <= 0 || sqlUpper.charAt(pos - 1) != 'F') {
                // assert sqlUpper and sqlstring length the same
                int quoteIdx = -1;
                int quotes = 0;
                while ((quoteIdx = sqlUpper.indexOf('\"', quoteIdx + 1)) < pos && quoteIdx != -1)
                    quotes++;
                if (quotes % 2 == 0) {
                    // found a X
                    throw new ParseException("Radix format element not allowed in DATE formatting",
                                             pos);
                }
            }
        }
        // search for 'FF' then see if it is within a quote section
        pos = -1;
        // Unquoted FF throws, since DATE holds no fractional seconds.
        while ((pos = sqlUpper.indexOf("FF", pos + 1)) >= 0) {
            // assert sqlUp and sqlstring length the same
            int quoteIdx = -1;
            int quotes = 0;
            while ((quoteIdx = sqlUpper.indexOf('\"', quoteIdx + 1)) < pos && quoteIdx != -1)
                quotes++;
            if (quotes % 2 == 0) {
                // found an unquoted 'FF'
                throw new ParseException("Fractional seconds format element not allowed in DATE formatting",
                                         pos);
            }
        }
        // search for 'TZR'/'TZD'/'TZH'/'TZM' outside a quote section
        pos = -1;
        // The bound keeps charAt(pos + 2) in range; a TZ in the last two characters ends the scan.
        while ((pos = sqlUpper.indexOf("TZ", pos + 1)) >= 0 && pos <= sqlUpper.length() - 3) {
            char tz;
            if ((tz = sqlUpper.charAt(pos + 2)) == 'R' || tz == 'D' || tz == 'H' || tz == 'M') {
                // assert sqlUp and sqlstring length the same
                int quoteIdx = -1;
                int quotes = 0;
                while ((quoteIdx = sqlUpper.indexOf('\"', quoteIdx + 1)) < pos && quoteIdx != -1)
                    quotes++;
                if (quotes % 2 == 0) {
                    // found an unquoted 'TZ%'
                    throw new ParseException("Time zone related format elements not allowed in DATE formatting",
                                             pos);
                }
            }
        }

        // Apply patterns.
        super.applyPattern( needReplace ? buf.toString().replace("\uffff","") : buf.toString());
    }

    /**
     * Override equals() to check for the same implementation class in addition to everything else.
     * 
     * @param obj an object to compare
     * @return true if the passed in object is the same object as the current object
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (!(obj instanceof OraDATEFormat))
            return false;
        if (!super.equals(obj))
            return false;

        return true;
    }

    /**
     * Format an oracle.sql.DATE object and generate a Java String object.
     * 
     * @param   oraDate    an Oracle DATE to format
     * @return  String     a Java String containing the formatted date/time
     */
    public String format(DATE oraDate) {
        // The FieldPosition is a placeholder; its result is discarded.
        return (format(oraDate, new StringBuffer(), new FieldPosition(
                                                                      1000))).toString();
    }

    /**
     * Format an oracle.sql.DATE object and generate a StringBuffer object.
     * 
     * @param oraDate an Oracle DATE to format
     * @param result a StringBuffer for the result
     * @param fieldposition a FieldPosition (ignore)
     * @return StringBuffer the result StringBuffer which contains the new formatted date and may
     *         be the same object passed in
     */
    public StringBuffer format(DATE oraDate, StringBuffer result, FieldPosition fieldposition) {
        // Get the DATE in a byte array
        byte[] dateBytes = oraDate.shareBytes();

        // Only the seven-byte form is accepted; any other length throws IllegalArgumentException.
        if (dateBytes.length != SIZE_DATE)
            throw new IllegalArgumentException("DATE to be formatted is of wrong length");

        // Clear the calendar.
        Calendar calendar = (Calendar)this.calendar.clone();
        // A cleared copy is used so no field keeps a value from earlier use.
        calendar.clear();
        calendar.setTimeZone(UTC);
        // The mask keeps bytes of 128 and above positive. Bytes 120 and 124 give (20 * 100) + 24 =
        // 2024.
        calendar.set(Calendar.YEAR,
                     (((int)dateBytes[BYTE_YEAR1] & 0xFF) - 100) * 100 +
                         (((int)dateBytes[BYTE_YEAR2] & 0xFF) - 100));
        // Stored months run 1 to 12; Calendar months start at 0.
        calendar.set(Calendar.MONTH, dateBytes[BYTE_MONTH] - 1);
        calendar.set(Calendar.DATE, dateBytes[BYTE_DAY]);
        // Time fields are stored plus one, so byte 1 means 0.
        calendar.set(Calendar.HOUR_OF_DAY, dateBytes[BYTE_HOUR] - 1);
        calendar.set(Calendar.MINUTE, dateBytes[BYTE_MINUTE] - 1);
        calendar.set(Calendar.SECOND, dateBytes[BYTE_SECOND] - 1);
        calendar.set(Calendar.MILLISECOND, 0);

        // Create a java.sql.Timestamp from the above calendar.
        Timestamp ts = new Timestamp(calendar.getTimeInMillis());
        ts.setNanos(0);

        // Format the Timestamp and return.
        this.calendar.setTimeZone(UTC);
        // this.calendar was set to UTC just above, the zone ts was built in, so the stored fields
        // print unchanged.
        return super.format(ts, result, fieldposition);
    }

    /**
     * Parses the specified string as a date into an Oracle DATE object.
     * 
     * @param   date   The date string to be parsed.
     * @param   pp ParsePosition object.
     * @return  DATE   The Oracle DATE object.
     */
    public DATE parseDATE(String date, ParsePosition pp) {
        // Get the parsed date
        calendar.setTimeZone(UTC);
        calendar.setTimeInMillis((new java.util.Date()).getTime());
        Date ts = super.parse(date, pp);
        if (ts == null)
            return null;
        long tstimemillis = ts.getTime();

        // assemble the oracle.sql.DATE
        byte[] timestampBytes = new byte[SIZE_DATE];
        // Fields are read in UTC, the zone the parse used, so the wall-clock values round-trip.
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

        // Milliseconds of the parsed value are dropped; DATE keeps whole seconds.
        return new DATE(timestampBytes);
    }

}
