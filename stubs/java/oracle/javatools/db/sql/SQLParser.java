// Stand-in for Oracle javatools' SQL query parser: splits a SELECT at its top-level clauses and resolves tables and columns.
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.sql.SQLTokens.Token;

/**
 * Not a full SQL parser: it finds SELECT, FROM, WHERE, GROUP BY, HAVING and ORDER BY at the top
 * level (outside parentheses and quotes), splits the lists at top-level commas, reads table
 * references with their aliases and ANSI joins, and recognises plain column references. Other
 * expressions and conditions are kept as their text.
 */
final class SQLParser
{
  /** Words that end an expression rather than name an alias. */
  private static final Set<String> NOT_ALIAS = new HashSet<String>(Arrays.asList(
    "FROM", "AS", "AND", "OR", "NOT", "NULL", "END", "ELSE", "THEN", "WHEN", "CASE", "DISTINCT", "ALL",
    "ASC", "DESC", "TRUE", "FALSE", "IS", "IN", "LIKE", "BETWEEN", "PRIOR", "ESCAPE"));

  /** Words after which the next word belongs to the expression. */
  private static final Set<String> OPERATOR_WORDS = new HashSet<String>(Arrays.asList(
    "AND", "OR", "NOT", "IS", "IN", "LIKE", "BETWEEN", "CASE", "WHEN", "THEN", "ELSE", "DISTINCT", "PRIOR",
    "ALL", "ANY", "SOME", "EXISTS", "ESCAPE", "SELECT"));

  /** Words that cannot be a table alias in a FROM clause. */
  private static final Set<String> FROM_WORDS = new HashSet<String>(Arrays.asList(
    "JOIN", "INNER", "LEFT", "RIGHT", "FULL", "CROSS", "NATURAL", "ON", "USING", "WHERE", "GROUP", "ORDER",
    "HAVING", "CONNECT", "START", "UNION", "MINUS", "INTERSECT", "EXCEPT", "PARTITION", "SAMPLE", "FOR", "AS"));

  private final DBObjectProvider m_pro;
  private final Schema m_schema;

  SQLParser(DBObjectProvider pro, Schema schema)
  {
    m_pro = pro;
    m_schema = schema;
  }

  AbstractSQLQuery parseQuery(String sql) throws SQLQueryException
  {
    String s = sql == null ? "" : sql.trim();
    while (s.endsWith(";") || s.endsWith("/"))
      s = s.substring(0, s.length() - 1).trim();
    SQLTokens t = new SQLTokens(s);
    return parseQuery(t, 0, t.size());
  }

