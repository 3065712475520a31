// Stand-in for javatools' SqlDriver: parses SQL statements; each query becomes a query block naming the first table it reads.
package oracle.javatools.parser.plsql.syntax;

import java.util.ArrayList;
import java.util.List;

import oracle.javatools.buffer.ReadTextBuffer;
import oracle.javatools.parser.plsql.data.PlsqlError;
import oracle.javatools.parser.plsql.data.PlsqlRoot;
import oracle.javatools.parser.plsql.data.SqlExpression;
import oracle.javatools.parser.plsql.symtab.SqlQbcdef;

public class SqlDriver
{
  private ReadTextBuffer _buffer;

  public void setTextBuffer(ReadTextBuffer buffer)
  {
    _buffer = buffer;
  }

  /**
   * Parses the statements (separated by ';') from the given one on. Queries
   * (SELECT/WITH) become SqlQbcdef units; unbalanced parentheses and other
   * statements are errors.
   */
  public PlsqlRoot qcpidrv(int startUnit)
  {
    TokenList t = new TokenList(_buffer, new SqlLexer());
    List<SqlExpression> units = new ArrayList<SqlExpression>();
    List<PlsqlError> errors = new ArrayList<PlsqlError>();
    int unit = 0;
    while (!t.atEnd())
    {
      int start = t.offset();
      boolean query = t.is("SELECT") || t.is("WITH") || t.isOp("(");
      String user = "";
      String table = "";
      boolean fromSeen = false;
      int depth = 0;
      while (!t.atEnd() && !(depth == 0 && t.isOp(";")))
      {
        if (t.isOp("("))
        {
          depth++;
        }
        else if (t.isOp(")"))
        {
          if (--depth < 0)
          {
            errors.add(new PlsqlError("unexpected right parenthesis", t.offset()));
            depth = 0;
          }
        }
        else if (!fromSeen && depth == 0 && t.is("FROM"))
        {
          fromSeen = true;
          t.next();
          if (t.isName())
          {
            table = name(t.text());
            if (t.kind(1) == TokenList.OPERATOR && t.text(1).equals(".") && t.kind(2) != TokenList.END)
            {
              user = table;
              table = name(t.text(2));
              t.next();
              t.next();
            }
          }
          continue;
        }
        t.next();
      }
      if (depth > 0)
      {
        errors.add(new PlsqlError("missing right parenthesis", t.offset()));
      }
      t.acceptOp(";");
      if (unit++ < startUnit)
      {
        continue;
      }
      if (query)
      {
        units.add(new SqlQbcdef(user, table));
      }
      else
      {
        errors.add(new PlsqlError("not a query", start));
        units.add(new SqlExpression(user, table));
      }
    }
    return new PlsqlRoot(units.toArray(new SqlExpression[units.size()]),
                         errors.toArray(new PlsqlError[errors.size()]));
  }

  /** Quoted names as written without quotes, others in upper case. */
  private static String name(String text)
  {
    if (text.length() > 1 && text.startsWith("\"") && text.endsWith("\""))
    {
      return text.substring(1, text.length() - 1);
    }
    return text.toUpperCase();
  }
}
