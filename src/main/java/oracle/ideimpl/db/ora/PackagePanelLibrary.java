/*
 * Configures the PL/SQL package editor, whose constructor adds no sub-panels. The dialog is
 * therefore a single PlSqlTabbedPanel that carries the package help ID. New packages start from an
 * empty Package object, and no verifiers or edit title are supplied.
 */
package oracle.ideimpl.db.ora;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.plsql.PlSqlTabbedPanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;

public class PackagePanelLibrary  extends PanelLibrary
{
  public PackagePanelLibrary()
  {
    super("PACKAGE");
  }
  @Override
  protected Traversable createMainPanel(Traversable parent, Navigable[] children, String defaultKey)
  {
    PlSqlTabbedPanel panel = new PlSqlTabbedPanel(parent, children);
    // The help ID is set on the main panel itself, because no child panel is added here that could
    // carry one.
    panel.setHelpID(OracleHelpIDs.PACKAGE_CREATE);
    return panel;
  }
  
  public String getCreateText()
  {
    return UIArb.getString(45);
  }
  
  public String getCreateTitle()
  {
    return UIArb.getString(313);
  }
  
  public String getEditTitle()
  {
    return null;
  }
  
  @SuppressWarnings("unchecked")
  protected List<String> getTitles(DBObject object, DBObjectProvider provider, boolean isEdit)
  {
    // Returns an empty list for both create and edit, so no titled pages are listed in either
    // mode.
    return new ArrayList();
  }
  
  @SuppressWarnings("unchecked")
  protected Map<String, Class> getVerifiers(boolean isEdit)
  {
    return null;
  }
  
  protected DBObject newDBObject(DBObject object)
  {
    // The object passed in is ignored; every new package starts empty.
    return new oracle.javatools.db.Package();
  }
  public Dimension getSize() 
  {
    // This is the dialog size constant for editors without panels, which matches the empty title
    // list.
    return OracleDBEditorFactory.NO_PANELS_DIALOG_SIZE;
  }

}
