/*
 * Fixed connection-type details for Oracle databases: weight 1.0, preferred fetch size 500,
 * support for autocommit, row ids and other schemas, and no NLS provider class.
 */
package oracle.dbtools.raptor.navigator.xml;

public class OracleConnectionTypeDetails extends ConnectionTypeDetails
{
  public OracleConnectionTypeDetails()
  {
  }
  public boolean isOracle() {return true;}
  
  public float getWeight() {return 1.0f;}
  
  public Integer getPreferredFetchSize(){return 500;}
  
  public String getConnectionPanel()
  {
    // The panel is named by class name as a string, not referenced as a class.
    return "oracle.dbtools.raptor.connections.OracleConnectionPanel";
  }
  
  public String getConnectionPanelLabel()
  {
    return "Oracle";
  }
  
  public boolean isSupportsAutocommit()
  {
    return true;
  }

  public boolean isRowIdSupported()
  {
    return true;
  }

  public boolean isOtherSchemasSupported()
  {
    return true;
  }
  
  public Class getNLSProvider()
  {
    return null;
  }
}
