// Stand-in for Oracle globalization library's OraNumberFormat: number formatting with the NLS decimal and group characters.
package oracle.i18n.text;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.FieldPosition;
import java.text.NumberFormat;
import java.text.ParsePosition;

import oracle.i18n.util.OraLocaleInfo;

/**
 * Formats numbers as Oracle's text-minimum format (TM9) does: every digit of
 * the value and no more (BigDecimal exactly), with the territory's decimal
 * character and, when grouping is used, its group separator.
 */
public class OraNumberFormat extends NumberFormat
{
  private static final String TEXT_MINIMUM = "TM9";

  private final char m_decimal;
  private final char m_group;

  private OraNumberFormat(OraLocaleInfo localeInfo)
  {
    OraTerritory territory = localeInfo.getOraTerritory();
    m_decimal = territory.getDecimalCharacter().charAt(0);
    m_group = territory.getGroupSeparator().charAt(0);
  }

  public static OraNumberFormat getNumberInstance(OraLocaleInfo localeInfo)
  {
    return new OraNumberFormat(localeInfo == null ? OraLocaleInfo.getInstance(null, null) : localeInfo);
  }

  /**
   * @return the mask getNumberInstance formats with: the text-minimum format "TM9".
   */
  public static String getDefaultNumberFormatPattern(OraLocaleInfo localeInfo)
  {
    return TEXT_MINIMUM;
  }

  public StringBuffer format(Object number, StringBuffer toAppendTo, FieldPosition pos)
  {
    if (number instanceof BigDecimal)
    {
      return append((BigDecimal)number, toAppendTo);
    }
    if (number instanceof BigInteger)
    {
      return append(new BigDecimal((BigInteger)number), toAppendTo);
    }
    return super.format(number, toAppendTo, pos);
  }

  public StringBuffer format(double number, StringBuffer toAppendTo, FieldPosition pos)
  {
    if (Double.isNaN(number) || Double.isInfinite(number))
    {
      return toAppendTo.append(Double.isNaN(number) ? "~" : number > 0 ? "~" : "-~");
    }
    return append(BigDecimal.valueOf(number), toAppendTo);
  }

  public StringBuffer format(long number, StringBuffer toAppendTo, FieldPosition pos)
  {
    return append(BigDecimal.valueOf(number), toAppendTo);
  }

  private StringBuffer append(BigDecimal value, StringBuffer out)
  {
    String plain = value.signum() == 0 ? "0" : value.stripTrailingZeros().toPlainString();
    boolean negative = plain.startsWith("-");
    if (negative)
    {
      plain = plain.substring(1);
    }
    int dot = plain.indexOf('.');
    String intPart = dot < 0 ? plain : plain.substring(0, dot);
    String fraction = dot < 0 ? "" : plain.substring(dot + 1);
    if (negative)
    {
      out.append('-');
    }
    if (isGroupingUsed())
    {
      for (int k = 0; k < intPart.length(); k++)
      {
        if (k > 0 && (intPart.length() - k) % 3 == 0)
        {
          out.append(m_group);
        }
        out.append(intPart.charAt(k));
      }
    }
    else
    {
      out.append(intPart);
    }
    if (fraction.length() > 0)
    {
      out.append(m_decimal).append(fraction);
    }
    return out;
  }

  /**
   * Reads a number written with the territory's characters (group separators
   * are skipped); with parseIntegerOnly it stops at the decimal character.
   *
   * @return a BigDecimal, or null when no digits are at the position
   */
  public Number parse(String source, ParsePosition pos)
  {
    int i = pos.getIndex();
    StringBuilder sb = new StringBuilder();
    if (i < source.length() && (source.charAt(i) == '-' || source.charAt(i) == '+'))
    {
      sb.append(source.charAt(i++));
    }
    boolean digits = false;
    boolean decimal = false;
    while (i < source.length())
    {
      char c = source.charAt(i);
      if (Character.isDigit(c))
      {
        sb.append(c);
        digits = true;
      }
      else if (c == m_decimal && !decimal && !isParseIntegerOnly())
      {
        sb.append('.');
        decimal = true;
      }
      else if (!(c == m_group && isGroupingUsed() && !decimal))
      {
        break;
      }
      i++;
    }
    if (!digits)
    {
      pos.setErrorIndex(pos.getIndex());
      return null;
    }
    pos.setIndex(i);
    return new BigDecimal(sb.toString());
  }
}
