// Stand-in for Oracle javatools' PlSqlParameter: a parameter of a procedure or function.
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;

public class PlSqlParameter extends DBObject
{
  public enum Mode
  {
    IN("IN"), OUT("OUT"), IN_OUT("IN OUT");

    private final String m_sql;

    Mode(String sql)
    {
      m_sql = sql;
    }

    @Override
    public String toString()
    {
      return m_sql;
    }
  }

  private DataType m_dataType;
  private Mode m_mode;
  private String m_default;

  public PlSqlParameter(String name, DataType dataType)
  {
    super(name);
    m_dataType = dataType;
  }

  private PlSqlParameter()
  {
  }

  public String getType()
  {
    return "PARAMETER";
  }

  public DataType getDataType()
  {
    return m_dataType;
  }

  /** IN, OUT, IN OUT, or null (IN by default in PL/SQL). */
  public Mode getMode()
  {
    return m_mode;
  }

  public void setMode(Mode mode)
  {
    m_mode = mode;
  }

  public String getDefaultValue()
  {
    return m_default;
  }

  public void setDefaultValue(String dflt)
  {
    m_default = dflt;
  }
}
