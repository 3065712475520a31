// Stand-in for Oracle globalization library's OraSimpleDateFormat: date formatting/parsing with Oracle datetime masks (DD-MON-RR, HH24:MI:SS.FF, TZH:TZM ...).
package oracle.i18n.text;

import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import oracle.i18n.util.LocaleMapper;
import oracle.i18n.util.OraLocaleInfo;

/**
 * Formats and parses dates with an Oracle datetime mask. Elements:
 * YYYY SYYYY YYY YY Y RRRR RR IYYY CC, Q, MM MON MONTH RM, WW W IW, DDD DD D DY
 * DAY J, HH HH12 HH24 MI SS SSSSS, FF FF1..FF9, AM PM A.M. P.M., AD BC A.D. B.C.,
 * TZH TZM TZR TZD, X (decimal character), FM (fill mode: no padding) and FX;
 * punctuation and "quoted text" stand for themselves. Names (MON, DAY, AM ...)
 * follow the case of the element (MON: JAN, Mon: Jan, mon: jan) and the
 * language of the locale info. The time zone is the calendar's.
 * <p>
 * Parsing starts from the calendar's current year and month, day 1 and
 * midnight, and the input may end before the mask; RR takes a two-digit year
 * into the century nearest to now.
 * The result is a java.sql.Timestamp (carrying FF as nanoseconds).
 */
public class OraSimpleDateFormat extends DateFormat
{
  private static final String[] ELEMENTS = {
    "SYYYY", "YYYY", "YYY", "YY", "Y", "RRRR", "RR", "IYYY", "SCC", "CC", "Q",
    "MONTH", "MON", "MM", "RM", "WW", "IW", "W", "DDD", "DD", "DAY", "DY", "D", "J",
    "HH24", "HH12", "HH", "MI", "SSSSS", "SS",
    "FF1", "FF2", "FF3", "FF4", "FF5", "FF6", "FF7", "FF8", "FF9", "FF", "FM", "FX",
    "A.M.", "P.M.", "AM", "PM", "A.D.", "B.C.", "AD", "BC", "TZH", "TZM", "TZR", "TZD", "X"
  };

  private static final String[] ROMAN = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII" };

  /** One element of a compiled mask: an element name (upper case) or literal text. */
  private static final class Token
  {
    final String element;   // null for literal text
    final String text;      // the literal, or the element as written (for its case)

    Token(String element, String text)
    {
      this.element = element;
      this.text = text;
    }
  }

  private final OraLocaleInfo m_localeInfo;
  private String m_pattern;
  private List<Token> m_tokens = new ArrayList<Token>();

  /**
   * A format of the mask for the default locale's NLS language and territory.
   *
   * @throws ParseException when the mask holds an element that is not known
   */
  public OraSimpleDateFormat(String pattern) throws ParseException
  {
    this(pattern, OraLocaleInfo.getInstance(LocaleMapper.getOraLanguage(Locale.getDefault()),
                                            LocaleMapper.getOraTerritory(Locale.getDefault())));
  }

  public OraSimpleDateFormat(String pattern, OraLocaleInfo localeInfo) throws ParseException
  {
    m_localeInfo = localeInfo == null ? OraLocaleInfo.getInstance(null, null) : localeInfo;
    calendar = new GregorianCalendar(TimeZone.getDefault(), getLocale());
    numberFormat = NumberFormat.getIntegerInstance(getLocale());
    applyPattern(pattern);
  }

  /**
   * @return the Java locale of the format's NLS language and territory.
   */
  public Locale getLocale()
  {
    return m_localeInfo.getLocale();
  }

  /**
   * Uses the mask from now on.
   *
   * @throws ParseException when the mask holds an element that is not known
   */
  public void applyPattern(String pattern) throws ParseException
  {
    if (pattern == null)
    {
      throw new ParseException("No datetime format", 0);
    }
    m_tokens = compile(pattern);
    m_pattern = pattern;
  }

  /**
   * @return the Oracle mask in use.
   */
  public String toPattern()
  {
    return m_pattern;
  }