  private AbstractSQLQuery parseQuery(SQLTokens t, int a, int b) throws SQLQueryException
  {
    if (a < b && t.get(a).isSymbol("(") && t.skipParens(a) == b)
      return parseQuery(t, a + 1, b - 1);
    if (a >= b || !t.get(a).is("SELECT"))
      throw new SQLParseException(a < b ? "SELECT expected at \"" + t.get(a) + "\"" : "SELECT expected");
    int from = -1, where = -1, group = -1, having = -1, order = -1, depth = 0;
    List<Integer> starts = new ArrayList<Integer>();
    for (int k = a + 1; k < b; k++)
    {
      Token tok = t.get(k);
      if (tok.isSymbol("("))
        depth++;
      else if (tok.isSymbol(")"))
        depth--;
      if (depth != 0 || tok.kind != SQLTokens.WORD)
        continue;
      Token next = t.get(k + 1);
      if (tok.is("FROM") && from < 0)
        starts.add(from = k);
      else if (tok.is("WHERE") && from >= 0 && where < 0)
        starts.add(where = k);
      else if (tok.is("GROUP") && next != null && next.is("BY") && group < 0)
        starts.add(group = k);
      else if (tok.is("HAVING") && having < 0)
        starts.add(having = k);
      else if (tok.is("ORDER") && next != null && next.is("BY") && order < 0)
        starts.add(order = k);
      else if (tok.is("UNION") || tok.is("INTERSECT") || tok.is("MINUS") || tok.is("EXCEPT"))
        throw new SQLQueryException("A query with " + tok.text.toUpperCase() + " cannot be shown clause by clause");
      else if ((tok.is("CONNECT") || tok.is("START")) && next != null && (next.is("BY") || next.is("WITH")))
        throw new SQLQueryException("A hierarchical query (CONNECT BY) cannot be shown clause by clause");
      else if (tok.is("FOR") && next != null && next.is("UPDATE"))
        throw new SQLQueryException("A query with FOR UPDATE cannot be shown clause by clause");
    }
    if (from < 0)
      throw new SQLParseException("FROM expected");
    starts.add(b);
    java.util.Collections.sort(starts);

    AbstractSQLQuery q = new DeclarativeSQLQuery();
    int fromEnd = end(starts, from);
    if (fromEnd <= from + 1)
      throw new SQLParseException("Table or view expected after FROM");
    for (int[] part : t.splitCommas(from + 1, fromEnd))
      q.addFromObject(fromItem(t, part[0], part[1]));

    int s = a + 1;
    if (t.get(s).is("DISTINCT") || t.get(s).is("UNIQUE"))
    {
      q.setDistinct(true);
      s++;
    }
    else if (t.get(s).is("ALL"))
      s++;
    if (s >= from)
      throw new SQLParseException("Select list expected");
    for (int[] part : t.splitCommas(s, from))
      q.addSelectObject(selectItem(t, part[0], part[1], q));

    if (where >= 0)
      q.setWhereObject(new WhereObject(new SimpleSQLFragment(nonEmpty(t, where + 1, end(starts, where), "WHERE"))));
    if (group >= 0 || having >= 0)
    {
      List<FromObjectUsage> items = new ArrayList<FromObjectUsage>();
      if (group >= 0)
      {
        nonEmpty(t, group + 2, end(starts, group), "GROUP BY");
        for (int[] part : t.splitCommas(group + 2, end(starts, group)))
        {
          SQLFragment e = expression(t, part[0], part[1], q);
          items.add(e instanceof FromObjectUsage ? (FromObjectUsage)e : new ExpressionUsage(e.getSQLText()));
        }
      }
      WhereObject h = having < 0 ? null : new WhereObject(new SimpleSQLFragment(nonEmpty(t, having + 1, end(starts, having), "HAVING")));
      q.setGroupByObject(new GroupByObject(items.toArray(new FromObjectUsage[items.size()]), h));
    }
    if (order >= 0)
    {
      nonEmpty(t, order + 2, end(starts, order), "ORDER BY");
      for (int[] part : t.splitCommas(order + 2, end(starts, order)))
        q.addOrderByObject(orderByItem(t, part[0], part[1], q));
    }
    return q;
  }

  private static int end(List<Integer> starts, int clause)
  {
    return starts.get(starts.indexOf(clause) + 1);
  }

  private static String nonEmpty(SQLTokens t, int a, int b, String clause) throws SQLParseException
  {
    if (b <= a)
      throw new SQLParseException("Expression expected after " + clause);
    return t.text(a, b);
  }

  // ---- select list ----

  private SelectObject selectItem(SQLTokens t, int a, int b, AbstractSQLQuery q) throws SQLParseException
  {
    if (a >= b)
      throw new SQLParseException("Empty entry in the select list");
    String alias = null;
    int e = b;
    Token last = t.get(b - 1);
    String aliasText = last.text;
    if (b - a >= 3 && last.isName() && t.get(b - 2).is("AS"))
    {
      alias = last.internalName();
      e = b - 2;
    }
    else if (b - a >= 2 && last.isName() && !NOT_ALIAS.contains(last.text.toUpperCase()))
    {
      Token prev = t.get(b - 2);
      boolean endsExpr = prev.kind == SQLTokens.QUOTED || prev.kind == SQLTokens.STRING || prev.isSymbol(")") ||
                         (prev.kind == SQLTokens.WORD && !OPERATOR_WORDS.contains(prev.text.toUpperCase()));
      if (endsExpr)
      {
        alias = last.internalName();
        e = b - 1;
      }
    }
    SelectObject s = new SelectObject(expression(t, a, e, q), alias);
    if (alias != null)
      s.setAliasText(aliasText);
    return s;
  }

