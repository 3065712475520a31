// Stand-in for Oracle javatools' ObjectTypeUsage: a usage of a user-defined object type.
package oracle.javatools.db.datatypes;

import oracle.javatools.db.DBObjectID;

public class ObjectTypeUsage extends DataTypeUsage
{
  public ObjectTypeUsage(DBObjectID typeID)
  {
    super(typeID);
  }

  private ObjectTypeUsage()
  {
    super(null);
  }
}
