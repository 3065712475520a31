// Stand-in for JDeveloper connection browser's IndexNode: an index node.
package oracle.jdeveloper.cm.dt.browser.jdbc;

import oracle.javatools.db.Database;

public class IndexNode extends DatabaseNode
{
  public IndexNode(Database database)
  {
    super(database);
  }
}
