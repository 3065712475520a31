// Stand-in for Oracle javatools' GlobalSettings: database-wide user settings (validation, new PL/SQL case, compiler options).
package oracle.javatools.db;

import java.util.Map;
import java.util.WeakHashMap;

import oracle.javatools.data.PropertyStorage;
import oracle.javatools.db.plsql.PlSqlCompilerOptions;

/**
 * One settings object per property storage (the IDE preferences, a dialog's
 * storage); {@link #getInstance()} is the session's own.
 */
public class GlobalSettings
{
  private static final GlobalSettings s_instance = new GlobalSettings();
  private static final Map<PropertyStorage, GlobalSettings> s_byStorage =
    new WeakHashMap<PropertyStorage, GlobalSettings>();

  private boolean m_validateDateTime = true;
  private boolean m_newPlSqlLowerCase;
  private final PlSqlCompilerOptions m_compilerOptions = new PlSqlCompilerOptions();

  private GlobalSettings()
  {
  }

  public static GlobalSettings getInstance()
  {
    return s_instance;
  }

  public static synchronized GlobalSettings createGlobalSettings(PropertyStorage storage)
  {
    if (storage == null)
      return s_instance;
    GlobalSettings g = s_byStorage.get(storage);
    if (g == null)
    {
      g = new GlobalSettings();
      s_byStorage.put(storage, g);
    }
    return g;
  }

  public boolean isValidateDateTime()
  {
    return m_validateDateTime;
  }

  public void setValidateDateTime(boolean b)
  {
    m_validateDateTime = b;
  }

  /** Whether new PL/SQL skeletons are written in lower case. */
  public boolean isNewPlSqlLowerCase()
  {
    return m_newPlSqlLowerCase;
  }

  public void setNewPlSqlLowerCase(boolean b)
  {
    m_newPlSqlLowerCase = b;
  }

  public PlSqlCompilerOptions getPlSqlCompilerOptions()
  {
    return m_compilerOptions;
  }
}
