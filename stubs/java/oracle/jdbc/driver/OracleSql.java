// Part of the Oracle driver stand-in: turns the SQL an Oracle client sends into SQL for H2 (named binds, session and user statements).
package oracle.jdbc.driver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One statement as H2 runs it. Oracle's :NAME (and :1) placeholders become '?', and the names are
 * kept in order of appearance, so a bind by name sets every position of that name. Literals,
 * quoted identifiers and comments are left alone. A few statements H2 knows in another form are
 * rewritten: ALTER SESSION SET NLS_... and PLSQL_... (kept as session variables @NLS_..., which
 * the view NLS_SESSION_PARAMETERS reads, and @PLSQL_...), ALTER SESSION SET CURRENT_SCHEMA, and
 * the user and privilege statements (Users). Oracle's ROWID pseudo-column is H2's
 * _ROWID_; a SELECT ... FOR UPDATE of one table also returns the _ROWID_ of each row in a last column
 * ROW_COLUMN, which the driver hides, so a LOB read from it can be written back to its row.
 * Oracle's (+) outer joins become LEFT JOINs (OuterJoins), its hierarchical queries recursive WITHs (ConnectBy);
 * TO_DATE and TO_TIMESTAMP of an RR mask follow Oracle's rule (RrYears).
 */
public final class OracleSql
{
  private static final String NAME = "(\"[^\"]+\"|[A-Za-z][A-Za-z0-9_$#]*)";
  private static final String VALUE = "(\"[^\"]*\"|'(?:[^']|'')*'|[^\\s\"']+)";
  private static final Pattern ALTER_SESSION = Pattern.compile("(?is)\\s*ALTER\\s+SESSION\\s+SET\\s+(.*?)[\\s;]*");
  private static final Pattern DROP_TABLE = Pattern.compile("(?is)\\s*DROP\\s+TABLE\\s+" + NAME + "(?:\\s*\\.\\s*" + NAME + ")?[\\s;]*");
  private static final Pattern SEQUENCE_DDL = Pattern.compile("(?is)(\\s*(?:CREATE|ALTER|DROP)\\s+SEQUENCE\\s.*?)[\\s;]*");
  private static final Pattern SESSION_SETTING = Pattern.compile("(?s)\\s*" + NAME + "\\s*=\\s*" + VALUE);
  private static final Pattern FOR_UPDATE = Pattern.compile("(?is)(\\s*SELECT\\s.+?)(\\s+FROM\\s+" + NAME + "(?:\\." + NAME
    + ")?(?:\\s+(?!WHERE\\b|FOR\\b)[A-Za-z][A-Za-z0-9_$#]*)?(?:\\s+WHERE\\s.*?)?\\s+FOR\\s+UPDATE\\b.*)");

  /** The last column of a SELECT ... FOR UPDATE of one table: the row's _ROWID_. */
  public static final String ROW_COLUMN = "ORA$ROWID";

  private final String sql;
  private final List<String> bindNames;

  private OracleSql(String sql, List<String> bindNames)
  {
    this.sql = sql;
    this.bindNames = bindNames;
  }

  /** The SQL for H2. */
  public String getSql()
  {
    return sql;
  }

  /** Names of the placeholders in order of position (upper case), empty if none. */
  public List<String> getBindNames()
  {
    return bindNames;
  }

  /**
   * Translates a statement. With namedBinds, :NAME placeholders become '?' (prepared and callable
   * statements); without, they are left as they are (plain statements).
   */
  public static OracleSql translate(String oracleSql, boolean namedBinds)
  {
    String rewritten = rewriteStatement(oracleSql);
    if (rewritten != null)
      return new OracleSql(rewritten, Collections.<String>emptyList());
    return replaceBinds(forUpdate(OuterJoins.rewrite(ConnectBy.rewrite(RrYears.rewrite(oracleSql)))), namedBinds);
  }

  /** A SELECT ... FOR UPDATE of one table also returns each row's _ROWID_, as the last column ROW_COLUMN. */
  private static String forUpdate(String s)
  {
    Matcher m = FOR_UPDATE.matcher(s);
    return m.matches() ? m.group(1) + ", ROWID \"" + ROW_COLUMN + "\"" + m.group(2) : s;
  }

  /** The bind name as it is matched: unquoted names are upper case, a leading ':' is dropped. */
  public static String normalizeName(String name)
  {
    if (name.startsWith(":"))
      name = name.substring(1);
    if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      return name.substring(1, name.length() - 1);
    return name.toUpperCase(Locale.ENGLISH);
  }

