// Stand-in for Oracle javatools' DeclarativePlSql: a PL/SQL unit with declared parameters (and return type).
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataType;

public abstract class DeclarativePlSql extends PlSql
{
  private PlSqlParameter[] m_parameters = new PlSqlParameter[0];
  private DataType m_returnType;

  protected DeclarativePlSql()
  {
  }

  public PlSqlParameter[] getParameters()
  {
    return m_parameters.clone();
  }

  public void setParameters(PlSqlParameter[] params)
  {
    m_parameters = params == null ? new PlSqlParameter[0] : params.clone();
  }

  /** The return type of a function; null for a procedure. */
  public DataType getReturnType()
  {
    return m_returnType;
  }

  public void setReturnType(DataType type)
  {
    m_returnType = type;
  }
}
