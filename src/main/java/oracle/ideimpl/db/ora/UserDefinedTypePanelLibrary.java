/*
 * Configures the editor for user-defined types. No panels are added, so the dialog is a
 * PlSqlTabbedPanel with the UDT_CREATE help ID and NewUserDefinedTypePanel as its header. Creation
 * starts from an empty ObjectType, and there are no verifiers in either mode.
 */
package oracle.ideimpl.db.ora;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.plsql.NewUserDefinedTypePanel;
import oracle.ide.db.panels.plsql.PlSqlTabbedPanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.datatypes.ObjectType;

public class UserDefinedTypePanelLibrary extends PanelLibrary
{
  public UserDefinedTypePanelLibrary()
  {
    super("TYPE");
  }
  public Class <? extends Traversable>getHeader()
  {
    // This header is the only type-specific panel, because the constructor adds none.
    return NewUserDefinedTypePanel.class;
  }
  
  protected Traversable createMainPanel(Traversable parent, Navigable[] children, String defaultKey)
  {
    PlSqlTabbedPanel panel = new PlSqlTabbedPanel(parent, children);
    panel.setHelpID(OracleHelpIDs.UDT_CREATE);
    return panel;
  }

  protected List<String> getTitles(DBObject object, DBObjectProvider provider, boolean isEdit)
  {
    // Editing gives null, while creating gives an empty list, since no titled pages exist.
    if (isEdit) 
      return null;
        
    return new ArrayList();
  }
  
  @SuppressWarnings("unchecked")
  protected Map<String, Class> getVerifiers(boolean isEdit)
  {
    return null;
  }
  protected DBObject newDBObject(DBObject object)
  {
    // The object passed in is ignored, so the result is always a new ObjectType.
    return new ObjectType();
  }
  
  public String getCreateText()
  {
    return UIArb.getString(44);
  }
  
  public String getCreateTitle()
  {
    return UIArb.getString(297);
  }
  
  public String getEditTitle()
  {
    return null;
  }
  public Dimension getSize() 
  {
    // This is the size constant for editors without panels, as in PackagePanelLibrary.
    return OracleDBEditorFactory.NO_PANELS_DIALOG_SIZE;
  }
}
