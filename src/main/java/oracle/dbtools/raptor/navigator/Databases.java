/*
 * Maintains the single "Connections" navigator folder, whose children are connection nodes, one
 * per connection name known to Connections. Opening the folder fills its children from the current
 * names and then registers the folder as a connection listener, so later additions and removals
 * arrive as events. Closing the folder unregisters it. Nodes are found or created through
 * NodeFactory by a URL built from the connection name, and each node's icon overlay is validated
 * as it is added.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.connections.ConnectionEvent;
import oracle.dbtools.raptor.connections.ConnectionListener;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.DefaultContainer;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.jdeveloper.cm.ConnectionDescriptor;

public class Databases extends DefaultContainer implements ConnectionListener {
  /**
   * Created lazily by getInstance, whose synchronization keeps two concurrent first calls from
   * building two folders.
   */
  private static Databases INSTANCE;

  /**
   * Get the only instance of the Databases "folder".
   * 
   * @return the Databases singleton
   */
  public synchronized static Databases getInstance() {
    if (INSTANCE == null) {
      INSTANCE = new Databases();
    }
    return INSTANCE;
  }

  /**
   * Use getInstance()
   */
  private Databases() {
    // Intentionally left blank
  }

  public String getShortLabel() {
    return "Connections";
  }

  public Icon getIcon() {
    return RaptorImagesArb.getIcon(RaptorImagesArb.CONNECTIONS_FOLDER);
  }

  protected void openImpl() throws IOException {
    Connections connections = Connections.getInstance();
    // Children are added while holding the _children lock. The listener is registered only after
    // this initial fill, so later events apply to an already populated list.
    synchronized (_children) {
      String[] connections_names = connections.getConnNames();
      for (String s : connections_names) {
        // Null when the node class cannot be instantiated, and such names are skipped.
        DatabaseConnection conn = this.getConnectionNode(s, true);
        if (conn != null) {
          updateOverlaysForNode(conn);
          _children.add(conn);
        }
      }
    }
    connections.addConnectionListener(this);
  }

  /**
   * True only for the JDBC, ORACLE_LITE, JDBC_ODBC and OTHER_JDBC connection types. A name with no
   * descriptor yields false.
   */
  private static boolean isJDBCConnection(String s) {
    boolean ret = false;
    ConnectionDescriptor d = Connections.getInstance().getConnectionInfo(s);
    if (d != null) {
      String connType = d.getConnectionType();
      ret = "JDBC".equals(connType) || "ORACLE_LITE".equals(connType) ||
        "JDBC_ODBC".equals(connType) || "OTHER_JDBC".equals(connType);
    }
    return ret;
  }

  /**
   * With create true, an existing node is returned or a new one is made. With false, only an
   * existing node is returned, so handling a removal does not create a node just to drop it.
   * Reflection failures during creation are swallowed and give null.
   */
  static DatabaseConnection getConnectionNode(String s, boolean create) {
    DatabaseConnection conn = null;
    // This "sqldev.nav" URL, keyed by the connection name, is what NodeFactory uses to look up the
    // node for that connection.
    URL url = URLFactory.newURL("sqldev.nav", s);
    try {
      conn = create ? (DatabaseConnection) NodeFactory.findOrCreate(DatabaseConnection.class, url) :
             (DatabaseConnection) NodeFactory.find(url);
    } catch (IllegalAccessException e) {
      // node could not be created; return null
    } catch (InstantiationException e) {
      // node could not be created; return null
    }
    return conn;
  }

  protected void closeImpl() throws IOException {
    Connections connections = Connections.getInstance();
    connections.removeConnectionListener(this);
  }

  /**
   * {@inheritDoc}
   */
  public void markDirty(boolean b) {
  }

  /**
   * {@inheritDoc}
   */
  public void connectionAdded(ConnectionEvent connectionEvent) {
    String s = connectionEvent.getConnectionName();
    // Connections of other types get no node in this folder.
    if (isJDBCConnection(s)) {
      DatabaseConnection connection = getConnectionNode(s, true);
      if (connection != null) {
        // Update recently added node overlay as well
        updateOverlaysForNode(connection);
        add(connection, true);
      }
    }
  }

    /**
     * Validates and repaints the icon overlay of the given connection node.
     */
  private void updateOverlaysForNode(DatabaseConnection recentConn) {
      //update overlays on the connection node
      IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();
      // With no tracker, overlays are skipped and the caller still adds the node.
      if (tracker!=null)
      {
          tracker.validateOverlay(recentConn);
          tracker.repaintOverlays();
      }
   }

  /**
   * {@inheritDoc}
   */
  public void connectionModified(ConnectionEvent connectionEvent) {
    // ignore
  }

  /**
   * {@inheritDoc}
   */
  public void connectionOpened(ConnectionEvent connectionEvent) {
    // Intentionally left blank
  }

  /**
   * {@inheritDoc}
   */
  public void connectionClosed(ConnectionEvent connectionEvent) {
    // Intentionally left blank
  }

  /**
   * {@inheritDoc}
   */
  public void connectionRenamed(ConnectionEvent connectionEvent) {
    // Intentionally left blank
  }

  /**
   * {@inheritDoc}
   */
  public void connectionRemoved(ConnectionEvent connectionEvent) {
    DatabaseConnection conn = getConnectionNode(connectionEvent.getConnectionName(), false);
    if (conn != null) {
      // close the connection node if it is open.
      if (conn.isOpen()) {
      // An open node is closed through the IDE close-node command before removal. Any failure of
      // that command is ignored, so the node is still removed from the folder.
      Command command = CommandProcessor.createCommand("oracle.ide.cmd.CloseNodeCommand",
                                                       Context.newIdeContext(conn));
      try {
          CommandProcessor.getInstance().invoke(command);
      } catch (Exception e) {
      }
      }
      remove(conn, true);
    }
  }

}
