/*
 * Groups a connection's other schemas under one navigator folder. It keeps its own URL and the
 * connection name parsed from it, and takes its label and icon from the wrapped DBSchemasInstance.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultFolder;
import oracle.ide.model.Locatable;

public class OtherSchemasFolder
  extends DefaultFolder
  implements Locatable
{
  public static final String SCHEMAS_TYPE = "Schemas";
  private DBSchemasInstance m_inst;
  private String m_cName;
  private URL m_url;

  public OtherSchemasFolder(URL url, DBSchemasInstance inst)
  {
    setURL(url);
    this.m_inst = inst;
  }

  public String getShortLabel() {
    return ObjectFolder.getShortLabel(this.m_inst);
  }

  public DBSchemasInstance getDBSchemasInstance() {
    return this.m_inst;
  }

  public String getConnectionName() {
    return this.m_cName;
  }

  
  public Icon getIcon()
  {
    return this.m_inst.getDescriptor().getIcon();
  }

  public URL getURL() {
    return this.m_url;
  }

  /**
   * Overridden so the URL is stored in m_url, which getURL returns. Each call also re-derives the
   * connection name.
   */
  public void setURL(URL url) {
    this.m_url = url;
    this.m_cName = DBURLFormatHelper.getConnectionName(url);
  }
}
