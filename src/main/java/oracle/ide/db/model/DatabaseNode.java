package oracle.ide.db.model;

/**
 * A navigator node that stands for a database connection.
 */
public interface DatabaseNode
{
  /**
   * @return the name of the connection the node stands for
   */
  public String getConnectionName();
}
