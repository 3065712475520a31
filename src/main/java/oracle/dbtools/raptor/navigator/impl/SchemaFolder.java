/*
 * Navigator folder for one schema of a connection. setURL parses the connection, catalog and
 * schema from the URL and keeps them with the URL itself. The schema, connection name and catalog
 * are answered from those fields, and every other property is read from or written to the wrapped
 * DBSchemaInstance.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultFolder;

public class SchemaFolder
  extends DefaultFolder
  implements DatabaseElement
{
  private String m_cName;
  private String m_catalog;
  private String m_schema;
  private URL m_url;
  private DBSchemaInstance m_inst;

  public SchemaFolder(URL url, DBSchemaInstance inst, String connectionType)
  {
    setURL(url);
    this.m_inst = inst;
    // setProperty writes through to m_inst, so the instance must be assigned before this call or
    // it fails. The value is later read back through the delegated branch of getProperty.
    setProperty("ConnectionType", connectionType);   // set the connection type
  }

  
  public DBSchemaInstance getSchemaInstance()
  {
    return this.m_inst;
  }

  public String getShortLabel() {
    return this.m_schema;
  }

  public void setProperty(String name, Object val) {
    this.m_inst.setProperty(name, val);
  }

  /**
   * ConnectionType is not intercepted, so it is answered by the schema instance.
   */
  public Object getProperty(String name) {
    Object result = null;
    if ("SCHEMA".equals(name)) {
      result = this.m_schema;
    } else if ("ConnectionName".equals(name)) {
      result = this.m_cName;
    } else if ("CATALOG".equals(name)) {
      result = this.m_catalog;
    } else {
      result = this.m_inst.getProperty(name);
    }
    return result;
  }

  public URL getURL() {
    return this.m_url;
  }

  /**
   * super.setURL is not called; the URL lives only in m_url, which getURL returns.
   */
  public void setURL(URL url) {
    this.m_cName = DBURLFormatHelper.getConnectionName(url);
    this.m_catalog = DBURLFormatHelper.getCatalog(url);
    this.m_schema = DBURLFormatHelper.getSchema(url);
    this.m_url = url;
  }

  
  public Icon getIcon()
  {
    return this.m_inst.getDescriptor().getIcon();
  }
}