  private static List<Token> compile(String pattern) throws ParseException
  {
    List<Token> tokens = new ArrayList<Token>();
    String upper = pattern.toUpperCase(Locale.US);
    int i = 0;
    while (i < pattern.length())
    {
      char c = pattern.charAt(i);
      if (c == '"')
      {
        int end = pattern.indexOf('"', i + 1);
        if (end < 0)
        {
          throw new ParseException("Unterminated quoted text in datetime format", i);
        }
        tokens.add(new Token(null, pattern.substring(i + 1, end)));
        i = end + 1;
      }
      else if (Character.isLetter(c))
      {
        String found = null;
        for (String e : ELEMENTS)
        {
          if (upper.startsWith(e, i))
          {
            found = e;
            break;
          }
        }
        if (found == null)
        {
          throw new ParseException("Invalid datetime format element at \"" + pattern.substring(i) + "\"", i);
        }
        tokens.add(new Token(found, pattern.substring(i, i + found.length())));
        i += found.length();
      }
      else
      {
        tokens.add(new Token(null, String.valueOf(c)));
        i++;
      }
    }
    return tokens;
  }

  // ---------------------------------------------------------------- format

  public StringBuffer format(Date date, StringBuffer toAppendTo, FieldPosition fieldPosition)
  {
    Calendar c = calendar;
    c.setTime(date);
    int nanos = date instanceof Timestamp ? ((Timestamp)date).getNanos() : c.get(Calendar.MILLISECOND) * 1000000;
    DateFormatSymbols sym = DateFormatSymbols.getInstance(getLocale());
    boolean fill = true;
    for (Token t : m_tokens)
    {
      String e = t.element;
      if (e == null)
      {
        toAppendTo.append(t.text);
        continue;
      }
      int year = c.get(Calendar.YEAR);
      boolean bc = c.get(Calendar.ERA) == GregorianCalendar.BC;
      if (e.equals("FM"))
      {
        fill = !fill;
      }
      else if (e.equals("FX"))
      {
        // exact matching only matters when parsing
      }
      else if (e.equals("YYYY") || e.equals("RRRR"))
      {
        toAppendTo.append(num(year, 4, fill));
      }
      else if (e.equals("SYYYY"))
      {
        toAppendTo.append(bc ? "-" : (fill ? " " : "")).append(num(year, 4, fill));
      }
      else if (e.equals("YYY"))
      {
        toAppendTo.append(num(year % 1000, 3, fill));
      }
      else if (e.equals("YY") || e.equals("RR"))
      {
        toAppendTo.append(num(year % 100, 2, fill));
      }
      else if (e.equals("Y"))
      {
        toAppendTo.append(year % 10);
      }
      else if (e.equals("IYYY"))
      {
        toAppendTo.append(num(isoCalendar(c).getWeekYear(), 4, fill));
      }
      else if (e.equals("CC") || e.equals("SCC"))
      {
        toAppendTo.append(e.equals("SCC") && bc ? "-" : "").append(num((year + 99) / 100, 2, fill));
      }
      else if (e.equals("Q"))
      {
        toAppendTo.append(c.get(Calendar.MONTH) / 3 + 1);
      }
      else if (e.equals("MM"))
      {
        toAppendTo.append(num(c.get(Calendar.MONTH) + 1, 2, fill));
      }
      else if (e.equals("MON"))
      {
        toAppendTo.append(cased(sym.getShortMonths()[c.get(Calendar.MONTH)], t.text));
      }
      else if (e.equals("MONTH"))
      {
        toAppendTo.append(cased(pad(sym.getMonths()[c.get(Calendar.MONTH)], sym.getMonths(), fill), t.text));
      }
      else if (e.equals("RM"))
      {
        toAppendTo.append(cased(ROMAN[c.get(Calendar.MONTH)], t.text));
      }
      else if (e.equals("WW"))
      {
        toAppendTo.append(num((c.get(Calendar.DAY_OF_YEAR) - 1) / 7 + 1, 2, fill));
      }
      else if (e.equals("W"))
      {
        toAppendTo.append((c.get(Calendar.DAY_OF_MONTH) - 1) / 7 + 1);
      }
      else if (e.equals("IW"))
      {
        toAppendTo.append(num(isoCalendar(c).get(Calendar.WEEK_OF_YEAR), 2, fill));
      }
      else if (e.equals("DDD"))
      {
        toAppendTo.append(num(c.get(Calendar.DAY_OF_YEAR), 3, fill));
      }
      else if (e.equals("DD"))
      {
        toAppendTo.append(num(c.get(Calendar.DAY_OF_MONTH), 2, fill));
      }
      else if (e.equals("D"))
      {
        toAppendTo.append((c.get(Calendar.DAY_OF_WEEK) - c.getFirstDayOfWeek() + 7) % 7 + 1);
      }
      else if (e.equals("DY"))
      {
        toAppendTo.append(cased(sym.getShortWeekdays()[c.get(Calendar.DAY_OF_WEEK)], t.text));
      }
      else if (e.equals("DAY"))
      {
        toAppendTo.append(cased(pad(sym.getWeekdays()[c.get(Calendar.DAY_OF_WEEK)], sym.getWeekdays(), fill), t.text));
      }
      else if (e.equals("J"))
      {
        toAppendTo.append(julianDay(c));
      }
      else if (e.equals("HH") || e.equals("HH12"))
      {
        int h = c.get(Calendar.HOUR);
        toAppendTo.append(num(h == 0 ? 12 : h, 2, fill));
      }
      else if (e.equals("HH24"))
      {
        toAppendTo.append(num(c.get(Calendar.HOUR_OF_DAY), 2, fill));
      }
      else if (e.equals("MI"))
      {
        toAppendTo.append(num(c.get(Calendar.MINUTE), 2, fill));
      }
      else if (e.equals("SS"))
      {
        toAppendTo.append(num(c.get(Calendar.SECOND), 2, fill));
      }
      else if (e.equals("SSSSS"))
      {
        toAppendTo.append(num(c.get(Calendar.HOUR_OF_DAY) * 3600 + c.get(Calendar.MINUTE) * 60 + c.get(Calendar.SECOND), 5, fill));
      }
      else if (e.startsWith("FF"))
      {
        // FF alone: 6 digits (the default TIMESTAMP precision), 9 when the value needs them
        int digits = e.length() == 3 ? e.charAt(2) - '0' : (nanos % 1000 == 0 ? 6 : 9);
        String all = num(nanos, 9, true);
        toAppendTo.append(all.substring(0, digits));
      }
      else if (e.equals("AM") || e.equals("PM") || e.equals("A.M.") || e.equals("P.M."))
      {
        String marker = sym.getAmPmStrings()[c.get(Calendar.AM_PM)];
        if (e.indexOf('.') > 0 && marker.length() == 2)
        {
          marker = marker.charAt(0) + "." + marker.charAt(1) + ".";
        }
        toAppendTo.append(cased(marker, t.text));
      }
      else if (e.equals("AD") || e.equals("BC") || e.equals("A.D.") || e.equals("B.C."))
      {
        String era = bc ? "BC" : "AD";
        if (e.indexOf('.') > 0)
        {
          era = era.charAt(0) + "." + era.charAt(1) + ".";
        }
        toAppendTo.append(cased(era, t.text));
      }
      else if (e.equals("TZH") || e.equals("TZM"))
      {
        int offset = c.getTimeZone().getOffset(c.getTimeInMillis()) / 60000;
        if (e.equals("TZH"))
        {
          toAppendTo.append(offset < 0 ? '-' : '+').append(num(Math.abs(offset) / 60, 2, true));
        }
        else
        {
          toAppendTo.append(num(Math.abs(offset) % 60, 2, true));
        }
      }
      else if (e.equals("TZR"))
      {
        toAppendTo.append(c.getTimeZone().getID());
      }
      else if (e.equals("TZD"))
      {
        TimeZone tz = c.getTimeZone();
        toAppendTo.append(tz.getDisplayName(tz.inDaylightTime(c.getTime()), TimeZone.SHORT, Locale.US));
      }
      else if (e.equals("X"))
      {
        toAppendTo.append(m_localeInfo.getOraTerritory().getDecimalCharacter());
      }
    }
    return toAppendTo;
  }

