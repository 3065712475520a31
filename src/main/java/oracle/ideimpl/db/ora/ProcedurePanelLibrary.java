/*
 * Configures the procedure editor as one parameters page inside a PlSqlTabbedPanel. The page is
 * checked by PlSqlParametersVerifier, and editing starts from a new Procedure. String 312 is used
 * both for the registered panel and for the only title returned, so the listed page is the one the
 * constructor added.
 */
package oracle.ideimpl.db.ora;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.plsql.PlSqlParametersPanel;
import oracle.ide.db.panels.plsql.PlSqlTabbedPanel;
import oracle.ide.db.verifiers.PlSqlParametersVerifier;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Procedure;

public class ProcedurePanelLibrary extends PanelLibrary
{
  public ProcedurePanelLibrary()
  {
    super("PROCEDURE");
    // The parameters panel carries its own PLSQL_PARAMETERS help ID, so createMainPanel sets no
    // help ID on the tabbed panel, unlike PackagePanelLibrary.
    addPanel(UIArb.getString(312), PlSqlParametersPanel.class, 
             OracleHelpIDs.PLSQL_PARAMETERS);
  }
  
  protected Traversable createMainPanel(Traversable parent, Navigable[] children, 
                                        String defaultKey)
  {
    return new PlSqlTabbedPanel(parent, children);
  }
  
  public String getCreateText()
  {
    return UIArb.getString(46);
  }
  
  public String getCreateTitle()
  {
    return UIArb.getString(314);
  }
  
  public String getEditTitle()
  {
    return null;
  }
  
  protected List<String> getTitles(DBObject object, DBObjectProvider provider, boolean isEdit)
  {
    // Returns the same single title for create and edit; it matches the title passed to addPanel
    // in the constructor.
    return Arrays.asList(new String []{UIArb.getString(312)});
  }
  
  protected Map<String, Class> getVerifiers(boolean isEdit)
  {
    Map<String, Class> verifiers = new HashMap<String, Class>();
    // isEdit is ignored, so the same verifier is registered under the SchemaObjectInfoVerifier key
    // in both modes.
    verifiers.put("SchemaObjectInfoVerifier", PlSqlParametersVerifier.class);
    return verifiers;
  }
  
  protected DBObject newDBObject(DBObject object)
  {
    return new Procedure();
  }
  public Dimension getSize() 
  {
    return OracleDBEditorFactory.SMALL_DIALOG_SIZE;
  }
}
