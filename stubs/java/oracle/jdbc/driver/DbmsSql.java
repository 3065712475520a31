// Part of the Oracle driver stand-in: DBMS_SQL.LAST_ERROR_POSITION, where a statement that does not parse fails.
package oracle.jdbc.driver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * DBMS_SQL.LAST_ERROR_POSITION of a SQL statement that DBMS_SQL.PARSE (a built-in of the PL/SQL
 * stand-in, PlSqlInterpreter) had H2 prepare: where H2's message marks the syntax error ([*]), or
 * where the name it reports as not found stands in the statement, else 0. Offsets count in the
 * statement as H2 sees it (an Oracle :bind is one '?' there).
 */
final class DbmsSql
{
  private static final Pattern NOT_FOUND = Pattern.compile("^[\\w ]+ \"((?:[^\"]|\"\")+)\" not found");
  private static final Pattern ESCAPE = Pattern.compile("\\\\([0-9a-fA-F]{4})");
  private static final Pattern LITERAL_OR_COMMENT = Pattern.compile("(?s)'(?:[^']|'')*'|--[^\n]*|/\\*.*?\\*/");

  private DbmsSql()
  {
  }

  /** Where H2's message places the error in the statement. */
  static int offset(String sql, String message)
  {
    if (message == null)
      return 0;
    int mark = message.indexOf("[*]");
    if (mark >= 0)
    {
      // Syntax error in SQL statement "<statement up to the error>[*]<rest>"; H2 writes a line end as \000a
      int quote = message.lastIndexOf('"', mark);
      if (quote >= 0)
      {
        Matcher esc = ESCAPE.matcher(message.substring(quote + 1, mark));
        StringBuffer prefix = new StringBuffer();
        while (esc.find())
          esc.appendReplacement(prefix, Matcher.quoteReplacement(String.valueOf((char) Integer.parseInt(esc.group(1), 16))));
        esc.appendTail(prefix);
        return Math.min(prefix.length(), sql.length());
      }
      return 0;
    }
    // Column "E.NOSUCH" not found, Table "X" not found, ...: the first place that name stands
    Matcher m = NOT_FOUND.matcher(message);
    if (!m.find())
      return 0;
    String name = m.group(1).replace("\"\"", "\"");
    String code = blankLiteralsAndComments(sql);
    int at = find(code, name);
    if (at < 0 && name.indexOf('.') >= 0)
      at = find(code, name.substring(name.lastIndexOf('.') + 1));
    return at < 0 ? 0 : at;
  }

  /** Offset of the name as a whole word (any case, quoted or not, parts separated by '.'), or -1. */
  private static int find(String code, String name)
  {
    StringBuilder re = new StringBuilder("(?i)(?<![\\w$#])");
    String[] parts = name.split("\\.");
    for (int i = 0; i < parts.length; i++)
    {
      if (i > 0)
        re.append("\\s*\\.\\s*");
      re.append("\"?").append(Pattern.quote(parts[i])).append("\"?");
    }
    re.append("(?![\\w$#])");
    Matcher m = Pattern.compile(re.toString()).matcher(code);
    return m.find() ? m.start() : -1;
  }

  /** The statement with literals and comments blanked out (same length), so names are found in code only. */
  private static String blankLiteralsAndComments(String sql)
  {
    StringBuilder sb = new StringBuilder(sql);
    Matcher m = LITERAL_OR_COMMENT.matcher(sql);
    while (m.find())
      for (int i = m.start(); i < m.end(); i++)
        if (sb.charAt(i) != '\n')
          sb.setCharAt(i, ' ');
    return sb.toString();
  }
}
