// Stand-in for Oracle javatools' RelationUsage: a table or view read in a FROM clause.
package oracle.javatools.db.sql;

import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Relation;

public class RelationUsage extends DBObjectUsage
{
  RelationUsage()
  {
  }

  /** text: the (maybe schema-qualified) name as written; name: the relation's name. */
  RelationUsage(DBObjectID id, String text, String name)
  {
    super(id, text);
    setName(name);
  }

  Relation getRelation()
  {
    return getObject() instanceof Relation ? (Relation)getObject() : null;
  }

  public String getSQLText()
  {
    return getWrittenText() != null ? getWrittenText() : SQLTokens.externalName(getName());
  }
}
