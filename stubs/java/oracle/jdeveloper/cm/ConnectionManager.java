// Stand-in for JDeveloper connection manager's ConnectionManager: the host's named connection descriptors, their store and the connections opened from them.
package oracle.jdeveloper.cm;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Ide;
import oracle.jdeveloper.cm.dt.JdbcConnectionFactory;

/**
 * Descriptors by name, kept in a WritableConnectionStore (by default
 * IDEConnections.xml in the host's system directory, Ide.getSystemDirectory()),
 * so they survive a restart. Every change is written to the store at once and
 * told to the listeners (in the caller's thread).
 * <p>
 * Connection types are registered by name; a descriptor's ConnectionType
 * property names its type, whose factory class opens the connection. The host
 * knows JDBC (OracleJdbcConnectionType) and OTHER_JDBC, JDBC_ODBC, ORACLE_LITE
 * (OtherJdbcConnectionType); setConnectionTypesProperties replaces or adds types
 * from a properties resource of lines {@code typeName=fully.qualified.ConnectionTypeClass}.
 */
public class ConnectionManager
{
  private static final Logger LOGGER = Logger.getLogger(ConnectionManager.class.getName());

  private static final String STORE_FILE_NAME = "IDEConnections.xml";

  private static ConnectionManager s_instance;

  private WritableConnectionStore m_store;
  /** Descriptors by name, sorted by name; null until first read from the store. */
  private TreeMap<String, ConnectionDescriptor> m_descriptors;
  private final Map<String, ConnectionType> m_types = new LinkedHashMap<String, ConnectionType>();
  private final List<ConnectionListener> m_listeners = new CopyOnWriteArrayList<ConnectionListener>();

  protected ConnectionManager()
  {
    m_types.put("JDBC", new OracleJdbcConnectionType());
    OtherJdbcConnectionType other = new OtherJdbcConnectionType();
    m_types.put("OTHER_JDBC", other);
    m_types.put("JDBC_ODBC", other);
    m_types.put("ORACLE_LITE", other);
  }