  private static String num(int value, int width, boolean fill)
  {
    String s = String.valueOf(Math.abs(value));
    if (fill)
    {
      while (s.length() < width)
      {
        s = "0" + s;
      }
    }
    return value < 0 ? "-" + s : s;
  }

  /** Pads a name to the longest of its kind, as Oracle does outside fill mode. */
  private static String pad(String name, String[] all, boolean fill)
  {
    if (!fill)
    {
      return name;
    }
    int max = 0;
    for (String s : all)
    {
      max = Math.max(max, s.length());
    }
    StringBuilder sb = new StringBuilder(name);
    while (sb.length() < max)
    {
      sb.append(' ');
    }
    return sb.toString();
  }

  /** Applies the case of the element as written: MON -> JAN, Mon -> Jan, mon -> jan. */
  private String cased(String value, String written)
  {
    Locale locale = getLocale();
    char first = written.charAt(0);
    char second = written.length() > 1 ? written.charAt(1) : first;
    if (Character.isLowerCase(first))
    {
      return value.toLowerCase(locale);
    }
    if (Character.isLowerCase(second) || second == '.' && written.length() > 2 && Character.isLowerCase(written.charAt(2)))
    {
      return value.isEmpty() ? value : value.substring(0, 1).toUpperCase(locale) + value.substring(1).toLowerCase(locale);
    }
    return value.toUpperCase(locale);
  }

