// Stand-in for Oracle javatools' SQLQueryBuilder: edits a declarative query (FROM objects, select list, WHERE, GROUP BY, ORDER BY).
package oracle.javatools.db.sql;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.regex.Pattern;

import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ViewColumn;

public class SQLQueryBuilder
{
  private static final FunctionDefinition[] FUNCTIONS = {
    new FunctionDefinition("ABS", "ABS( )", "Absolute value of a number"),
    new FunctionDefinition("AVG", "AVG( )", "Average of the values of a group"),
    new FunctionDefinition("CONCAT", "CONCAT( , )", "Joins two strings"),
    new FunctionDefinition("COUNT", "COUNT( )", "Number of rows or non-null values of a group"),
    new FunctionDefinition("DECODE", "DECODE( , , )", "Compares an expression with search values, one by one"),
    new FunctionDefinition("LENGTH", "LENGTH( )", "Number of characters of a string"),
    new FunctionDefinition("LOWER", "LOWER( )", "String in lower case"),
    new FunctionDefinition("LTRIM", "LTRIM( )", "String without leading blanks"),
    new FunctionDefinition("MAX", "MAX( )", "Largest value of a group"),
    new FunctionDefinition("MIN", "MIN( )", "Smallest value of a group"),
    new FunctionDefinition("NVL", "NVL( , )", "The second value where the first is null"),
    new FunctionDefinition("ROUND", "ROUND( )", "Number or date rounded"),
    new FunctionDefinition("RTRIM", "RTRIM( )", "String without trailing blanks"),
    new FunctionDefinition("SUBSTR", "SUBSTR( , , )", "Part of a string"),
    new FunctionDefinition("SUM", "SUM( )", "Sum of the values of a group"),
    new FunctionDefinition("SYSDATE", "SYSDATE", "Current date and time of the database"),
    new FunctionDefinition("TO_CHAR", "TO_CHAR( )", "Number or date as a string"),
    new FunctionDefinition("TO_DATE", "TO_DATE( , )", "String as a date"),
    new FunctionDefinition("TO_NUMBER", "TO_NUMBER( )", "String as a number"),
    new FunctionDefinition("TRIM", "TRIM( )", "String without leading and trailing blanks"),
    new FunctionDefinition("TRUNC", "TRUNC( )", "Number or date truncated"),
    new FunctionDefinition("UPPER", "UPPER( )", "String in upper case") };

  private final DBObjectProvider m_pro;
  private final Schema m_schema;
  private AbstractSQLQuery m_query;

  SQLQueryBuilder(DBObjectProvider pro, Schema schema, AbstractSQLQuery query)
  {
    m_pro = pro;
    m_schema = schema;
    m_query = query;
  }

  /** The query being built. */
  public AbstractSQLQuery getSQLQuery()
  {
    return m_query;
  }

  /** Replaces the query by the one in the text (the owner of the old query stays the owner). */
  public void buildQuery(String sql) throws SQLQueryException
  {
    AbstractSQLQuery q = new SQLParser(m_pro, m_schema).parseQuery(sql);
    if (m_query != null && m_query.getParent() != null)
      q.setParent(m_query.getParent());
    m_query = q;
  }

  public boolean canSetGroupBy()
  {
    return !(m_query instanceof NonDeclarativeSQLQuery);
  }

  // ---- FROM ----

  static List<FromObject> leaves(AbstractSQLQuery q)
  {
    List<FromObject> l = new ArrayList<FromObject>();
    for (FromObject f : q.fromList())
      f.collect(l);
    return l;
  }

  /** All tables, views and subqueries of the FROM clause, including those inside joins. */
  public FromObject[] listAllFromObjects()
  {
    List<FromObject> l = leaves(m_query);
    return l.toArray(new FromObject[l.size()]);
  }

  public RelationUsage[] getRelationUsages()
  {
    List<RelationUsage> l = new ArrayList<RelationUsage>();
    for (FromObject f : leaves(m_query))
      if (f.getExpression() instanceof RelationUsage)
        l.add((RelationUsage)f.getExpression());
    return l.toArray(new RelationUsage[l.size()]);
  }

  /** The FROM object (inside joins too) the query refers to by that name; null if none. */
  public FromObject getFromObject(String name)
  {
    for (FromObject f : leaves(m_query))
      if (name != null && name.equals(f.getName()))
        return f;
    for (FromObject f : leaves(m_query))
      if (name != null && name.equalsIgnoreCase(f.getName()))
        return f;
    return null;
  }

  private Set<String> usedNames()
  {
    Set<String> s = new HashSet<String>();
    for (FromObject f : leaves(m_query))
      if (f.getName() != null)
        s.add(f.getName().toUpperCase(Locale.ENGLISH));
    return s;
  }

