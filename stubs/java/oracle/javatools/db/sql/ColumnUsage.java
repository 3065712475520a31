// Stand-in for Oracle javatools' ColumnUsage: a column read through a FROM object (FROM_NAME.COLUMN).
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;

public class ColumnUsage extends DBObjectUsage implements FromObjectUsage
{
  private transient FromObject m_from;

  ColumnUsage()
  {
  }

  public ColumnUsage(DBObjectID columnID, FromObject from)
  {
    this(columnID, from, null, null);
  }

  ColumnUsage(DBObjectID columnID, FromObject from, String name, String text)
  {
    super(columnID, text);
    m_from = from;
    if (name == null)
    {
      DBObject col = getObject();
      name = col != null ? col.getName() : String.valueOf(columnID);
    }
    setName(name);
  }

  /** The FROM object the column is read through. */
  FromObject getFromObject()
  {
    return m_from;
  }

  public String getSQLText()
  {
    if (getWrittenText() != null)
      return getWrittenText();
    String col = SQLTokens.externalName(getName());
    return m_from == null ? col : SQLTokens.externalName(m_from.getName()) + "." + col;
  }
}
