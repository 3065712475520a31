// Stand-in for Oracle javatools' SynonymUsage: a synonym (for a table or view) read in a FROM clause.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.SchemaObject;

public class SynonymUsage extends DBObjectUsage
{
  private transient SchemaObject m_referenced;

  SynonymUsage()
  {
  }

  SynonymUsage(DBObjectID id, String text, String name, SchemaObject referenced)
  {
    super(id, text);
    setName(name);
    m_referenced = referenced;
  }

  /** The object the synonym stands for. */
  public SchemaObject getReferencedObject()
  {
    return m_referenced;
  }

  public String getSQLText()
  {
    return getWrittenText() != null ? getWrittenText() : SQLTokens.externalName(getName());
  }
}
