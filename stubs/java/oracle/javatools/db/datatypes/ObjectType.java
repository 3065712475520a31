// Stand-in for Oracle javatools' ObjectType: a user-defined type (object type or collection), usable as a data type.
package oracle.javatools.db.datatypes;

import oracle.javatools.db.Column;
import oracle.javatools.db.SpecPlSql;

public class ObjectType extends SpecPlSql implements ComplexType
{
  private String m_typeCode = "OBJECT";
  private String m_collectionType;

  public ObjectType()
  {
  }

  public String getType()
  {
    return "TYPE";
  }

  /** OBJECT or COLLECTION (part of the type's content: copied and compared with it). */
  public void setTypeCode(String code)
  {
    m_typeCode = code;
  }

  /** For a collection: TABLE or VARYING ARRAY; otherwise null or empty. */
  public String getCollectionType()
  {
    return m_collectionType;
  }

  public void setCollectionType(String type)
  {
    m_collectionType = type;
  }

  public DataTypeUsage createDefaultUsage()
  {
    return new ObjectTypeUsage(getID());
  }

  public DataTypeAttribute getDataTypeAttribute(String name)
  {
    return null;
  }

  public DataTypeAttribute[] getDataTypeAttributes()
  {
    return new DataTypeAttribute[0];
  }

  /** A usage of an object type declares nothing, so there is nothing to check. */
  public void validateUsage(DataTypeUsage usage, Column column)
  {
  }
}
