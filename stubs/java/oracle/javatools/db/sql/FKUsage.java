// Stand-in for Oracle javatools' FKUsage: a foreign key that can join a FROM object to another (the right one).
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectID;

public class FKUsage extends DBObjectUsage
{
  private transient FromObject m_right;

  FKUsage()
  {
  }

  FKUsage(DBObjectID fkID, String name, FromObject right, String condition)
  {
    super(fkID, condition);
    setName(name);
    m_right = right;
  }

  /** The FROM object the key refers to. */
  public FromObject getRightFromObject()
  {
    return m_right;
  }

  /** The join condition the key gives. */
  public String getSQLText()
  {
    return getWrittenText();
  }
}
