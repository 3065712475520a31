// Stand-in for JDeveloper connection browser's PlSqlBaseNode: a PL/SQL unit node.
package oracle.jdeveloper.cm.dt.browser.jdbc;

import oracle.javatools.db.Database;

public class PlSqlBaseNode extends DatabaseNode
{
  public PlSqlBaseNode(Database database)
  {
    super(database);
  }
}