  /**
   * @return the host's connection manager, storing to IDEConnections.xml in
   *         the host's system directory.
   */
  public static synchronized ConnectionManager getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new ConnectionManager();
      s_instance.m_store = new DefaultConnectionStore(
        new File(Ide.getSystemDirectory(), STORE_FILE_NAME).getPath(), true);
    }
    return s_instance;
  }

  /**
   * @return a new manager of its own, apart from the host's (it has no store
   *         until setConnectionStore is called).
   */
  public static ConnectionManager getPrivateInstance()
  {
    return new ConnectionManager();
  }

  public synchronized WritableConnectionStore getConnectionStore()
  {
    return m_store;
  }

  /**
   * Uses the store from now on and reads the descriptors from it, replacing
   * those held so far.
   */
  public synchronized void setConnectionStore(WritableConnectionStore store)
  {
    m_store = store;
    m_descriptors = null;
  }

  /**
   * Registers the connection types listed in a classpath resource, one
   * {@code typeName=fully.qualified.ConnectionTypeClass} per line
   * (java.util.Properties format). A missing resource or class is logged and skipped.
   */
  public void setConnectionTypesProperties(String resource)
  {
    Properties props = new Properties();
    InputStream in = ConnectionManager.class.getResourceAsStream(resource);
    if (in == null)
    {
      LOGGER.warning("Connection types resource not found: " + resource);
      return;
    }
    try
    {
      try
      {
        props.load(in);
      }
      finally
      {
        in.close();
      }
    }
    catch (IOException e)
    {
      LOGGER.log(Level.WARNING, "Could not read connection types from " + resource, e);
      return;
    }
    for (String name : props.stringPropertyNames())
    {
      String className = props.getProperty(name).trim();
      try
      {
        ConnectionType type = (ConnectionType)Class.forName(className).getDeclaredConstructor().newInstance();
        synchronized (this)
        {
          m_types.put(name.trim(), type);
        }
      }
      catch (Exception e)
      {
        LOGGER.log(Level.WARNING, "Connection type " + name + ": cannot create " + className, e);
      }
    }
  }

  /**
   * @return the type registered under the name, or null.
   */
  public synchronized ConnectionType getConnectionType(String typeName)
  {
    return m_types.get(typeName);
  }

  /**
   * @return the names of the registered types whose connection class is className.
   */
  public synchronized String[] getConnectionTypeNamesForClass(String className) throws IOException
  {
    List<String> names = new ArrayList<String>();
    for (Map.Entry<String, ConnectionType> e : m_types.entrySet())
    {
      if (className.equals(e.getValue().getConnectionClassName()))
      {
        names.add(e.getKey());
      }
    }
    return names.toArray(new String[names.size()]);
  }

  /**
   * @return all connection names, sorted.
   */
  public synchronized String[] getConnectionNames() throws IOException
  {
    return descriptors().keySet().toArray(new String[0]);
  }

  /**
   * @return the names, sorted, of the connections whose type belongs to className.
   */
  public synchronized String[] getConnectionNamesForClass(String className) throws IOException
  {
    List<String> names = new ArrayList<String>();
    for (ConnectionDescriptor cd : descriptors().values())
    {
      ConnectionType type = m_types.get(cd.getConnectionType());
      if (type != null && className.equals(type.getConnectionClassName()))
      {
        names.add(cd.getConnectionName());
      }
    }
    return names.toArray(new String[names.size()]);
  }

  public synchronized boolean connectionDescriptorExists(String name) throws IOException
  {
    return descriptors().containsKey(name);
  }

  /**
   * @return the descriptor held under the name (not a copy), or null.
   */
  public synchronized ConnectionDescriptor getConnectionDescriptor(String name) throws IOException
  {
    return descriptors().get(name);
  }

  /**
   * Holds the descriptor under the name (setting its ConnectionName to it),
   * writes the store and tells the listeners: connectionAdded for a new name,
   * connectionModified (source: the previous descriptor, data: the new one)
   * for a known one.
   */
  public void putConnectionDescriptor(String name, ConnectionDescriptor descriptor) throws IOException
  {
    ConnectionDescriptor previous;
    synchronized (this)
    {
      descriptor.setProperty(ConnectionDescriptor.CONNECTION_NAME, name);
      previous = descriptors().put(name, descriptor);
      save(name);
    }
    if (previous == null)
    {
      ConnectionEvent event = new ConnectionEvent(descriptor, null);
      for (ConnectionListener l : m_listeners)
      {
        l.connectionAdded(event);
      }
    }
    else
    {
      ConnectionEvent event = new ConnectionEvent(previous, descriptor);
      for (ConnectionListener l : m_listeners)
      {
        l.connectionModified(event);
      }
    }
  }

  /**
   * Drops the descriptor of the name (if any), writes the store and tells the
   * listeners (connectionRemoved, source: the removed descriptor).
   */
  public void removeConnectionDescriptor(String name) throws IOException
  {
    ConnectionDescriptor removed;
    synchronized (this)
    {
      removed = descriptors().remove(name);
      if (removed == null)
      {
        return;
      }
      save(name);
    }
    ConnectionEvent event = new ConnectionEvent(removed, null);
    for (ConnectionListener l : m_listeners)
    {
      l.connectionRemoved(event);
    }
  }

  public void addConnectionListener(ConnectionListener listener)
  {
    m_listeners.add(listener);
  }

  public void removeConnectionListener(ConnectionListener listener)
  {
    m_listeners.remove(listener);
  }

  /**
   * Opens the named connection (see getConnection(ConnectionDescriptor, ConnectInfoPrompter)).
   */
  public ConnectionWrapper getConnection(String name) throws CMException
  {
    ConnectionDescriptor cd;
    try
    {
      cd = getConnectionDescriptor(name);
    }
    catch (IOException e)
    {
      throw new CMException(e);
    }
    if (cd == null)
    {
      throw new CMException("No connection named " + name);
    }
    return getConnection((ConnectionDescriptor)cd.clone(), null);
  }

  /**
   * Opens a connection for the descriptor as it is, without prompting.
   */
  public ConnectionWrapper getConnection(ConnectionDescriptor descriptor) throws CMException
  {
    return open(descriptor, null);
  }

  /**
   * Opens a connection for the descriptor through its connection type's
   * factory. First the prompter (for database connections, when null: the
   * one set on JdbcConnectionFactory) may fill in what the descriptor lacks;
   * it throws ConnectionCanceledException when the user cancels.
   */
  public ConnectionWrapper getConnection(ConnectionDescriptor descriptor, ConnectInfoPrompter prompter)
    throws CMException
  {
    ConnectionType type = findType(descriptor);
    if (prompter == null && "CLASS_DATABASE".equals(type.getConnectionClassName()))
    {
      prompter = JdbcConnectionFactory.getInstance().getPrompter();
    }
    if (prompter != null)
    {
      prompter.promptUser(descriptor);
    }
    return open(descriptor, prompter);
  }

  private ConnectionWrapper open(ConnectionDescriptor descriptor, ConnectInfoPrompter prompter)
    throws CMException
  {
    ConnectionType type = findType(descriptor);
    ConnectionFactory factory;
    try
    {
      factory = (ConnectionFactory)Class.forName(type.getFactoryClass(), true, type.getClass().getClassLoader())
                                         .getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      throw new CMException("Cannot create connection factory " + type.getFactoryClass() + ": " + e);
    }
    return factory.createConnection(descriptor, prompter, this);
  }

  private synchronized ConnectionType findType(ConnectionDescriptor descriptor) throws CMException
  {
    ConnectionType type = m_types.get(descriptor.getConnectionType());
    if (type == null)
    {
      throw new CMException("Unknown connection type " + descriptor.getConnectionType() +
                            " of connection " + descriptor.getConnectionName());
    }
    return type;
  }

  private TreeMap<String, ConnectionDescriptor> descriptors()
  {
    if (m_descriptors == null)
    {
      m_descriptors = new TreeMap<String, ConnectionDescriptor>();
      if (m_store != null)
      {
        List list = m_store.read();
        if (list != null)
        {
          for (Iterator it = list.iterator(); it.hasNext(); )
          {
            ConnectionDescriptor cd = (ConnectionDescriptor)it.next();
            if (cd.getConnectionName() != null)
            {
              m_descriptors.put(cd.getConnectionName(), cd);
            }
          }
        }
      }
    }
    return m_descriptors;
  }

  private void save(String name) throws IOException
  {
    if (m_store == null)
    {
      return;
    }
    try
    {
      m_store.write(name, new ArrayList<ConnectionDescriptor>(m_descriptors.values()), false);
    }
    catch (CMException e)
    {
      throw new IOException(e.getMessage(), e);
    }
  }
}
