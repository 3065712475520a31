// Stand-in for JDeveloper connection manager's ConnectionType: names the factory class that opens connections of a type.
package oracle.jdeveloper.cm;

/**
 * A kind of connection, registered in the ConnectionManager under a type name
 * ("JDBC", "OTHER_JDBC", ...) that descriptors carry as their ConnectionType.
 */
public abstract class ConnectionType
{
  /**
   * @return the class of connections this type belongs to, e.g. "CLASS_DATABASE".
   */
  public abstract String getConnectionClassName();

  /**
   * @return the name of the ConnectionFactory class that opens connections of this type.
   */
  public abstract String getFactoryClass();
}
