// Stand-in for Oracle javatools' FunctionDefinition: a built-in SQL function offered for insertion into expressions.
package oracle.javatools.db.sql;

public class FunctionDefinition
{
  private final String m_name;
  private final String m_sqlText;
  private final String m_description;

  FunctionDefinition(String name, String sqlText, String description)
  {
    m_name = name;
    m_sqlText = sqlText;
    m_description = description;
  }

  public String getName()
  {
    return m_name;
  }

  /** The text inserted into an expression, e.g. UPPER( ). */
  public String getSQLText()
  {
    return m_sqlText;
  }

  public String getDescription()
  {
    return m_description;
  }

  public String toString()
  {
    return m_name;
  }
}
