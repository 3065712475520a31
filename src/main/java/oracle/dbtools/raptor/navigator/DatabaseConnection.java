/*
 * Navigator node for one named database connection, whose name is the path of its sqldev.nav URL.
 * Opening and closing go to the shared Connections registry under that name. Open failures are
 * wrapped as ExceptionWrapper, an IOException, which ConnectionFilter unwraps. The icon comes from
 * the connection type registered with NavigatorHook, falls back to db.png, and is cached per node.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.sql.Connection;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.db.model.DatabaseNode;
import oracle.ide.model.Attributes;
import oracle.ide.model.ElementAttributes;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;

/**
 * Describes connections to databases.
 */
public final class DatabaseConnection extends AbstractConnectionNode implements DatabaseNode {
    private Icon m_icon;

  public DatabaseConnection() {
    final Attributes attributes = getAttributes();

    attributes.clear();
    // Attributes are cleared first, so CLOSEABLE and NAVIGABLE are the only ones set.
    attributes.set(ElementAttributes.CLOSEABLE | ElementAttributes.NAVIGABLE);
  }

  public DatabaseConnection(String path) {
    this();

    // The path becomes the connection name, because getConnectionName reads it back from this URL.
    setURL(URLFactory.newURL("sqldev.nav", path));
  }

  protected void closeConnection() {
    Connections.getInstance().closeConnection(getConnectionName());
  }

    protected Connection openConnection() throws IOException {
        try {
            return Connections.getInstance().getConnection(getConnectionName());
        } catch (CMException e) {
            // Both checked CM failures and runtime failures become one IOException type. Callers
            // reach the original through getCause.
            throw new ExceptionWrapper(e);
        } catch (RuntimeException e) {
            throw new ExceptionWrapper(e);
        }
    }

  public String getConnectionName() {
    return URLFileSystem.getPath(getURL());
  }

  public String getShortLabel() {
    return super.getShortLabel();
  }

  @Override
public Icon getIcon() {
    // Resolved once per node, so a later change to the connection's type does not change this
    // node's icon.
    if (m_icon == null) {
        m_icon = loadIcon(getConnectionName());
    }
    return m_icon;
  }

    /**
     * Falls back in order: no descriptor, no RaptorConnectionType entry, an unknown type, or a
     * type without an icon all end in db.png.
     */
    public static Icon loadIcon(String connectionName) {
        Icon result = null;
        ConnectionDescriptor cd = Connections.getInstance().getConnectionInfo(connectionName);
        if (cd != null) {
            String conType = (String)cd.get("RaptorConnectionType");
            if (conType != null) {
                // If we have a connection type element then find its icon
                // if the connection type does not specify an icon then default to generic database icon
                ConnectionType ct = NavigatorHook.getConnectionType(conType);
                if (ct!=null) {
                    result = ct.getIcon();
                }
            }
        }
        if (result==null) {
            // couldn't find Connection type icon so default to database one
            result = RaptorImage.getIcon("db.png");        
        }
        return result;
    }

 
  @Override
public String getToolTipText() {
    Connections.getInstance().getConnectionInfo(getConnectionName());

    boolean isOpen = Connections.getInstance().isConnectionOpen(getConnectionName());
    // For a connection named HR this gives "HR Connected" when open and "HR " with a trailing
    // space when closed.
    return getConnectionName() + " " + (isOpen ? "Connected" : "");
  }

    /**
     * Uses the superclass tooltip, not the connected-state text built above.
     */
    public String getLongLabel() {
        return super.getToolTipText();
    }
}
