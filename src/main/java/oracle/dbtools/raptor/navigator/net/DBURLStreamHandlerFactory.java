package oracle.dbtools.raptor.navigator.net;

import java.net.URL;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.raptor.utils.Connections;

/**
 * The content of sqldev.nav URLs that name a PL/SQL unit of an Oracle connection: its source as
 * the dictionary (ALL_SOURCE) holds it.
 */
public final class DBURLStreamHandlerFactory
{
  private static final Logger LOGGER = Logger.getLogger(DBURLStreamHandlerFactory.class.getName());

  private static final String SOURCE_SQL =
    "SELECT text FROM sys.all_source WHERE owner = ? AND name = ? AND type = ? ORDER BY line";

  /** The types whose source ALL_SOURCE holds (as DBURLFileSystemHelper.exists opens them). */
  private static final String[] SOURCE_TYPES =
    { "PACKAGE", "PACKAGE BODY", "TYPE", "TYPE BODY", "FUNCTION", "PROCEDURE", "TRIGGER" };

  private DBURLStreamHandlerFactory()
  {
  }

  /**
   * @return whether the URL names a PL/SQL unit of an Oracle connection
   */
  public static boolean isOracleSource(URL url)
  {
    if (!DBURLFormatHelper.isDBURL(url))
    {
      return false;
    }
    String type = DBURLFormatHelper.getBaseType(url);
    boolean source = false;
    for (String t : SOURCE_TYPES)
    {
      source |= t.equals(type);
    }
    return source && DBURLFormatHelper.getName(url) != null &&
           Connections.getInstance().isOracle(DBURLFormatHelper.getConnectionName(url));
  }

  /**
   * Reads the unit's source from the dictionary over the URL's connection.
   *
   * @return the source, or null if the dictionary holds none for it (or it cannot be read)
   */
  public static char[] fetchSource(URL url)
  {
    String connName = DBURLFormatHelper.getConnectionName(url);
    Connection conn;
    try
    {
      conn = Connections.getInstance().getConnection(connName);
    }
    catch (Exception e)
    {
      LOGGER.log(Level.WARNING, "No connection " + connName + ": " + e.getMessage());
      return null;
    }
    if (conn == null || !Connections.getInstance().lock(conn))
    {
      return null;
    }
    try
    {
      return fetchSource(conn, DBURLFormatHelper.getSchema(url), DBURLFormatHelper.getName(url),
                         DBURLFormatHelper.getBaseType(url));
    }
    catch (SQLException e)
    {
      LOGGER.log(Level.WARNING, "Cannot read the source of " + url + ": " + e.getMessage());
      return null;
    }
    finally
    {
      Connections.getInstance().unlock(conn);
    }
  }

  static char[] fetchSource(Connection conn, String owner, String name, String type) throws SQLException
  {
    PreparedStatement stmt = conn.prepareStatement(SOURCE_SQL);
    try
    {
      stmt.setString(1, owner);
      stmt.setString(2, name);
      stmt.setString(3, type);
      ResultSet rs = stmt.executeQuery();
      StringBuilder sb = new StringBuilder();
      boolean any = false;
      while (rs.next())
      {
        any = true;
        String text = rs.getString(1);
        if (text != null)
        {
          sb.append(text);
        }
      }
      rs.close();
      return any ? sb.toString().toCharArray() : null;
    }
    finally
    {
      stmt.close();
    }
  }
}
