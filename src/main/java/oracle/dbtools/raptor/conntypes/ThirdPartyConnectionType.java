/*
 * Declares the non-Oracle JDBC connection type, whose connections are also built by
 * RaptorConnectionFactory.
 */
package oracle.dbtools.raptor.conntypes;

import oracle.jdeveloper.cm.OtherJdbcConnectionType;

public class ThirdPartyConnectionType
  extends OtherJdbcConnectionType
{
  public String getFactoryClass()
  {
    return "oracle.dbtools.raptor.conntypes.RaptorConnectionFactory";
  }
}
