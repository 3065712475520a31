/*
 * Sets up the editor used to create XML schema objects. It lists no panel titles and no verifiers,
 * and makes a new XMLSchema as the object being edited. It uses a fixed dialog size and wraps the
 * main traversable and the navigables passed in by the base class in an XMLSchemaTabbedPanel.
 * getEditTitle returns null, so only the create path has a title.
 */
package oracle.ideimpl.db.ora;

import java.awt.Dimension;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.XMLSchemaTabbedPanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.ora.XMLSchema;

public class XMLSchemaPanelLibrary extends PanelLibrary 
{

  public XMLSchemaPanelLibrary()
  {
    super("XML SCHEMA");
  }

 
  @Override
  public String getCreateText()
  {
    return UIArb.getString(48);
  }

  /**
   * Get the edit title of this library; there is none.
   */
  @Override
  public String getEditTitle()
  {
    return null;
  }

  /**
   * Get the create title of this library.
   */  
  @Override
  public String getCreateTitle()
  {
    return UIArb.getString(717);
  }

  
  @Override
  protected List<String> getTitles(DBObject context, DBObjectProvider prov, boolean create)
  {
    // The list is empty, so there are no titled panels to build; the tabbed panel from
    // createMainPanel carries the content.
    return Collections.emptyList();
  }

  @Override
  protected Map getVerifiers(boolean create)
  {
    return null;
  }

  @Override
  protected DBObject newDBObject(DBObject context)
  {
    return new XMLSchema();
  }

  @Override
  public Dimension getSize()
  {
    // The size constant is shared with OracleDBEditorFactory and is meant for dialogs without
    // panels.
    return OracleDBEditorFactory.NO_PANELS_DIALOG_SIZE;
  }

  @Override
  protected Traversable createMainPanel(Traversable main, Navigable[] nav,
                                        String defaultKey)
  {
    final XMLSchemaTabbedPanel xmlTab = new XMLSchemaTabbedPanel(main, nav); 
    // The help ID is set on the tabbed panel itself, because no listed panel carries one.
    xmlTab.setHelpID("f1_dbcreatexmlschemainfo_html");
    return xmlTab;
  }
  
  /**
   * Returns a unique name within the editor; always returns "schema1".
   * @param xmlSchemaName
   * @return "schema1"
   */
  @Override
  protected String getUniqueName(String xmlSchemaName)
  {   
    return "schema1";
  }
  
} // XMLSchemaPanelLibrary
