/*
 * Represents one database object in the navigator tree, such as a table or view. setURL splits the
 * object URL into name, connection, base type and schema, and caches them in fields.
 * setNodeInstance attaches the DBObjectInstance that supplies the icon, labels, tooltip and every
 * property other than the four URL-derived keys. The icon, label, tooltip and delegated property
 * methods all dereference m_node, so setNodeInstance must run before any of them.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.util.ModelUtil;

public class ObjectNode
  extends Node
  implements DatabaseNode
{
  private String m_name;
  private String m_cName;
  private String m_type;
  private String m_schema;
  private DBObjectInstance m_node;
  private boolean m_isFolder;
  private static final String LONG_DISPLAY_FORMAT = "{0} {1}.{2}@{3}";

  public ObjectNode()
  {
    // This first guess uses only whether a child filter factory is registered for the runtime
    // class; setNodeInstance narrows it once the descriptor is known.
    this.m_isFolder = (DatabaseNavigatorManager.getInstance().getChildFilterFactoryForType(getClass()) != null);
  }

  
  public void setURL(URL url)
  {
    super.setURL(url);
    this.m_name = DBURLFormatHelper.getName(url);
    this.m_cName = DBURLFormatHelper.getConnectionName(url);
    this.m_type = DBURLFormatHelper.getBaseType(url);
    this.m_schema = DBURLFormatHelper.getSchema(url);
  }

  public void setNodeInstance(DBObjectInstance nodeInstance)
  {
    // The previous instance is kept for comparison, so the first assignment, where it is null,
    // fires no structure or overlay event.
    DBObjectInstance dbObjectInstance = this.m_node;
    this.m_node = nodeInstance;
    if ((dbObjectInstance != null) && (ModelUtil.areDifferent(dbObjectInstance, this.m_node))) {
      UpdateMessage.fireStructureChanged(this);
      // The overlay is revalidated only when the INVALID flag itself changes; with no tracker
      // registered this step is skipped.
      if (ModelUtil.areDifferent(dbObjectInstance.getProperty("INVALID"), 
        this.m_node.getProperty("INVALID"))) {
        IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();
        if (tracker != null) {
          tracker.validateOverlay(this);
          tracker.repaintOverlays();
        }
      }
    }
    
    // Recomputed on every call, including the first: the node is a folder only if a factory exists
    // and the descriptor lists child types. A null nodeInstance fails here, and the descriptor
    // must be a DatabaseObject.
    this.m_isFolder = ((DatabaseNavigatorManager.getInstance().getChildFilterFactoryForType(getClass()) != null) && 
      (((DatabaseObject)this.m_node.getDescriptor()).getChildTypes() != null));
  }

  public DBObjectInstance getNodeInstance()
  {
    return this.m_node;
  }

  
  
  public Icon getIcon()
  {
    return this.m_node.getDescriptor().getIcon();
  }

  public void setProperty(String name, Object val) {
    this.m_node.setProperty(name, val);
  }

  public Object getProperty(String name) {
    Object result = null;
    
    // Four keys are answered from URL-derived fields; any other key, including NAME, goes to the
    // node instance.
    if ("INTERNAL_NAME".equals(name)) {
      result = this.m_name;
    } else if ("SCHEMA".equals(name)) {
      result = this.m_schema;
    } else if ("TYPE".equals(name))
    {
      result = this.m_type;
    } else if ("ConnectionName".equals(name)) {
      result = this.m_cName;
    } else {
      result = this.m_node.getProperty(name);
    }
    return result;
  }

  public String getToolTipText() {
    // A null or empty TOOLTIP falls back to the default long display.
    return (this.m_node.getProperty("TOOLTIP") != null) && (!this.m_node.getProperty("TOOLTIP").equals("")) ? 
      (String)this.m_node.getProperty("TOOLTIP") : 
      getDefaultLongDisplay(getURL(), getShortLabel());
  }

  /**
   * With type TABLE, schema HR, short label EMP and connection dev, this gives "TABLE HR.EMP@dev".
   * A non-null shortName wins over the name in the URL.
   */
  public static String getDefaultLongDisplay(URL u, String shortName) {
    String cName = DBURLFormatHelper.getConnectionName(u);
    String type = DBURLFormatHelper.getBaseType(u);
    String schema = DBURLFormatHelper.getSchema(u);
    String name = shortName != null ? shortName : DBURLFormatHelper.getName(u);
    return MessageFormat.format("{0} {1}.{2}@{3}", new Object[] { type, schema, name, cName });
  }

  public String getLongLabel() {
    return (this.m_node.getProperty("LONG_NAME") != null) && (!this.m_node.getProperty("LONG_NAME").equals("")) ? 
      (String)this.m_node.getProperty("LONG_NAME") : 
      getDefaultLongDisplay(getURL(), getShortLabel());
  }

  public boolean mayHaveChildren()
  {
    return this.m_isFolder;
  }
  
  public String getConnectionName() {
    return this.m_cName;
  }

  /**
   * A non-empty SHORT_NAME is preferred; otherwise the name parsed from the URL is used.
   */
  public String getShortLabel() {
    String result = null;
    if ((this.m_node.getProperty("SHORT_NAME") != null) && 
      (!this.m_node.getProperty("SHORT_NAME").equals(""))) {
      result = (String)this.m_node.getProperty("SHORT_NAME");
    } else {
      result = this.m_name;
    }
    return result;
  }
}