  /** :NAME placeholders become '?' (if namedBinds); the pseudo-column ROWID becomes H2's _ROWID_. */
  private static OracleSql replaceBinds(String s, boolean namedBinds)
  {
    StringBuilder out = new StringBuilder(s.length());
    List<String> names = new ArrayList<String>();
    int n = s.length();
    int i = 0;
    while (i < n)
    {
      char c = s.charAt(i);
      int end = skipLiteralOrComment(s, i);
      if (end == i)
      {
        end = i + 1;
        if (Character.isLetter(c) && (i == 0 || !isNameChar(s.charAt(i - 1))))
        {
          while (end < n && isNameChar(s.charAt(end)))
            end++;
          String word = s.substring(i, end);
          out.append(word.equalsIgnoreCase("ROWID") && (i == 0 || s.charAt(i - 1) != ':') ? "_ROWID_" : word);
          i = end;
          continue;
        }
        else if (namedBinds && c == ':' && i + 1 < n && isNameChar(s.charAt(i + 1)) && (i == 0 || s.charAt(i - 1) != ':'))
        {
          while (end < n && isNameChar(s.charAt(end)))
            end++;
          names.add(normalizeName(s.substring(i + 1, end)));
          out.append('?');
          i = end;
          continue;
        }
      }
      out.append(s, i, end);
      i = end;
    }
    return new OracleSql(out.toString(), names);
  }

  /**
   * The end of the literal, quoted name or comment that starts at i (past its closing mark; the end
   * of s when it is not closed), or i when none starts there.
   */
  static int skipLiteralOrComment(String s, int i)
  {
    int n = s.length();
    char c = s.charAt(i);
    int end;
    if (c == '\'' || c == '"')
    {
      end = s.indexOf(c, i + 1);
      // Oracle's q'[...]' quoting is not recognized. Its text is scanned as an ordinary '...'
      // literal, so a quote inside it ends the literal here, while Oracle reads on to the closing
      // ]'.
      while (end >= 0 && c == '\'' && end + 1 < n && s.charAt(end + 1) == '\'')
        end = s.indexOf(c, end + 2);
      return end < 0 ? n : end + 1;
    }
    if (c == '-' && i + 1 < n && s.charAt(i + 1) == '-')
    {
      end = s.indexOf('\n', i);
      return end < 0 ? n : end;
    }
    if (c == '/' && i + 1 < n && s.charAt(i + 1) == '*')
    {
      end = s.indexOf("*/", i + 2);
      return end < 0 ? n : end + 2;
    }
    return i;
  }

  static boolean isNameChar(char c)
  {
    return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
  }

  /** H2's form of the statements it knows under another syntax, or null to run it as it is. */
  private static String rewriteStatement(String s)
  {
    Matcher m = ALTER_SESSION.matcher(s);
    if (m.matches())
    {
      StringBuilder out = new StringBuilder();
      Matcher setting = SESSION_SETTING.matcher(m.group(1));
      int at = 0;
      while (setting.find() && setting.start() == at)
      {
        String name = normalizeName(setting.group(1));
        String value = unquote(setting.group(2));
        if (out.length() > 0)
          out.append("; ");
        // Only NLS_, PLSQL_ and CURRENT_SCHEMA settings are translated. Any other parameter leaves
        // the whole statement to H2, while Oracle accepts each of its own session parameters.
        if (name.startsWith("NLS_") || name.startsWith("PLSQL_"))
          out.append("SET @").append(name).append(" = ").append(literal(value));
        else if (name.equals("CURRENT_SCHEMA"))
          out.append("SET SCHEMA ").append(identifier(setting.group(2)));
        else
          return null; // no H2 counterpart: H2 reports the statement
        at = setting.end();
      }
      return out.length() > 0 && m.group(1).substring(at).trim().length() == 0 ? out.toString() : null;
    }
    Matcher sequence = SEQUENCE_DDL.matcher(s);
    if (sequence.matches())
      return sequence.group(1) + "; COMMIT"; // H2 keeps a sequence's DDL in the transaction; Oracle commits its DDL
    if (DROP_TABLE.matcher(s).matches())
      return "CALL SYS.STANDIN_DROP_TABLE(" + literal(s.trim()) + ")"; // Dictionary.dropTable
    return Users.rewrite(s);
  }

  static String unquote(String value)
  {
    if (value.length() > 1 && (value.startsWith("\"") && value.endsWith("\"")))
      return value.substring(1, value.length() - 1);
    if (value.length() > 1 && (value.startsWith("'") && value.endsWith("'")))
      return value.substring(1, value.length() - 1).replace("''", "'");
    return value;
  }

  static String literal(String value)
  {
    return "'" + value.replace("'", "''") + "'";
  }

  /** An Oracle name as an H2 identifier: quoted names keep their case, others are upper case. */
  static String identifier(String name)
  {
    return "\"" + normalizeName(name).replace("\"", "\"\"") + "\"";
  }
}