  /** A column reference ([[schema.]table.]column) as a ColumnUsage, any other expression as its text. */
  SQLFragment expression(SQLTokens t, int a, int e, AbstractSQLQuery q)
  {
    String text = t.text(a, e);
    int n = e - a;
    ColumnUsage cu = null;
    if (n == 1 && t.get(a).isName())
      cu = column(q, null, null, t.get(a).internalName(), text);
    else if (n == 3 && t.get(a).isName() && t.get(a + 1).isSymbol(".") && t.get(a + 2).isName())
      cu = column(q, null, t.get(a).internalName(), t.get(a + 2).internalName(), text);
    else if (n == 5 && t.get(a).isName() && t.get(a + 1).isSymbol(".") && t.get(a + 2).isName() &&
             t.get(a + 3).isSymbol(".") && t.get(a + 4).isName())
      cu = column(q, t.get(a).internalName(), t.get(a + 2).internalName(), t.get(a + 4).internalName(), text);
    return cu != null ? cu : new SimpleSQLFragment(text);
  }

  static Relation relationOf(FromObject f)
  {
    SQLFragment e = f.getExpression();
    if (e instanceof RelationUsage)
      return ((RelationUsage)e).getRelation();
    if (e instanceof SynonymUsage && ((SynonymUsage)e).getReferencedObject() instanceof Relation)
      return (Relation)((SynonymUsage)e).getReferencedObject();
    return null;
  }

  static DBObjectID columnID(Column c, Relation r)
  {
    return c.getID() != null ? c.getID() : new IdentifierBasedID("COLUMN", c.getName(), r.getID());
  }

  /** The column of a FROM object of the query, or null if none (or, unqualified, more than one) has it. */
  private ColumnUsage column(AbstractSQLQuery q, String schema, String qualifier, String name, String text)
  {
    ColumnUsage found = null;
    for (FromObject f : SQLQueryBuilder.leaves(q))
    {
      Relation r = relationOf(f);
      if (r == null)
        continue;
      if (qualifier != null)
      {
        boolean match = f.getAlias() != null ? f.getAlias().equals(qualifier) : qualifier.equals(r.getName());
        if (!match || (schema != null && (r.getSchema() == null || !schema.equals(r.getSchema().getName()))))
          continue;
      }
      Column c = r.getColumn(name);
      if (c == null)
        continue;
      if (found != null)
        return null; // ambiguous
      found = new ColumnUsage(columnID(c, r), f, c.getName(), text);
    }
    return found;
  }

  private OrderByObject orderByItem(SQLTokens t, int a, int b, AbstractSQLQuery q) throws SQLParseException
  {
    String nulls = null, order = null;
    if (b - a >= 3 && t.get(b - 2).is("NULLS") && (t.get(b - 1).is("FIRST") || t.get(b - 1).is("LAST")))
    {
      nulls = "NULLS " + t.get(b - 1).text.toUpperCase();
      b -= 2;
    }
    if (b - a >= 2 && (t.get(b - 1).is("ASC") || t.get(b - 1).is("DESC")))
    {
      order = t.get(b - 1).text.toUpperCase();
      b--;
    }
    if (a >= b)
      throw new SQLParseException("Empty entry in ORDER BY");
    return new OrderByObject(expression(t, a, b, q), order, nulls);
  }

  // ---- FROM clause ----

  private FromObject fromItem(SQLTokens t, int a, int b) throws SQLQueryException
  {
    int[] pos = { a };
    FromObject left = tableRef(t, pos, b);
    while (pos[0] < b)
    {
      int k = pos[0];
      boolean natural = false;
      String type = "INNER";
      if (t.get(k).is("NATURAL"))
      {
        natural = true;
        k++;
      }
      Token tok = t.get(k);
      if (tok != null && tok.is("INNER"))
        k++;
      else if (tok != null && (tok.is("LEFT") || tok.is("RIGHT") || tok.is("FULL")))
      {
        type = tok.text.toUpperCase();
        k++;
        if (t.get(k) != null && t.get(k).is("OUTER"))
        {
          type += " OUTER";
          k++;
        }
      }
      else if (tok != null && tok.is("CROSS"))
      {
        type = "CROSS";
        k++;
      }
      if (k >= b || !t.get(k).is("JOIN"))
        throw new SQLParseException("JOIN expected at \"" + (k < b ? t.get(k).text : t.text(a, b)) + "\"");
      pos[0] = k + 1;
      FromObject right = tableRef(t, pos, b);
      k = pos[0];
      String keyword = null;
      SQLFragment cond = null;
      if (k < b && t.get(k).is("ON"))
      {
        int e = k + 1, depth = 0;
        for (; e < b; e++)
        {
          Token x = t.get(e);
          if (x.isSymbol("("))
            depth++;
          else if (x.isSymbol(")"))
            depth--;
          else if (depth == 0 && (x.is("JOIN") || x.is("INNER") || x.is("LEFT") || x.is("RIGHT") || x.is("FULL") ||
                                  x.is("CROSS") || x.is("NATURAL")))
            break;
        }
        keyword = "ON";
        cond = new SimpleSQLFragment(nonEmpty(t, k + 1, e, "ON"));
        pos[0] = e;
      }
      else if (k < b && t.get(k).is("USING") && k + 1 < b && t.get(k + 1).isSymbol("("))
      {
        int e = t.skipParens(k + 1);
        keyword = "USING";
        cond = new SimpleSQLFragment(t.text(k + 1, e));
        pos[0] = e;
      }
      left = new FromObject(new JoinObject(left, right, natural ? "NATURAL " + type : type, keyword, cond), null);
    }
    return left;
  }

