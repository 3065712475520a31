package oracle.dbtools.raptor.navigator.net;

import java.net.URL;
import java.sql.Connection;

import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.DBURLFactory;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * Builds the database URL for a schema object so that it opens through the DB_PROTOCOL file
 * system.
 */
public class DBURLFactoryHelper implements DBURLFactory.Helper {
  public DBURLFactoryHelper() {
    super();
  }

  /**
   * Returns the URL for the given object.
   * @param provider - the provider that is opened to the database in which the object lives.
   * @param obj - a DB object for which to determine the URL.
   * @param flavor - the flavor of the object; "Body" selects the body of a package or type.
   * @return a URL for the given object, or null if unknown
   */
  public URL createURL(DBObjectProvider provider, SchemaObject obj, String flavor) {
    // determine the connection name
    String connName = getConnectionName(provider);
    // Providers that are not a Database, or whose connection has no registered name, cannot be
    // mapped to a URL.
    if (connName == null) {
      return null;
    }
    
    // handle particular types
    String baseType = obj.getType();
    // The "Body" flavor selects the separate body object, e.g. PACKAGE becomes "PACKAGE BODY";
    // other types ignore the flavor.
    if ("Body".equals(flavor)) {
      if ("PACKAGE".equals(baseType)) {
        baseType = "PACKAGE BODY";
      } else if ("TYPE".equals(baseType)) {
        baseType = "TYPE BODY";
      }
    }
    
    // get the DBURL for the object itself
    URL url = null;
    Schema schema = obj.getSchema();
    // Catalog is always null here, so it is encoded as an empty path segment and later parsed back
    // as null.
    String catalog = null;
    String owner = schema.getName();
    String name = obj.getName();
    // Builds the type folder URL first, then appends the encoded name as the fifth segment, e.g.
    // "PACKAGE BODY" EMP_PKG in SCOTT gives path "conn//SCOTT/PACKAGE+BODY/EMP_PKG".
    URL objURL = DBURLFormatHelper.getURL(DBURLFormatHelper.getURL(DBURLFileSystemHelper.DB_PROTOCOL, connName, catalog, owner, baseType), name);
    
    url = objURL;
    
    return url;
  }

  /**
   * Returns true if a URL can be determined for the given DBObjectProvider, and createURL(DBObjectProvider, SchemaObject)
   * can be called with the given DBObjectProvider without error.
   * @param provider - the DBObjectProvider that will be asked.
   * @return true if it is possible to determine a URL for the given provider, false otherwise.
   */
  public boolean canCreateURL(DBObjectProvider provider) {
    // Kept in step with createURL: both depend only on resolving a connection name.
    return (getConnectionName(provider) != null);
  }
  
  /**
   * Helper method that just returns the connection name for a provider,
   * or null if it cannot be determined.
   * @param provider - the provider for the object being opened
   * @return the connection name for the given provider, or null if it cannot be determined
   */
  private String getConnectionName(DBObjectProvider provider) {
    String connName = null;
    if (provider instanceof Database) {
      Connection conn = ((Database)provider).getConnection();
      connName = Connections.getInstance().getConnectioName(conn);
    }
    
    return connName;
  }
}
