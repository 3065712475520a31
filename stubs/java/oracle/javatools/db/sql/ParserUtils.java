// Stand-in for Oracle javatools' ParserUtils: helpers reading SQL expressions.
package oracle.javatools.db.sql;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;

public class ParserUtils
{
  private static final Set<String> NOT_COLUMNS = new HashSet<String>(Arrays.asList(
    "AND", "OR", "NOT", "NULL", "IS", "IN", "LIKE", "BETWEEN", "CASE", "WHEN", "THEN", "ELSE", "END", "ASC",
    "DESC", "NULLS", "FIRST", "LAST", "TRUE", "FALSE", "DISTINCT", "ESCAPE", "SYSDATE", "SYSTIMESTAMP",
    "USER", "ROWNUM", "LEVEL", "DATE", "TIMESTAMP", "INTERVAL", "AS"));

  private ParserUtils()
  {
  }

  /**
   * The column names an expression reads (as the database stores them, in order): names that are
   * not keywords, function names or the qualifier before a dot. Empty if the text cannot be read.
   */
  public static Set<String> getColumnNames(String expression)
  {
    Set<String> names = new LinkedHashSet<String>();
    if (expression == null)
      return names;
    SQLTokens t;
    try
    {
      t = new SQLTokens(expression);
    }
    catch (SQLParseException e)
    {
      return names;
    }
    for (int i = 0; i < t.size(); i++)
    {
      SQLTokens.Token tok = t.get(i);
      if (!tok.isName() || tok.text.startsWith(":"))
        continue;
      SQLTokens.Token next = t.get(i + 1);
      if (next != null && (next.isSymbol("(") || next.isSymbol(".")))
        continue;
      if (tok.kind == SQLTokens.WORD && NOT_COLUMNS.contains(tok.text.toUpperCase()))
        continue;
      names.add(tok.internalName());
    }
    return names;
  }
}
