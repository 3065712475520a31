// Part of the Oracle driver stand-in: turns Oracle's hierarchical queries (START WITH ... CONNECT BY PRIOR ...) into H2's recursive WITH.
package oracle.jdbc.driver;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * "SELECT c1, c2 FROM t [alias] START WITH cond CONNECT BY PRIOR a = b" (the two clauses in either
 * order, "b = PRIOR a" too), as the whole statement or as a subquery in parentheses, becomes
 * "WITH RECURSIVE CONNECT_BY$ (c1, c2, a, b, PATH$) AS (rows of t where cond UNION ALL rows of t whose b
 * is a of a row found) SELECT c1, c2 FROM CONNECT_BY$ [alias]". A row whose a is already on its path
 * ends the branch there, as NOCYCLE does (Oracle without NOCYCLE reports ORA-01436). Other forms
 * (expressions in the select list, WHERE, joins, LEVEL) go to H2 unchanged and fail there.
 */
final class ConnectBy
{
  private static final String NAME = "(?:\"[^\"]+\"|[A-Z][A-Z0-9_$#]*)";
  private static final String COLUMN = "(?:" + NAME + "\\s*\\.\\s*)?" + NAME;
  private static final Pattern CONNECT_BY = Pattern.compile("\\bCONNECT\\s+BY\\b");
  private static final Pattern QUERY = Pattern.compile("(?s)\\s*SELECT\\s+(" + COLUMN + "(?:\\s*,\\s*" + COLUMN + ")*)\\s+FROM\\s+("
    + NAME + "(?:\\s*\\.\\s*" + NAME + ")?)(?:\\s+(?!START\\b|CONNECT\\b)(" + NAME + "))?\\s+(?:START\\s+WITH\\s+(.+?)\\s+CONNECT\\s+BY\\s+"
    + "(?:NOCYCLE\\s+)?(.+?)|CONNECT\\s+BY\\s+(?:NOCYCLE\\s+)?(.+?)\\s+START\\s+WITH\\s+(.+?))[\\s;]*");
  private static final Pattern PRIOR = Pattern.compile("(?s)\\s*(?:PRIOR\\s+(" + COLUMN + ")\\s*=\\s*(" + COLUMN + ")|(" + COLUMN
    + ")\\s*=\\s*PRIOR\\s+(" + COLUMN + "))\\s*");

  private ConnectBy()
  {
  }

  /** The statement with its (first) hierarchical query as a recursive WITH, or as it is. */
  static String rewrite(String sql)
  {
    String mask = mask(sql);
    Matcher k = CONNECT_BY.matcher(mask);
    if (!k.find())
      return sql;
    // the query holding CONNECT BY: inside the parentheses around it, or the whole statement
    int start = k.start();
    for (int depth = 0; start > 0; start--)
    {
      char c = mask.charAt(start - 1);
      if (c == '(' && depth-- == 0)
        break;
      if (c == ')')
        depth++;
    }
    int end = k.end();
    for (int depth = 0; end < mask.length(); end++)
    {
      char c = mask.charAt(end);
      if (c == ')' && depth-- == 0)
        break;
      if (c == '(')
        depth++;
    }
    Matcher q = QUERY.matcher(mask).region(start, end);
    if (!q.matches())
      return sql;
    int cond = q.start(4) >= 0 ? 4 : 7;
    int link = q.start(5) >= 0 ? 5 : 6;
    Matcher p = PRIOR.matcher(mask).region(q.start(link), q.end(link));
    if (!p.matches())
      return sql;
    String prior = column(sql, p, p.start(1) >= 0 ? 1 : 4);
    String child = column(sql, p, p.start(1) >= 0 ? 2 : 3);
    Map<String, String> columns = new LinkedHashMap<String, String>();
    for (String c : sql.substring(q.start(1), q.end(1)).split(","))
      columns.put(OracleSql.normalizeName(last(c)), last(c));
    columns.put(OracleSql.normalizeName(prior), prior);
    columns.put(OracleSql.normalizeName(child), child);
    String list = String.join(", ", columns.values());
    String table = sql.substring(q.start(2), q.end(2));
    String alias = q.start(3) >= 0 ? sql.substring(q.start(3), q.end(3)) : last(table);
    String with = "WITH RECURSIVE CONNECT_BY$ (" + list + ", PATH$) AS (SELECT " + list + ", '/' || " + prior + " || '/' FROM "
      + table + " " + alias + " WHERE " + sql.substring(q.start(cond), q.end(cond)) + " UNION ALL SELECT C$." + String.join(", C$.",
      columns.values()) + ", P$.PATH$ || C$." + prior + " || '/' FROM " + table + " C$ JOIN CONNECT_BY$ P$ ON C$." + child + " = P$."
      + prior + " WHERE LOCATE('/' || C$." + prior + " || '/', P$.PATH$) = 0) SELECT " + sql.substring(q.start(1), q.end(1))
      + " FROM CONNECT_BY$ " + alias;
    return sql.substring(0, start) + with + sql.substring(end);
  }

  /** The statement in upper case, with its literals and comments blanked out (as '_'), so that only its own words are matched. */
  private static String mask(String sql)
  {
    StringBuilder sb = new StringBuilder(sql.length());
    for (int i = 0; i < sql.length(); )
    {
      int end = Math.max(OracleSql.skipLiteralOrComment(sql, i), i + 1);
      for (boolean blank = end > i + 1 && sql.charAt(i) != '"'; i < end; i++)
        sb.append(blank ? '_' : Character.toUpperCase(sql.charAt(i)));
    }
    return sb.toString();
  }

  /** The column name of a match group, without its table's name or alias. */
  private static String column(String sql, Matcher m, int group)
  {
    return last(sql.substring(m.start(group), m.end(group)));
  }

  private static String last(String name)
  {
    return name.substring(name.lastIndexOf('.') + 1).trim();
  }
}
