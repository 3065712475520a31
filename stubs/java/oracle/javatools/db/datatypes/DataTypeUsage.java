// Stand-in for Oracle javatools' DataTypeUsage: a data type as used by a column, with its attribute values.
package oracle.javatools.db.datatypes;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.javatools.db.DBObjectID;

public class DataTypeUsage
{
  private DBObjectID m_typeID;
  private Map<String, Object> m_values = new LinkedHashMap<String, Object>();

  public DataTypeUsage(DBObjectID typeID)
  {
    m_typeID = typeID;
  }

  private DataTypeUsage()
  {
  }

  /** The ID of the data type; resolves to the DataType. */
  public DBObjectID getDataTypeID()
  {
    return m_typeID;
  }

  public Object getAttributeValue(String name)
  {
    return m_values.get(name);
  }

  public void putAttributeValue(String name, Number value)
  {
    m_values.put(name, value == null ? null : Long.valueOf(value.longValue()));
  }

  public void putAttributeValue(String name, String value)
  {
    m_values.put(name, value);
  }

  public void deleteAttributeValue(String name)
  {
    m_values.remove(name);
  }

  @Override
  public boolean equals(Object o)
  {
    return o instanceof DataTypeUsage && o.getClass() == getClass() &&
      String.valueOf(m_typeID).equals(String.valueOf(((DataTypeUsage)o).m_typeID)) &&
      m_values.equals(((DataTypeUsage)o).m_values);
  }

  @Override
  public int hashCode()
  {
    return m_values.hashCode();
  }
}