  /**
   * A FROM object reading the relation, named by alias (null: the relation's name, or a
   * numbered alias if that name is taken). The schema is written out when qualify is set or the
   * relation is not in the builder's schema. Added to the query if addToQuery is set.
   */
  public FromObject constructFromObject(Relation relation, boolean addToQuery, boolean qualify, String alias)
    throws SQLQueryException
  {
    if (relation == null)
      throw new SQLQueryException("No table or view given");
    Schema s = relation.getSchema();
    boolean otherSchema = s != null && s.getName() != null && (m_schema == null || !s.getName().equals(m_schema.getName()));
    String text = ((qualify || otherSchema) && s != null ? SQLTokens.externalName(s.getName()) + "." : "") +
                  SQLTokens.externalName(relation.getName());
    DBObjectID id = relation.getID() != null ? relation.getID() :
                    new IdentifierBasedID(relation.getType(), null, s == null ? null : s.getName(), relation.getName(), m_pro);
    RelationUsage usage = new RelationUsage(id, text, relation.getName());
    usage.setObject(relation);
    Set<String> used = usedNames();
    if (alias == null && used.contains(relation.getName().toUpperCase(Locale.ENGLISH)))
    {
      int i = 1;
      while (used.contains((relation.getName() + i).toUpperCase(Locale.ENGLISH)))
        i++;
      alias = relation.getName() + i;
    }
    else if (alias != null && used.contains(alias.toUpperCase(Locale.ENGLISH)))
      throw new AliasInUseException("The alias " + alias + " is already used in the query");
    FromObject f = new FromObject(usage, alias);
    if (addToQuery)
      addFromObject(f);
    return f;
  }

  public void addFromObject(FromObject from)
  {
    if (from != null && !m_query.fromList().contains(from))
      m_query.addFromObject(from);
  }

  /** Removes the FROM object; inside a join, the join is replaced by its other side. */
  public void removeFromObject(FromObject from)
  {
    if (m_query.fromList().remove(from))
      return;
    DBObject p = from.getParent();
    if (p instanceof JoinObject)
    {
      JoinObject j = (JoinObject)p;
      FromObject other = j.getLeftExpression() == from ? j.getRightExpression() : j.getLeftExpression();
      replace((FromObject)j.getParent(), other);
    }
  }

  /** Puts replacement where old stands (top level or inside a join). */
  private void replace(FromObject old, FromObject replacement)
  {
    List<FromObject> top = m_query.fromList();
    int i = top.indexOf(old);
    if (i >= 0)
    {
      top.set(i, replacement);
      m_query.adopt(replacement);
      return;
    }
    DBObject p = old.getParent();
    if (p instanceof JoinObject)
    {
      JoinObject j = (JoinObject)p;
      if (j.getLeftExpression() == old)
        j.setLeft(replacement);
      else
        j.setRight(replacement);
    }
  }

  private boolean contains(FromObject f)
  {
    return leaves(m_query).contains(f) || m_query.fromList().contains(f);
  }

  /**
   * Joins left and right (INNER JOIN ... ON) on the foreign key, which runs from one of their
   * relations to the other. The join takes the place of right (or else left) in the query, or
   * is added to it. Returns the join's FROM object.
   */
  public FromObject constructFKJoin(FKConstraint fk, FromObject right, FromObject left) throws SQLQueryException
  {
    FromObject[] sides = { left, right };
    String cond = joinCondition(fk, sides);
    if (cond == null)
      throw new SQLQueryException("The foreign key " + fk.getName() + " does not join " + left.getName() + " and " + right.getName());
    boolean rightIn = contains(right), leftIn = contains(left);
    FromObject oldRightSpot = rightIn ? right : null;
    if (leftIn && rightIn)
      removeFromObject(left);
    FromObject join = new FromObject(null, null);
    FromObject spot = rightIn ? oldRightSpot : (leftIn ? left : null);
    if (spot != null)
      replace(spot, join);
    else
      m_query.addFromObject(join);
    join.setExpression(new JoinObject(left, right, "INNER", "ON", new SimpleSQLFragment(cond)));
    return join;
  }

