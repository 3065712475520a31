// Part of the Oracle driver stand-in: turns Oracle's (+) outer-join marks into the LEFT JOINs H2 knows.
package oracle.jdbc.driver;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Oracle's old outer join: in "FROM a, b WHERE b.x(+) = a.x" the table whose columns carry (+) is
 * optional. Each query block (subqueries too) whose WHERE is a list of AND-ed conditions is
 * rewritten as "FROM a LEFT JOIN b ON b.x = a.x": the other FROM items stay (as CROSS JOINs, their
 * conditions stay in WHERE), each optional item follows them with the conditions that mark it as
 * its ON clause. A block left in a form this does not cover (a column without its table's name or
 * alias, ORs beside the ANDs, ANSI joins, binds that would change order) is left as it is, so H2
 * reports it as before. Literals, quoted names and comments are left alone.
 */
final class OuterJoins
{
  private static final String MARK = "(+)";

  private OuterJoins()
  {
  }

  /** The statement with its outer-join marks rewritten as LEFT JOINs. */
  static String rewrite(String sql)
  {
    if (sql.indexOf('+') < 0)
      return sql;
    List<String> level = flatten(tokenize(sql), true);
    if (level == null)
      return sql;
    StringBuilder out = new StringBuilder();
    int start = 0;
    for (int i = 0; i < level.size(); i++)
    {
      String word = level.get(i).toUpperCase(Locale.ENGLISH);
      if (word.equals("UNION") || word.equals("INTERSECT") || word.equals("MINUS") || word.equals("EXCEPT"))
      {
        out.append(block(level.subList(start, i))).append(level.get(i));
        start = i + 1;
        int next = significant(level, start);
        if (next < level.size() && level.get(next).equalsIgnoreCase("ALL"))
        {
          out.append(join(level, start, next + 1));
          start = next + 1;
        }
      }
    }
    return out.append(block(level.subList(start, level.size()))).toString();
  }

  /** One SELECT ... FROM ... WHERE ... of this level (its subqueries already rewritten). */
  private static String block(List<String> t)
  {
    int first = significant(t, 0);
    if (first >= t.size() || !t.get(first).equalsIgnoreCase("SELECT") || !hasMark(t, 0, t.size()))
      return join(t, 0, t.size());
    int from = -1, where = -1, end = t.size();
    for (int i = first; i < t.size(); i++)
    {
      String word = t.get(i).toUpperCase(Locale.ENGLISH);
      if (from < 0 && word.equals("FROM"))
        from = i;
      else if (from >= 0 && where < 0 && word.equals("WHERE"))
        where = i;
      else if (where >= 0 && (word.equals("GROUP") || word.equals("ORDER") || word.equals("HAVING") || word.equals("CONNECT")
               || word.equals("START") || word.equals("MODEL") || word.equals("FOR") || word.equals("FETCH") || word.equals("OFFSET")))
      {
        end = i;
        break;
      }
    }
    String rewritten = where < 0 ? null : joins(t, from, where, end);
    return rewritten != null ? rewritten : join(t, 0, t.size());
  }

  /** The block with FROM ... WHERE ... rewritten, or null if it is not in a form this covers. */
  private static String joins(List<String> t, int from, int where, int end)
  {
    // FROM items: [start, end) ranges and the names they are referred to by
    List<int[]> items = split(t, from + 1, where, ",");
    List<List<String>> names = new ArrayList<List<String>>();
    for (int[] item : items)
    {
      List<String> keys = itemNames(t, item[0], item[1]);
      if (keys == null)
        return null;
      names.add(keys);
    }
    // WHERE conditions: those with marks go to the ON clause of the item they mark
    for (int i = where + 1; i < end; i++)
      if (t.get(i).equalsIgnoreCase("OR"))
        return null;
    List<int[]> conds = split(t, where + 1, end, "AND");
    int[] optionalOf = new int[conds.size()];
    String[] onText = new String[conds.size()];
    boolean[] optional = new boolean[items.size()];
    for (int c = 0; c < conds.size(); c++)
    {
      optionalOf[c] = -1;
      List<String> cond = unwrap(t.subList(conds.get(c)[0], conds.get(c)[1]));
      StringBuilder text = new StringBuilder();
      for (int i = 0; i < cond.size(); i++)
      {
        if (!cond.get(i).equals(MARK))
        {
          text.append(cond.get(i));
          continue;
        }
        while (text.length() > 0 && Character.isWhitespace(text.charAt(text.length() - 1)))
          text.setLength(text.length() - 1);
        int item = findItem(names, qualifier(cond, i));
        if (item < 0 || (optionalOf[c] >= 0 && optionalOf[c] != item))
          return null;
        optionalOf[c] = item;
      }
      if (optionalOf[c] >= 0)
      {
        optional[optionalOf[c]] = true;
        onText[c] = text.toString().trim();
      }
    }
    // the new order: inner items, then each optional item with its conditions, then the rest of WHERE
    StringBuilder out = new StringBuilder(join(t, 0, from + 1));
    List<Integer> order = new ArrayList<Integer>();
    String sep = " ";
    for (int i = 0; i < items.size(); i++)
      if (!optional[i])
      {
        out.append(sep).append(join(t, items.get(i)[0], items.get(i)[1]).trim());
        order.add(items.get(i)[0]);
        sep = " CROSS JOIN ";
      }
    if (order.isEmpty() || order.size() == items.size())
      return null; // every item optional, or none
    // Optional items are joined in their FROM order, whatever their conditions name. Oracle does
    // not tie the join order to the order of the FROM list.
    for (int i = 0; i < items.size(); i++)
      if (optional[i])
      {
        out.append(" LEFT JOIN ").append(join(t, items.get(i)[0], items.get(i)[1]).trim());
        order.add(items.get(i)[0]);
        sep = " ON ";
        for (int c = 0; c < conds.size(); c++)
          if (optionalOf[c] == i)
          {
            out.append(sep).append('(').append(onText[c]).append(')');
            order.add(conds.get(c)[0]);
            sep = " AND ";
          }
      }
    sep = " WHERE ";
    for (int c = 0; c < conds.size(); c++)
      if (optionalOf[c] < 0)
      {
        out.append(sep).append(join(t, conds.get(c)[0], conds.get(c)[1]).trim());
        order.add(conds.get(c)[0]);
        sep = " AND ";
      }
    if (!bindsInOrder(t, order, items, conds))
      return null;
    String rest = join(t, end, t.size());
    if (isSpace(t.get(end - 1)))
      out.append(t.get(end - 1));
    else if (rest.length() > 0 && !isSpace(rest))
      out.append(' ');
    return out.append(rest).toString();
  }

