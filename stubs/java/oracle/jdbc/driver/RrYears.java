// Part of the Oracle driver stand-in: Oracle's RR rule for two-digit years in TO_DATE and TO_TIMESTAMP masks, which H2 reads into the current century.
package oracle.jdbc.driver;

import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.i18n.text.OraSimpleDateFormat;

/**
 * TO_DATE(text, 'mask') and TO_TIMESTAMP(text, 'mask') whose mask holds RR become calls of
 * SYS.TO_DATE_RR, which parses with the stand-in's Oracle date masks (OraSimpleDateFormat): a
 * two-digit year of 50-99 read while the current year ends in 00-49 falls in the previous century,
 * one of 00-49 read while it ends in 50-99 in the next, others in the current one. Other calls
 * are left to H2.
 */
public final class RrYears
{
  private static final Pattern CALL = Pattern.compile("(?i)TO_(?:DATE|TIMESTAMP)\\s*\\(");
  private static final Pattern RR = Pattern.compile("(?i)(?<!R)RR(?!R)");

  private RrYears()
  {
  }

  /** The statement with its TO_DATE and TO_TIMESTAMP calls of an RR mask turned into SYS.TO_DATE_RR. */
  static String rewrite(String sql)
  {
    if (!CALL.matcher(sql).find())
      return sql;
    StringBuilder out = new StringBuilder(sql.length());
    Matcher call = CALL.matcher(sql);
    int i = 0;
    while (i < sql.length())
    {
      int end = OracleSql.skipLiteralOrComment(sql, i);
      if (end == i && (i == 0 || !OracleSql.isNameChar(sql.charAt(i - 1)) && sql.charAt(i - 1) != '.')
          && call.region(i, sql.length()).lookingAt())
      {
        // its arguments: the commas and the closing parenthesis of this level
        int comma = -1;
        int commas = 0;
        int depth = 0;
        for (end = call.end(); end < sql.length() && (depth > 0 || sql.charAt(end) != ')'); )
        {
          char c = sql.charAt(end);
          depth += c == '(' ? 1 : c == ')' ? -1 : 0;
          if (c == ',' && depth == 0)
          {
            comma = end;
            commas++;
          }
          end = Math.max(OracleSql.skipLiteralOrComment(sql, end), end + 1);
        }
        String mask = comma < 0 ? "" : sql.substring(comma + 1, Math.min(end, sql.length())).trim();
        if (commas == 1 && end < sql.length() && mask.startsWith("'") && OracleSql.skipLiteralOrComment(mask, 0) == mask.length()
            && RR.matcher(mask).find())
        {
          out.append("SYS.TO_DATE_RR(").append(sql, call.end(), end + 1);
          i = end + 1;
          continue;
        }
        end = i;
      }
      end = Math.max(end, i + 1);
      out.append(sql, i, end);
      i = end;
    }
    return out.toString();
  }

  /** TO_DATE(text, mask) by Oracle's date masks, as an H2 function (alias SYS.TO_DATE_RR). */
  public static Timestamp toDate(String text, String mask) throws SQLException
  {
    if (text == null || mask == null)
      return null;
    try
    {
      return (Timestamp) new OraSimpleDateFormat(mask).parse(text);
    }
    catch (ParseException e)
    {
      throw new SQLException("ORA-01861: literal does not match format string (" + text + ", " + mask + ")", "22008", 1861, e);
    }
  }
}