  private FromObject tableRef(SQLTokens t, int[] pos, int b) throws SQLQueryException
  {
    int k = pos[0];
    if (k >= b)
      throw new SQLParseException("Table or view expected");
    SQLFragment expr;
    if (t.get(k).isSymbol("("))
    {
      int e = t.skipParens(k);
      SQLFragment sub;
      try
      {
        sub = parseQuery(t, k + 1, e - 1);
      }
      catch (SQLQueryException ex)
      {
        sub = new SimpleSQLFragment(t.text(k, e));
      }
      expr = sub;
      k = e;
    }
    else
    {
      if (!t.get(k).isName())
        throw new SQLParseException("Table or view expected at \"" + t.get(k) + "\"");
      int start = k;
      List<Token> parts = new ArrayList<Token>();
      parts.add(t.get(k++));
      while (k + 1 < b && t.get(k).isSymbol(".") && t.get(k + 1).isName())
      {
        parts.add(t.get(k + 1));
        k += 2;
      }
      boolean remote = false;
      if (k + 1 < b && t.get(k).isSymbol("@") && t.get(k + 1).isName())
      {
        remote = true;
        k += 2;
      }
      String text = t.text(start, k);
      SQLFragment usage = remote ? null : relation(parts, text);
      expr = usage != null ? usage : new SimpleSQLFragment(text);
    }
    String alias = null, aliasText = null;
    if (k < b && t.get(k).is("AS") && k + 1 < b && t.get(k + 1).isName())
      k++;
    if (k < b && t.get(k).isName() && !FROM_WORDS.contains(t.get(k).text.toUpperCase()))
    {
      aliasText = t.get(k).text;
      alias = t.get(k++).internalName();
    }
    pos[0] = k;
    FromObject f = new FromObject(expr, alias);
    f.setAliasText(aliasText);
    return f;
  }

  /** The table, view or synonym named by the parts ([schema.]name), or null if the provider does not know it. */
  private SQLFragment relation(List<Token> parts, String text)
  {
    if (m_pro == null || parts.size() > 2)
      return null;
    String name = parts.get(parts.size() - 1).internalName();
    try
    {
      Schema schema = parts.size() == 2 ? m_pro.getSchema(parts.get(0).internalName()) :
                      (m_schema != null ? m_schema : m_pro.getDefaultSchema());
      if (schema == null)
        return null;
      for (String type : new String[] { "TABLE", "VIEW", "MATERIALIZED VIEW" })
      {
        SchemaObject o = m_pro.getObject(type, schema, name);
        if (o instanceof Relation)
        {
          RelationUsage u = new RelationUsage(id(o, schema), text, o.getName());
          u.setObject(o);
          return u;
        }
      }
      SchemaObject o = m_pro.getObject("SYNONYM", schema, name);
      if (o instanceof Synonym && ((Synonym)o).getReference() != null)
      {
        DBObject target = ((Synonym)o).getReference().resolveID();
        if (target instanceof Relation)
          return new SynonymUsage(id(o, schema), text, o.getName(), (Relation)target);
      }
    }
    catch (DBException e)
    {
      return null;
    }
    return null;
  }

  private DBObjectID id(SchemaObject o, Schema schema)
  {
    return o.getID() != null ? o.getID() : new IdentifierBasedID(o.getType(), null, schema.getName(), o.getName(), m_pro);
  }
}
