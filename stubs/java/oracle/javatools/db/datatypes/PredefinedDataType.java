// Stand-in for Oracle javatools' PredefinedDataType: a built-in SQL data type (DATE, CLOB, ...).
package oracle.javatools.db.datatypes;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBArb;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.ValidationException;

public class PredefinedDataType extends DBObject implements DataType
{
  private DataTypeAttribute[] m_attributes;

  /** The ID of a built-in type: resolves through the registry by name. */
  private static final class TypeID extends DBObjectID
  {
    private final String m_name;

    TypeID(String name)
    {
      m_name = name;
    }

    public String getType()
    {
      return "DATATYPE";
    }

    public DBObject resolveID()
    {
      return (DBObject)DataTypeRegistry.getInstance().findDataType(m_name, null);
    }

    @Override
    public boolean equals(Object o)
    {
      return o instanceof TypeID && m_name.equals(((TypeID)o).m_name);
    }

    @Override
    public int hashCode()
    {
      return m_name.hashCode();
    }

    @Override
    public String toString()
    {
      return m_name;
    }
  }

  public PredefinedDataType(String name, DataTypeAttribute... attributes)
  {
    super(name);
    m_attributes = attributes;
    setID(new TypeID(name));
  }

  private PredefinedDataType()
  {
  }

  public String getType()
  {
    return "DATATYPE";
  }

  public DataTypeUsage createDefaultUsage()
  {
    DataTypeUsage u = new DataTypeUsage(getID());
    for (DataTypeAttribute a : m_attributes)
      if (a.isMandatory() && a.getDefaultValue() != null)
      {
        if (a.getDefaultValue() instanceof Number)
          u.putAttributeValue(a.getName(), (Number)a.getDefaultValue());
        else
          u.putAttributeValue(a.getName(), a.getDefaultValue().toString());
      }
    return u;
  }

  public DataTypeAttribute getDataTypeAttribute(String name)
  {
    for (DataTypeAttribute a : m_attributes)
      if (a.getName().equals(name))
        return a;
    return null;
  }

  public DataTypeAttribute[] getDataTypeAttributes()
  {
    return m_attributes.clone();
  }

  /** Mandatory attributes must be set; numbers within bounds; choices from the list unless extensible. */
  public void validateUsage(DataTypeUsage usage, Column column) throws ValidationException
  {
    String col = column == null ? "" : column.getName();
    for (DataTypeAttribute a : m_attributes)
    {
      Object v = usage == null ? null : usage.getAttributeValue(a.getName());
      if (v == null)
      {
        if (a.isMandatory())
          throw new ValidationException(column, DBArb.format(10, a.getLabel(), getName(), col));
        continue;
      }
      if (a.getValueType() == DataTypeAttribute.NUMERIC)
      {
        long n;
        try
        {
          n = v instanceof Number ? ((Number)v).longValue() : Long.parseLong(v.toString().trim());
        }
        catch (NumberFormatException e)
        {
          throw new ValidationException(column, DBArb.format(11, a.getLabel(), getName(), col));
        }
        if ((a.getMinValue() != null && n < a.getMinValue()) || (a.getMaxValue() != null && n > a.getMaxValue()))
          throw new ValidationException(column, DBArb.format(12, a.getLabel(), getName(), col,
                                                             a.getMinValue(), a.getMaxValue()));
      }
      else if (!a.isExtensible() && !java.util.Arrays.asList(a.getValues()).contains(v.toString()))
        throw new ValidationException(column, DBArb.format(11, a.getLabel(), getName(), col));
    }
  }

  @Override
  public String toString()
  {
    return getName();
  }
}
