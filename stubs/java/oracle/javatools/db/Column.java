// Stand-in for Oracle javatools' Column: a column of a relation (data type usage, default, NOT NULL).
package oracle.javatools.db;

import oracle.javatools.db.datatypes.DataTypeUsage;

public class Column extends DBObject
{
  private DataTypeUsage m_usage;
  private Object m_default;
  private boolean m_notNull;

  public Column()
  {
  }

  public Column(String name)
  {
    super(name);
  }

  public String getType()
  {
    return "COLUMN";
  }

  public Relation getRelation()
  {
    return (Relation)getParent();
  }

  public void setRelation(Relation relation)
  {
    setParent(relation);
  }

  public DataTypeUsage getDataTypeUsage()
  {
    return m_usage;
  }

  public void setDataTypeUsage(DataTypeUsage usage)
  {
    m_usage = usage;
  }

  /** The default value expression (SQL text), or null. */
  public Object getDefault()
  {
    return m_default;
  }

  public void setDefault(Object dflt)
  {
    m_default = dflt;
  }

  public boolean isNotNull()
  {
    return m_notNull;
  }

  public void setNotNull(boolean notNull)
  {
    m_notNull = notNull;
  }
}
