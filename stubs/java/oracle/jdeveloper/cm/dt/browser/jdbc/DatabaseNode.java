// Stand-in for JDeveloper connection browser's DatabaseNode: a node under a database connection.
package oracle.jdeveloper.cm.dt.browser.jdbc;

import oracle.ide.model.Node;
import oracle.javatools.db.Database;

public class DatabaseNode extends Node
{
  private final Database m_database;

  public DatabaseNode(Database database)
  {
    m_database = database;
  }

  public Database getDatabase()
  {
    return m_database;
  }
}
