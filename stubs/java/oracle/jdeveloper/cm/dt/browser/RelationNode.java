// Stand-in for JDeveloper connection browser's RelationNode: a table/view node.
package oracle.jdeveloper.cm.dt.browser;

import oracle.ide.model.Node;
import oracle.javatools.db.Relation;

public class RelationNode extends Node
{
  private final Relation m_relation;

  public RelationNode(Relation relation)
  {
    m_relation = relation;
  }

  public Relation getRelation()
  {
    return m_relation;
  }
}
