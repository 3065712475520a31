// Stand-in for Oracle javatools' NonDeclarativeSQLQuery: a query kept only as its text (not split into clauses).
package oracle.javatools.db.sql;

public class NonDeclarativeSQLQuery extends AbstractSQLQuery
{
  private String m_text;

  public NonDeclarativeSQLQuery()
  {
  }

  public void setSQLText(String text)
  {
    m_text = text;
  }

  public String getSQLText()
  {
    return m_text;
  }
}