  /** "A.X = B.Y AND ..." for the key between the two FROM objects (either way round); null if it joins neither. */
  private String joinCondition(FKConstraint fk, FromObject[] sides)
  {
    Relation fkRel = fk.getRelation();
    Constraint ref;
    try
    {
      DBObject o = fk.getReferenceID() == null ? null : fk.getReferenceID().resolveID();
      ref = o instanceof Constraint ? (Constraint)o : null;
    }
    catch (DBException e)
    {
      ref = null;
    }
    if (fkRel == null || !(ref instanceof ColumnConstraint))
      return null;
    Relation refRel = ref.getRelation();
    for (int k = 0; k < 2; k++)
    {
      FromObject fkSide = sides[k], refSide = sides[1 - k];
      if (same(SQLParser.relationOf(fkSide), fkRel) && same(SQLParser.relationOf(refSide), refRel))
      {
        Column[] cols = fk.getColumns();
        Column[] refs = ((ColumnConstraint)ref).getColumns();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < cols.length && i < refs.length; i++)
        {
          if (i > 0)
            sb.append(" AND ");
          sb.append(SQLTokens.externalName(fkSide.getName())).append('.').append(SQLTokens.externalName(cols[i].getName()));
          sb.append(" = ");
          sb.append(SQLTokens.externalName(refSide.getName())).append('.').append(SQLTokens.externalName(refs[i].getName()));
        }
        return sb.toString();
      }
    }
    return null;
  }

  private static boolean same(Relation a, Relation b)
  {
    if (a == null || b == null)
      return false;
    if (a == b || (a.getID() != null && a.getID().equals(b.getID())))
      return true;
    String sa = a.getSchema() == null ? null : a.getSchema().getName();
    String sb = b.getSchema() == null ? null : b.getSchema().getName();
    return a.getName() != null && a.getName().equals(b.getName()) && (sa == null || sb == null || sa.equals(sb));
  }

  /** The foreign keys between the FROM objects, each usable as a join condition. */
  public FKUsage[] listAvailableFKs()
  {
    List<FKUsage> l = new ArrayList<FKUsage>();
    List<FromObject> froms = leaves(m_query);
    for (FromObject a : froms)
    {
      Relation r = SQLParser.relationOf(a);
      if (r == null)
        continue;
      for (Constraint c : r.getConstraints())
      {
        if (!(c instanceof FKConstraint))
          continue;
        for (FromObject b : froms)
        {
          if (b == a)
            continue;
          String cond = joinCondition((FKConstraint)c, new FromObject[] { a, b });
          if (cond != null)
            l.add(new FKUsage(c.getID(), c.getName(), b, cond));
        }
      }
    }
    return l.toArray(new FKUsage[l.size()]);
  }

  // ---- select list ----

  /** A select entry for the column read through from (null: the FROM object of its relation), which is added if missing. */
  public SelectObject constructSelectObject(Column column, FromObject from) throws SQLQueryException
  {
    Relation r = column.getRelation();
    if (from == null)
    {
      for (FromObject f : leaves(m_query))
        if (same(SQLParser.relationOf(f), r))
        {
          from = f;
          break;
        }
      if (from == null)
        from = constructFromObject(r, true, false, null);
    }
    else if (!contains(from))
      addFromObject(from);
    DBObjectID id = r == null ? column.getID() : SQLParser.columnID(column, r);
    return new SelectObject(new ColumnUsage(id, from, column.getName(), null), null);
  }

  /** A query listing select entries for the columns, each read through the FROM object of its relation among froms. */
  public AbstractSQLQuery constructSelectObjects(Column[] columns, FromObject[] froms) throws SQLQueryException
  {
    AbstractSQLQuery q = new DeclarativeSQLQuery();
    for (Column c : columns)
    {
      FromObject from = null;
      for (FromObject f : froms)
        if (f != null && (froms.length == 1 || same(SQLParser.relationOf(f), c.getRelation())))
          from = f;
      q.addSelectObject(constructSelectObject(c, from));
    }
    for (FromObject f : froms)
      if (f != null)
        q.fromList().add(f);
    return q;
  }

  public void removeSelectObject(SelectObject select)
  {
    m_query.removeSelectObject(select);
  }

  /** Checks the select names are unique and gives them to the owning view as its columns. */
  public void syncViewColumns() throws AliasInUseException
  {
    List<String> names = new ArrayList<String>();
    for (SelectObject s : m_query.getSelectObjects())
    {
      String n = s.getName();
      if (s.getExpression() instanceof SimpleSQLFragment && "*".equals(s.getExpression().getSQLText().trim()))
        continue;
      String key = n == null ? null : n.toUpperCase(Locale.ENGLISH);
      if (key != null && names.contains(key))
        throw new AliasInUseException("The column name " + n + " is used more than once in the select list");
      names.add(key);
    }
    if (m_query.getParent() instanceof Relation && !(m_query instanceof NonDeclarativeSQLQuery))
    {
      Relation view = (Relation)m_query.getParent();
      List<Column> cols = new ArrayList<Column>();
      for (SelectObject s : m_query.getSelectObjects())
      {
        String n = s.getName();
        if (n == null || "*".equals(n))
          continue;
        Column c = view.getColumn(n);
        cols.add(c != null ? c : new ViewColumn(n));
      }
      view.setColumns(cols.toArray(new Column[cols.size()]));
    }
  }

  // ---- WHERE, GROUP BY, HAVING, ORDER BY ----

  public void setGroupByObject(GroupByObject groupBy)
  {
    m_query.setGroupByObject(groupBy);
  }

  /** Sets the HAVING condition (without a GROUP BY, the whole result is one group). */
  public void setHavingObject(WhereObject having)
  {
    GroupByObject g = m_query.getGroupByObject();
    if (g == null)
    {
      if (having != null)
        m_query.setGroupByObject(new GroupByObject(new FromObjectUsage[0], having));
      return;
    }
    g.setHaving(having);
  }

  /** Checks the text is one expression and returns it (a column usage where it names a column). */
  private SQLFragment parseExpression(String text, String clause) throws SQLQueryException
  {
    if (text == null || text.trim().length() == 0)
      throw new SQLParseException("Expression expected for " + clause);
    SQLTokens t = new SQLTokens(text.trim());
    if (t.splitCommas(0, t.size()).size() > 1)
      throw new SQLParseException("One expression expected for " + clause);
    return new SQLParser(m_pro, m_schema).expression(t, 0, t.size(), m_query);
  }

  public SQLFragment parseHavingExpression(String text) throws SQLQueryException
  {
    return parseExpression(text, "HAVING");
  }

  public SQLFragment parseOrderByExpression(String text) throws SQLQueryException
  {
    return parseExpression(text, "ORDER BY");
  }

  public void addOrderByObject(OrderByObject o)
  {
    if (o != null && !m_query.orderByList().contains(o))
      m_query.addOrderByObject(o);
  }

  public boolean removeOrderByObject(OrderByObject o)
  {
    return m_query.orderByList().remove(o);
  }

  /** Puts the new entry where the old one (the same entry, or one with the old entry's text) stands. */
  public void replaceOrderByObject(OrderByObject oldOb, OrderByObject newOb)
  {
    List<OrderByObject> l = m_query.orderByList();
    if (l.contains(newOb))
      return;
    for (int i = 0; i < l.size(); i++)
    {
      if (l.get(i) == oldOb || l.get(i).getSQLText().equals(oldOb.getSQLText()))
      {
        l.set(i, newOb);
        m_query.adopt(newOb);
        return;
      }
    }
    m_query.addOrderByObject(newOb);
  }

  public FunctionDefinition[] getBuiltInFunctions()
  {
    return FUNCTIONS.clone();
  }

  /** The fragments of the query that read through the FROM object. */
  public SQLFragment[] getDependentObjects(FromObject from)
  {
    List<SQLFragment> l = new ArrayList<SQLFragment>();
    if (from == null)
      return new SQLFragment[0];
    Pattern qualified = Pattern.compile("(?i)(^|[^A-Za-z0-9_$#\"])\"?" + Pattern.quote(from.getName()) + "\"?\\s*\\.");
    for (SelectObject s : m_query.getSelectObjects())
    {
      SQLFragment e = s.getExpression();
      if (e instanceof ColumnUsage && ((ColumnUsage)e).getFromObject() == from)
        l.add(e);
      else if (e != null && qualified.matcher(e.getSQLText()).find())
        l.add(s);
    }
    List<SQLFragment> others = new ArrayList<SQLFragment>();
    others.add(m_query.getWhereObject());
    GroupByObject g = m_query.getGroupByObject();
    if (g != null)
    {
      for (FromObjectUsage u : g.getExpressions())
        others.add((SQLFragment)u);
      others.add(g.getHaving());
    }
    others.addAll(m_query.orderByList());
    for (FromObject f : m_query.fromList())
      if (f.getExpression() instanceof JoinObject)
        collectJoinConditions((JoinObject)f.getExpression(), others);
    for (SQLFragment f : others)
    {
      if (f == null)
        continue;
      if (f instanceof ColumnUsage ? ((ColumnUsage)f).getFromObject() == from : qualified.matcher(f.getSQLText()).find())
        l.add(f);
    }
    return l.toArray(new SQLFragment[l.size()]);
  }

  private static void collectJoinConditions(JoinObject j, List<SQLFragment> out)
  {
    out.add(j.getCondition());
    for (FromObject f : new FromObject[] { j.getLeftExpression(), j.getRightExpression() })
      if (f.getExpression() instanceof JoinObject)
        collectJoinConditions((JoinObject)f.getExpression(), out);
  }
}
