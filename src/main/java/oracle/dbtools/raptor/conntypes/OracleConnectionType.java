/*
 * Declares the Oracle JDBC connection type whose connections are built by RaptorConnectionFactory,
 * named by its class name string.
 */
package oracle.dbtools.raptor.conntypes;

import oracle.jdeveloper.cm.OracleJdbcConnectionType;

public class OracleConnectionType
  extends OracleJdbcConnectionType
{
  public String getFactoryClass()
  {
    return "oracle.dbtools.raptor.conntypes.RaptorConnectionFactory";
  }
}
