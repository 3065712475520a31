// Stand-in for Oracle javatools' PlSqlCompilerOptions: debug info and PLSQL_WARNINGS settings for compiling PL/SQL.
package oracle.javatools.db.plsql;

import java.util.EnumMap;
import java.util.Map;

public class PlSqlCompilerOptions
{
  /** The DBMS_WARNING categories. */
  public enum WarningCategory
  {
    ALL, INFORMATIONAL, SEVERE, PERFORMANCE
  }

  /** The DBMS_WARNING values. */
  public enum WarningValue
  {
    ENABLE, DISABLE, ERROR
  }

  private boolean m_debugInfo;
  private final Map<WarningCategory, WarningValue> m_warnings =
    new EnumMap<WarningCategory, WarningValue>(WarningCategory.class);

  public PlSqlCompilerOptions()
  {
  }

  public boolean isGeneratePlSqlDebugInfo()
  {
    return m_debugInfo;
  }

  public void setGeneratePlSqlDebugInfo(boolean b)
  {
    m_debugInfo = b;
  }

  /** The setting of a category, or null to leave the database's. */
  public WarningValue getWarningValue(WarningCategory category)
  {
    return m_warnings.get(category);
  }

  public void setWarningValue(WarningCategory category, WarningValue value)
  {
    if (value == null)
      m_warnings.remove(category);
    else
      m_warnings.put(category, value);
  }
}
