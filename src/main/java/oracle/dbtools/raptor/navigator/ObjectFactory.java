/*
 * Chooses and caches the factory that builds navigator model objects for a database connection.
 * getFactory looks up the Connection in a shared map. On a miss it builds a ConnectionInfo through
 * the registered recognizers, falling back to a metadata-based default, and then picks the factory
 * class from the NavigatorHook connection type. Subclasses implement the abstract methods that
 * list object types and create folder, node, child, schema and catalog instances. The base class
 * holds the connection info, the connection type descriptor and a global bind map.
 */
package oracle.dbtools.raptor.navigator;

import java.lang.reflect.Constructor;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.navigator.dbapi.MetadataObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.navigator.xml.XmlObjectFactory;
import oracle.javatools.util.Version;

public abstract class ObjectFactory
{
  private static final String VERSION_PATTERN = "[0-9]+\\.[0-9.]*";

  /**
   * Keyed by the Connection object itself, so a later call with the same connection returns the
   * first factory, built with the name passed on that first call.
   */
  private static Map<Connection, ObjectFactory> s_factories = new HashMap<Connection, ObjectFactory>();

  /**
   * Consulted in registration order before the default recognizer.
   */
  private static List<ConnectionRecognizer> s_recognizers = new ArrayList<ConnectionRecognizer>();
  private static ConnectionRecognizer s_defaultRecognizer = new DefaultConnectionRecognizer();

  private ConnectionInfo m_info;
  private ConnectionType m_type;

  private Map<String, Object> _globalBinds;

  public static final ObjectFactory getFactory(String connectionName, Connection cn)
  {
    ObjectFactory objectFactory = s_factories.get(cn);
    if (objectFactory == null)
    {
       objectFactory = createFactory(connectionName, cn);
      // Stored before returning, so later lookups for this connection skip creation.
      s_factories.put(cn, objectFactory);
    }
    return objectFactory;
  }

  private static ObjectFactory createFactory(String connectionName, Connection connection)
  {
    ObjectFactory factory = null;
    ConnectionInfo info = createConnectionInfo(connectionName, connection);
    // A connection type unknown to NavigatorHook skips straight to MetadataObjectFactory.
    ConnectionType type = NavigatorHook.getConnectionType(info.getConnectionType());
    if (type != null)
    {
      String providerClass = type.getProviderClass();
      if (providerClass != null)
      {
        try
        {
          // The provider class needs a public constructor taking (ConnectionInfo, ConnectionType).
          // Any failure to load or construct it is swallowed, and the XML factory is used instead.
          Class providerCls = Class.forName(providerClass);
          Constructor constructor = providerCls.getConstructor(new Class[]{ConnectionInfo.class, ConnectionType.class});
          if (constructor != null)
          {
            factory = (ObjectFactory)constructor.newInstance(new Object[]{info, type});
          }
        }
        catch (Exception e)
        {
          // Intentionally left blank
        }
      }
      if (factory == null)
      {
        factory = new XmlObjectFactory(info, type);
      }
    }
    if (factory == null)
    {
      factory = new MetadataObjectFactory(info, type);
    }
    return factory;
  }

  private static class DefaultConnectionRecognizer
    implements ConnectionRecognizer
  {
    public ConnectionInfo createConnectionInfo(String name, Connection cn)
    {
      ConnectionInfo info = null;
      try
      {
        DatabaseMetaData mdata = cn.getMetaData();
        String s = mdata.getDatabaseProductVersion();
        // Takes the first dotted number in the product version string, so "Version 5.7.31-log"
        // gives "5.7.31". No match gives a null version string.
        Matcher mat = Pattern.compile(VERSION_PATTERN).matcher(s);
        String vers = mat.find() ? mat.group() : null;
        info = new ConnectionInfo(name, cn, new Version(vers), mdata.getDatabaseProductName(), null, mdata.getUserName());
      }
      catch (SQLException sqle)
      {
        // On a metadata failure, the info still carries the name and connection, with a null
        // version, product name and user.
        info = new ConnectionInfo(name, cn, new Version((String) null), (String) null, null, (String) null);
      }
      return info;
    }
  }

  public static void registerRecognizer(ConnectionRecognizer r)
  {
    // Duplicates, as judged by equals, are not added a second time.
    if (!s_recognizers.contains(r))
    {
      s_recognizers.add(r);
    }
  }

  public static void unregisterRecognizer(ConnectionRecognizer r)
  {
    s_recognizers.remove(r);
  }

  private static ConnectionInfo createConnectionInfo(String connectionName, Connection cn)
  {
    ConnectionInfo info = null;
    // The first registered recognizer that returns a result wins;
    // otherwise the default recognizer is used.
    for (ConnectionRecognizer recognizer : s_recognizers)
    {
      if ((info = recognizer.createConnectionInfo(connectionName, cn)) != null)
      {
        break;
      }
    }
    if (info == null)
    {
      info = s_defaultRecognizer.createConnectionInfo(connectionName, cn);
    }
    return info;
  }

  protected ObjectFactory(ConnectionInfo info, ConnectionType type)
  {
    m_info = info;
    m_type = type;
  }



  /**
   * Returns the bind variable map to be applied to all SQL statements.
   * 
   * @return the Bind Map
   */
  public Map<String, Object> getGlobalBindMap() {
    // Returns a fresh copy, which is empty when no map is set, so callers can change it without
    // affecting the factory.
    return _globalBinds != null ? new HashMap<String, Object>(_globalBinds) : new HashMap<String, Object>();
  }
  
  /**
   * Sets the bind variable map to be applied to all SQL statements.
   * @param binds the bind map
   */
  public void setGlobalBindMap(Map<String, Object> binds) {
     // Stores a copy, and passing null clears the map.
     _globalBinds = binds != null ? new HashMap<String, Object>(binds) : null;
  }
  
  public final String getSchema()
  {
    return m_info.getSchema();
  }

  public final Version getVersion()
  {
    return m_info.getVersion();
  }

  public final Connection getConnection()
  {
    return m_info.getConnection();
  }

  public final String getConnectionType()
  {
    return m_info.getConnectionType();
  }

  public final String getConnectionName()
  {
    return m_info.getConnectionName();
  }

  public boolean isShowAllSchemasAtTopLevel()
  {
    return m_type.isShowAllSchemasAtTopLevel();
  }

  public boolean isShowOtherSchemas()
  {
    return m_type.isOtherSchemasSupported();
  }

  public boolean isSupportsCatalog()
  {
    return m_type.isSupportsCatalog();
  }

  protected ConnectionInfo getConnectionInfo()
  {
    return m_info;
  }

  public ConnectionType getConnectionTypeDescriptor()
  {
    return m_type;
  }

  /**
   * Implemented by each concrete factory to describe the object types and build the model
   * instances shown in the navigator tree.
   */
  public abstract ObjectType[] listTypes();

  public abstract DatabaseObject getObjectDescriptor(String objectType);

  public abstract DBFolderInstance createFolderInstance(String name, DatabaseFolder folder);

  public abstract DBObjectInstance createNodeInstance(String name);

  public abstract DBChildInstance createChildInstance(String name, String parentType);

  public abstract DBSchemasInstance getSchemasInstance(DBCatalogInstance dBCatalogImpl);

  public abstract DBSchemaInstance createSchemaInstance(String name);

  public abstract DBCatalogsInstance getCatalogsInstance();

  public abstract DBCatalogInstance createCatalogInstance(String name);

}
