// Stand-in for JDeveloper connection manager's JdbcConnectionWrapper: a ConnectionWrapper around a plain JDBC connection.
package oracle.jdeveloper.cm;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Properties;

/**
 * Opens the descriptor's connection with its JdbcDriver class and the URL of
 * CMUtils.getUrl, passing user and password.
 */
public class JdbcConnectionWrapper implements ConnectionWrapper
{
  private final ConnectionDescriptor m_desc;
  private Connection m_conn;

  public JdbcConnectionWrapper(ConnectionDescriptor descriptor)
  {
    m_desc = descriptor;
  }

  public ConnectionDescriptor getDescriptor()
  {
    return m_desc;
  }

  public synchronized Object getPresentation(String presentation) throws CMException
  {
    if (!"JDBC".equals(presentation))
    {
      throw new CMException("No presentation " + presentation + " for connection " + m_desc.getConnectionName());
    }
    if (m_conn == null)
    {
      m_conn = open();
    }
    return m_conn;
  }

  public Iterator getPresentationIterator()
  {
    return Collections.singletonList("JDBC").iterator();
  }

  public void testPresentation(String presentation) throws CMException
  {
    if (!"JDBC".equals(presentation))
    {
      throw new CMException("No presentation " + presentation + " for connection " + m_desc.getConnectionName());
    }
    try
    {
      open().close();
    }
    catch (SQLException e)
    {
      throw new CMException(e);
    }
  }

  public synchronized void closeConnection()
  {
    if (m_conn != null)
    {
      try
      {
        m_conn.close();
      }
      catch (SQLException e)
      {
        // already gone
      }
      m_conn = null;
    }
  }

  private Connection open() throws CMException
  {
    String url = CMUtils.getUrl("JDBC", m_desc);
    if (url == null)
    {
      throw new CMException("No URL for connection " + m_desc.getConnectionName());
    }
    Properties props = new Properties();
    if (m_desc.getUsername() != null)
    {
      props.setProperty("user", m_desc.getUsername());
    }
    if (m_desc.getPassword() != null)
    {
      props.setProperty("password", m_desc.getPassword());
    }
    try
    {
      String driver = m_desc.getJdbcDriver();
      if (driver != null)
      {
        Class.forName(driver);
      }
      return DriverManager.getConnection(url, props);
    }
    catch (ClassNotFoundException e)
    {
      throw new CMException("Unable to find driver: " + e.getMessage());
    }
    catch (SQLException e)
    {
      throw new CMException(e);
    }
  }
}
