// Stand-in for Oracle javatools' AliasFragment: an expression with an optional alias (FROM and SELECT entries).
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;

public abstract class AliasFragment extends SQLFragment
{
  private SQLFragment m_expression;
  private String m_alias;
  private String m_aliasText;

  protected AliasFragment()
  {
  }

  protected AliasFragment(SQLFragment expression, String alias)
  {
    setExpression(expression);
    m_alias = alias;
  }

  public SQLFragment getExpression()
  {
    return m_expression;
  }

  void setExpression(SQLFragment expression)
  {
    m_expression = expression;
    adopt(expression);
  }

  /** The alias, or null if there is none. */
  public String getAlias()
  {
    return m_alias;
  }

  void setAlias(String alias)
  {
    m_alias = alias;
    m_aliasText = null;
  }

  /** The alias as written in the parsed text (keeps its case), else as the database needs it. */
  String aliasText()
  {
    return m_aliasText != null ? m_aliasText : SQLTokens.externalName(m_alias);
  }

  void setAliasText(String text)
  {
    m_aliasText = text;
  }

  /** The name the query refers to this entry by: the alias, else one made from the expression. */
  public String getName()
  {
    return m_alias != null ? m_alias : getDefaultName();
  }

  abstract String getDefaultName();

  /** The fragment a builder's construct call made (this entry). */
  public AliasFragment getObject()
  {
    return this;
  }

  public DBObject[] getOwnedObjects()
  {
    return m_expression == null ? new DBObject[0] : new DBObject[] { m_expression };
  }
}
