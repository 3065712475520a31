// Stand-in for Oracle javatools' View: a relation defined by a query.
package oracle.javatools.db;

import oracle.javatools.db.sql.AbstractSQLQuery;
import oracle.javatools.db.sql.SQLQuery;
import oracle.javatools.db.sql.SQLQueryOwner;

public class View extends Relation implements SQLQueryOwner
{
  private AbstractSQLQuery m_query;
  private String m_queryRestriction;
  private boolean m_forceOnCreate;

  public View()
  {
  }

  public View(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return "VIEW";
  }

  public SQLQuery getSQLQuery()
  {
    return m_query;
  }

  public void setSQLQuery(AbstractSQLQuery query)
  {
    m_query = query;
  }

  /** The text of the view's query. */
  public String getViewText()
  {
    return m_query == null ? null : m_query.getSQLText();
  }

  /** "WITH READ ONLY", "WITH CHECK OPTION" or null. */
  public String getQueryRestriction()
  {
    return m_queryRestriction;
  }

  public void setQueryRestriction(String restriction)
  {
    m_queryRestriction = restriction;
  }

  public boolean isForceOnCreate()
  {
    return m_forceOnCreate;
  }

  public void setForceOnCreate(boolean force)
  {
    m_forceOnCreate = force;
  }
}