  /** Positional binds must keep their order: the parts holding binds must not change places. */
  private static boolean bindsInOrder(List<String> t, List<Integer> order, List<int[]> items, List<int[]> conds)
  {
    int last = -1;
    for (int start : order)
    {
      int stop = -1;
      for (int[] r : items)
        if (r[0] == start)
          stop = r[1];
      for (int[] r : conds)
        if (r[0] == start)
          stop = r[1];
      if (hasBind(join(t, start, stop)))
      {
        if (start < last)
          return false;
        last = start;
      }
    }
    return true;
  }

  private static boolean hasBind(String text)
  {
    List<String> toks = tokenize(text);
    for (int i = 0; i < toks.size(); i++)
      if (toks.get(i).equals("?") || (toks.get(i).equals(":") && i + 1 < toks.size() && isName(toks.get(i + 1))
                                      && (i == 0 || !toks.get(i - 1).equals(":"))))
        return true;
    return false;
  }

  /** The names a FROM item is referred to by: its alias, else its table name with and without schema. */
  private static List<String> itemNames(List<String> t, int start, int end)
  {
    List<String> sig = new ArrayList<String>();
    for (int i = start; i < end; i++)
      if (!isSpace(t.get(i)))
      {
        if (t.get(i).equalsIgnoreCase("JOIN") || t.get(i).equalsIgnoreCase("ON"))
          return null;
        sig.add(t.get(i));
      }
    List<String> keys = new ArrayList<String>();
    int n = sig.size();
    if (n >= 2 && isName(sig.get(n - 1)) && !sig.get(n - 2).equals("."))
    {
      keys.add(norm(sig.get(n - 1)));
      return keys;
    }
    StringBuilder full = new StringBuilder();
    for (String s : sig)
    {
      if (!s.equals(".") && !isName(s))
        return keys; // no name to refer to it by
      full.append(s.equals(".") ? "." : norm(s));
    }
    keys.add(full.toString());
    if (n > 0)
      keys.add(norm(sig.get(n - 1)));
    return keys;
  }

  /** The table part of the column before a mark ("s" of s.name(+)), normalized; null if none. */
  private static String qualifier(List<String> t, int mark)
  {
    List<String> parts = new ArrayList<String>();
    int i = mark - 1;
    while (true)
    {
      while (i >= 0 && isSpace(t.get(i)))
        i--;
      if (i < 0 || !isName(t.get(i)))
        break;
      parts.add(0, norm(t.get(i)));
      int dot = i - 1;
      while (dot >= 0 && isSpace(t.get(dot)))
        dot--;
      if (dot < 0 || !t.get(dot).equals("."))
        break;
      i = dot - 1;
    }
    if (parts.size() < 2)
      return null;
    StringBuilder sb = new StringBuilder();
    for (int p = 0; p < parts.size() - 1; p++)
      sb.append(p > 0 ? "." : "").append(parts.get(p));
    return sb.toString();
  }

  private static int findItem(List<List<String>> names, String qualifier)
  {
    int found = -1;
    for (int i = 0; qualifier != null && i < names.size(); i++)
      if (names.get(i).contains(qualifier))
      {
        if (found >= 0)
          return -1; // ambiguous
        found = i;
      }
    return found;
  }

