// Stand-in for JDeveloper connection browser's ConnectionOptions: the "ConnectionOptions" settings.
package oracle.jdevimpl.cm.dt.config;

public class ConnectionOptions
{
  private boolean m_validateDateTime = true;
  private boolean m_generatePlSqlDebugInfo = true;

  public ConnectionOptions()
  {
  }

  /**
   * @return whether date and time default values are checked against the database.
   */
  public boolean isValidateDateTime()
  {
    return m_validateDateTime;
  }

  public void setValidateDateTime(boolean validate)
  {
    m_validateDateTime = validate;
  }

  /**
   * @return whether PL/SQL is compiled with debug information.
   */
  public boolean isGeneratePlSqlDebugInfo()
  {
    return m_generatePlSqlDebugInfo;
  }

  public void setGeneratePlSqlDebugInfo(boolean generate)
  {
    m_generatePlSqlDebugInfo = generate;
  }

  /**
   * Carries settings kept for a connection over to its new name. These
   * options are all global, so there is nothing to carry.
   */
  public void renameConnection(String oldName, String newName)
  {
  }
}
