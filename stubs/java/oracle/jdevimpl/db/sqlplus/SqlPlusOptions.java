// Stand-in for JDeveloper's SqlPlusOptions: the "SqlPlusOptions" setting (the SQL*Plus executable).
package oracle.jdevimpl.db.sqlplus;

public class SqlPlusOptions
{
  private String m_executable;

  public SqlPlusOptions()
  {
  }

  /**
   * @return the path of the SQL*Plus executable, or null when not set.
   */
  public String getExecutable()
  {
    return m_executable;
  }

  public void setExecutable(String executable)
  {
    m_executable = executable;
  }
}