  /** A condition without its enclosing parentheses, as tokens of its own level. */
  private static List<String> unwrap(List<String> cond)
  {
    while (true)
    {
      int first = significant(cond, 0);
      if (first >= cond.size() || significant(cond, first + 1) < cond.size())
        return cond;
      String only = cond.get(first);
      if (!only.startsWith("(") || only.equals(MARK))
        return cond;
      List<String> inner = flatten(tokenize(only.substring(1, only.length() - 1)), false);
      if (inner == null)
        return cond;
      cond = inner;
    }
  }

  /** Ranges [start, end) of t between the separators (a word or ",") of this level. */
  private static List<int[]> split(List<String> t, int start, int end, String separator)
  {
    List<int[]> parts = new ArrayList<int[]>();
    boolean between = false;
    int from = start;
    for (int i = start; i < end; i++)
    {
      String s = t.get(i);
      if (s.equalsIgnoreCase("BETWEEN"))
        between = true;
      else if (s.equalsIgnoreCase(separator))
      {
        if (between)
          between = false; // the AND of BETWEEN ... AND ...
        else
        {
          parts.add(new int[] { from, i });
          from = i + 1;
        }
      }
    }
    parts.add(new int[] { from, end });
    return parts;
  }

  private static boolean hasMark(List<String> t, int start, int end)
  {
    for (int i = start; i < end; i++)
    {
      if (t.get(i).equals(MARK))
        return true;
      if (t.get(i).startsWith("(") && t.get(i).length() > 1)
      {
        List<String> inner = unwrap(t.subList(i, i + 1));
        if (inner.size() > 1 && hasMark(inner, 0, inner.size()))
          return true;
      }
    }
    return false;
  }

  /**
   * The tokens of one level: each parenthesized group becomes one token (its inside rewritten
   * first if rewriteGroups); null if the parentheses do not match.
   */
  private static List<String> flatten(List<String> toks, boolean rewriteGroups)
  {
    List<String> level = new ArrayList<String>();
    for (int i = 0; i < toks.size(); i++)
    {
      if (toks.get(i).equals(")"))
        return null;
      if (!toks.get(i).equals("("))
      {
        level.add(toks.get(i));
        continue;
      }
      int depth = 1;
      int j = i + 1;
      StringBuilder inner = new StringBuilder();
      for (; j < toks.size(); j++)
      {
        String s = toks.get(j);
        if (s.equals("("))
          depth++;
        else if (s.equals(")") && --depth == 0)
          break;
        inner.append(s);
      }
      if (j >= toks.size())
        return null;
      level.add("(" + (rewriteGroups ? rewrite(inner.toString()) : inner.toString()) + ")");
      i = j;
    }
    return level;
  }

  /** Words, quoted names, literals, comments, runs of white space, (+) marks and single characters. */
  private static List<String> tokenize(String s)
  {
    List<String> out = new ArrayList<String>();
    int n = s.length();
    int i = 0;
    while (i < n)
    {
      char c = s.charAt(i);
      int end = OracleSql.skipLiteralOrComment(s, i);
      if (end == i)
      {
        end = i + 1;
        if (Character.isWhitespace(c))
        {
          while (end < n && Character.isWhitespace(s.charAt(end)))
            end++;
        }
        else if (OracleSql.isNameChar(c))
        {
          while (end < n && OracleSql.isNameChar(s.charAt(end)))
            end++;
        }
        else if (c == '(')
        {
          int j = skipSpace(s, i + 1);
          if (j < n && s.charAt(j) == '+')
          {
            j = skipSpace(s, j + 1);
            if (j < n && s.charAt(j) == ')')
              end = j + 1;
          }
        }
      }
      out.add(end == i + 1 || c != '(' ? s.substring(i, end) : MARK);
      i = end;
    }
    return out;
  }

  private static int skipSpace(String s, int i)
  {
    while (i < s.length() && Character.isWhitespace(s.charAt(i)))
      i++;
    return i;
  }

  private static int significant(List<String> t, int from)
  {
    int i = from;
    while (i < t.size() && (isSpace(t.get(i)) || t.get(i).startsWith("--") || t.get(i).startsWith("/*")))
      i++;
    return i;
  }

  private static String join(List<String> t, int start, int end)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = start; i < end; i++)
      sb.append(t.get(i));
    return sb.toString();
  }

  private static boolean isSpace(String token)
  {
    return Character.isWhitespace(token.charAt(0));
  }

  private static boolean isName(String token)
  {
    return (token.startsWith("\"") && token.length() > 1) || (Character.isLetter(token.charAt(0)));
  }

  /** A name as it is matched: quoted names keep their case, others are upper case. */
  private static String norm(String name)
  {
    if (name.length() > 1 && name.startsWith("\"") && name.endsWith("\""))
      return name.substring(1, name.length() - 1);
    return name.toUpperCase(Locale.ENGLISH);
  }
}