  private static GregorianCalendar isoCalendar(Calendar c)
  {
    GregorianCalendar iso = new GregorianCalendar(c.getTimeZone());
    iso.setFirstDayOfWeek(Calendar.MONDAY);
    iso.setMinimalDaysInFirstWeek(4);
    iso.setTimeInMillis(c.getTimeInMillis());
    return iso;
  }

  /** The Julian day number of the calendar's date (1 January 4712 BC is day 1). */
  private static long julianDay(Calendar c)
  {
    int y = c.get(Calendar.YEAR);
    if (c.get(Calendar.ERA) == GregorianCalendar.BC)
    {
      y = 1 - y;
    }
    int m = c.get(Calendar.MONTH) + 1;
    int d = c.get(Calendar.DAY_OF_MONTH);
    int a = (14 - m) / 12;
    long yy = y + 4800 - a;
    int mm = m + 12 * a - 3;
    return d + (153 * mm + 2) / 5 + 365 * yy + yy / 4 - yy / 100 + yy / 400 - 32045;
  }

  // ----------------------------------------------------------------- parse

  public Date parse(String text, ParsePosition pos)
  {
    int i = pos.getIndex();
    Calendar now = (Calendar)calendar.clone();
    int year = now.get(Calendar.YEAR);
    int month = now.get(Calendar.MONTH);
    int day = 1;
    int hour = 0;
    int minute = 0;
    int second = 0;
    int nanos = 0;
    int dayOfYear = -1;
    int secondsOfDay = -1;
    Boolean pm = null;
    boolean bc = false;
    TimeZone zone = null;
    int tzSign = 1;
    int tzHour = Integer.MIN_VALUE;
    int tzMinute = 0;
    DateFormatSymbols sym = DateFormatSymbols.getInstance(getLocale());

    for (Token t : m_tokens)
    {
      if (i >= text.length())
      {
        break;    // the input may end early: the remaining elements keep their defaults
      }
      String e = t.element;
      if (e == null)
      {
        for (int k = 0; k < t.text.length() && i < text.length(); k++)
        {
          char want = t.text.charAt(k);
          char got = text.charAt(i);
          if (got == want || !Character.isLetterOrDigit(want) && !Character.isLetterOrDigit(got))
          {
            i++;    // one punctuation character matches another
          }
          else if (!Character.isWhitespace(want))
          {
            return fail(pos, i);
          }
        }
        continue;
      }
      // FX is passed over here, so the input is matched just as loosely as without it. In Oracle
      // datetime masks, FX requires the input to follow the mask exactly, padding and punctuation
      // included.
      if (e.equals("FM") || e.equals("FX"))
      {
        continue;
      }
      while (i < text.length() && text.charAt(i) == ' ' && !e.equals("TZR"))
      {
        i++;
      }
      int[] n;
      if (e.equals("YYYY") || e.equals("SYYYY") || e.equals("IYYY"))
      {
        boolean neg = i < text.length() && text.charAt(i) == '-' && e.equals("SYYYY");
        if (neg)
        {
          i++;
        }
        if ((n = digits(text, i, 4)) == null)
        {
          return fail(pos, i);
        }
        year = n[0];
        bc = neg;
        i = n[1];
      }
      else if (e.equals("YYY") || e.equals("YY") || e.equals("Y"))
      {
        if ((n = digits(text, i, e.length())) == null)
        {
          return fail(pos, i);
        }
        int mod = e.equals("Y") ? 10 : e.equals("YY") ? 100 : 1000;
        year = now.get(Calendar.YEAR) - now.get(Calendar.YEAR) % mod + n[0];
        i = n[1];
      }
      else if (e.equals("RR") || e.equals("RRRR"))
      {
        if ((n = digits(text, i, 4)) == null)
        {
          return fail(pos, i);
        }
        year = n[1] - i <= 2 ? roundYear(n[0], now.get(Calendar.YEAR)) : n[0];
        i = n[1];
      }
      else if (e.equals("MM"))
      {
        if ((n = digits(text, i, 2)) == null)
        {
          return fail(pos, i);
        }
        month = n[0] - 1;
        i = n[1];
      }
      else if (e.equals("MON") || e.equals("MONTH"))
      {
        n = name(text, i, sym.getMonths(), sym.getShortMonths());
        if (n == null)
        {
          return fail(pos, i);
        }
        month = n[0];
        i = n[1];
      }
      else if (e.equals("RM"))
      {
        n = name(text, i, ROMAN, ROMAN);
        if (n == null)
        {
          return fail(pos, i);
        }
        month = n[0];
        i = n[1];
      }
      else if (e.equals("DD"))
      {
        if ((n = digits(text, i, 2)) == null)
        {
          return fail(pos, i);
        }
        day = n[0];
        i = n[1];
      }
      else if (e.equals("DDD"))
      {
        if ((n = digits(text, i, 3)) == null)
        {
          return fail(pos, i);
        }
        dayOfYear = n[0];
        i = n[1];
      }
      else if (e.equals("DY") || e.equals("DAY"))
      {
        n = name(text, i, sym.getWeekdays(), sym.getShortWeekdays());
        if (n == null)
        {
          return fail(pos, i);
        }
        i = n[1];   // the weekday follows from the date
      }
      else if (e.equals("HH") || e.equals("HH12") || e.equals("HH24") || e.equals("MI") || e.equals("SS"))
      {
        if ((n = digits(text, i, 2)) == null)
        {
          return fail(pos, i);
        }
        if (e.equals("MI"))
        {
          minute = n[0];
        }
        else if (e.equals("SS"))
        {
          second = n[0];
        }
        else
        {
          hour = n[0];
          if (!e.equals("HH24") && pm == null)
          {
            pm = Boolean.FALSE;   // a 12-hour clock: AM unless a marker says PM
          }
        }
        i = n[1];
      }
      else if (e.equals("SSSSS"))
      {
        if ((n = digits(text, i, 5)) == null)
        {
          return fail(pos, i);
        }
        secondsOfDay = n[0];
        i = n[1];
      }
      else if (e.startsWith("FF"))
      {
        int max = e.length() == 3 ? e.charAt(2) - '0' : 9;
        if ((n = digits(text, i, max)) == null)
        {
          return fail(pos, i);
        }
        int len = n[1] - i;
        nanos = n[0];
        for (int k = len; k < 9; k++)
        {
          nanos *= 10;
        }
        i = n[1];
      }
      else if (e.equals("AM") || e.equals("PM") || e.equals("A.M.") || e.equals("P.M."))
      {
        String[] ampm = sym.getAmPmStrings();
        String[] dotted = new String[2];
        for (int k = 0; k < 2; k++)
        {
          dotted[k] = ampm[k].length() == 2 ? ampm[k].charAt(0) + "." + ampm[k].charAt(1) + "." : ampm[k];
        }
        n = name(text, i, dotted, ampm);
        if (n == null)
        {
          return fail(pos, i);
        }
        pm = Boolean.valueOf(n[0] == 1);
        i = n[1];
      }
      else if (e.equals("AD") || e.equals("BC") || e.equals("A.D.") || e.equals("B.C."))
      {
        n = name(text, i, new String[] { "A.D.", "B.C." }, new String[] { "AD", "BC" });
        if (n == null)
        {
          return fail(pos, i);
        }
        bc = n[0] == 1;
        i = n[1];
      }
      else if (e.equals("TZH"))
      {
        if (i < text.length() && (text.charAt(i) == '+' || text.charAt(i) == '-'))
        {
          tzSign = text.charAt(i) == '-' ? -1 : 1;
          i++;
        }
        if ((n = digits(text, i, 2)) == null)
        {
          return fail(pos, i);
        }
        tzHour = n[0];
        i = n[1];
      }
      else if (e.equals("TZM"))
      {
        if ((n = digits(text, i, 2)) == null)
        {
          return fail(pos, i);
        }
        tzMinute = n[0];
        i = n[1];
      }
      else if (e.equals("TZR"))
      {
        int start = i;
        while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || "_/+-:".indexOf(text.charAt(i)) >= 0))
        {
          i++;
        }
        String id = text.substring(start, i);
        if (id.length() == 0)
        {
          return fail(pos, start);
        }
        if (id.charAt(0) == '+' || id.charAt(0) == '-')
        {
          id = "GMT" + id;
        }
        zone = TimeZone.getTimeZone(id);
        if (zone.getID().equals("GMT") && !id.equals("GMT") && !id.equals("UTC"))
        {
          return fail(pos, start);
        }
      }
      else if (e.equals("TZD"))
      {
        while (i < text.length() && Character.isLetter(text.charAt(i)))
        {
          i++;
        }
      }
      else if (e.equals("X"))
      {
        String dec = m_localeInfo.getOraTerritory().getDecimalCharacter();
        if (!text.startsWith(dec, i))
        {
          return fail(pos, i);
        }
        i += dec.length();
      }
      else
      {
        // Q, WW, W, IW, D, J, CC, SCC: read over the number; the date comes from the other elements
        if ((n = digits(text, i, e.equals("J") ? 7 : 2)) == null)
        {
          return fail(pos, i);
        }
        i = n[1];
      }
    }

    if (pm != null)
    {
      if (hour < 1 || hour > 12)
      {
        return fail(pos, i);
      }
      hour = hour % 12 + (pm.booleanValue() ? 12 : 0);
    }
    if (secondsOfDay >= 0)
    {
      hour = secondsOfDay / 3600;
      minute = secondsOfDay / 60 % 60;
      second = secondsOfDay % 60;
    }
    Calendar c = (Calendar)calendar.clone();
    c.clear();
    c.setLenient(false);
    if (zone != null)
    {
      c.setTimeZone(zone);
    }
    else if (tzHour != Integer.MIN_VALUE)
    {
      int offset = tzSign * (tzHour * 60 + tzMinute);
      c.setTimeZone(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                                                       Math.abs(offset) / 60, Math.abs(offset) % 60)));
    }
    c.set(Calendar.ERA, bc ? GregorianCalendar.BC : GregorianCalendar.AD);
    c.set(Calendar.YEAR, year);
    if (dayOfYear >= 0)
    {
      c.set(Calendar.DAY_OF_YEAR, dayOfYear);
    }
    else
    {
      c.set(Calendar.MONTH, month);
      c.set(Calendar.DAY_OF_MONTH, day);
    }
    c.set(Calendar.HOUR_OF_DAY, hour);
    c.set(Calendar.MINUTE, minute);
    c.set(Calendar.SECOND, second);
    long millis;
    try
    {
      millis = c.getTimeInMillis();
    }
    catch (IllegalArgumentException ex)
    {
      return fail(pos, pos.getIndex());   // a field out of range, e.g. 31-FEB
    }
    pos.setIndex(i);
    Timestamp ts = new Timestamp(millis);
    ts.setNanos(nanos);
    return ts;
  }

  private static Date fail(ParsePosition pos, int at)
  {
    pos.setErrorIndex(at);
    return null;
  }

  /** @return {value, end} of 1 to max digits at i, or null. */
  private static int[] digits(String text, int i, int max)
  {
    int end = i;
    int value = 0;
    while (end < text.length() && end - i < max && Character.isDigit(text.charAt(end)))
    {
      value = value * 10 + Character.digit(text.charAt(end), 10);
      end++;
    }
    return end == i ? null : new int[] { value, end };
  }

  /** @return {index, end} of the longest of the names matching (ignoring case) at i, or null. */
  private int[] name(String text, int i, String[] longNames, String[] shortNames)
  {
    int best = -1;
    int bestLen = 0;
    String rest = text.substring(i).toUpperCase(getLocale());
    for (String[] names : new String[][] { longNames, shortNames })
    {
      for (int k = 0; k < names.length; k++)
      {
        String n = names[k].toUpperCase(getLocale());
        if (n.length() > bestLen && rest.startsWith(n))
        {
          best = k;
          bestLen = n.length();
        }
      }
    }
    return best < 0 ? null : new int[] { best, i + bestLen };
  }

  /** The RR rule: a two-digit year goes into the century that puts it nearest to now. */
  private static int roundYear(int yy, int currentYear)
  {
    int century = currentYear - currentYear % 100;
    int cy = currentYear % 100;
    if (yy < 50 && cy >= 50)
    {
      return century + 100 + yy;
    }
    if (yy >= 50 && cy < 50)
    {
      return century - 100 + yy;
    }
    return century + yy;
  }

  public boolean equals(Object obj)
  {
    if (!(obj instanceof OraSimpleDateFormat))
    {
      return false;
    }
    OraSimpleDateFormat other = (OraSimpleDateFormat)obj;
    return String.valueOf(m_pattern).equals(String.valueOf(other.m_pattern)) &&
           getLocale().equals(other.getLocale());
  }

  public int hashCode()
  {
    return String.valueOf(m_pattern).hashCode();
  }
}
