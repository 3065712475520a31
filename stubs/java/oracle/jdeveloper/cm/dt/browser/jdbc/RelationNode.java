// Stand-in for JDeveloper connection browser's jdbc RelationNode: a table/view node.
package oracle.jdeveloper.cm.dt.browser.jdbc;

import oracle.javatools.db.Database;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;

public class RelationNode extends DatabaseNode
{
  private final Relation m_relation;

  public RelationNode(Database database, Relation relation)
  {
    super(database);
    m_relation = relation;
  }

  public Relation getRelation()
  {
    return m_relation;
  }

  public SchemaObject getSchemaObject()
  {
    return m_relation;
  }
}
