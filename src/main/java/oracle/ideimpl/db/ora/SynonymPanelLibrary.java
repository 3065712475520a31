/*
 * Configures the synonym editor much like the sequence editor. It has one SynonymPanel under
 * string 33, SynonymInfoVerifier for create and edit, an empty Synonym as the starting object, and
 * the small dialog size. It also overrides getHeader so that NameAndPublicSchemaEditor is the
 * header class.
 */
package oracle.ideimpl.db.ora;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.controls.NameAndPublicSchemaEditor;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.SynonymPanel;
import oracle.ide.db.verifiers.SynonymInfoVerifier;
import oracle.ide.panels.Traversable;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Synonym;

public class SynonymPanelLibrary  extends PanelLibrary
{
  public SynonymPanelLibrary()
  {
    super("SYNONYM");
    addPanel(UIArb.getString(33), SynonymPanel.class, 
             OracleHelpIDs.SYNONYM_INFO);
  }

  protected List<String> getTitles(DBObject object, DBObjectProvider provider, boolean isEdit)
  {
    // Returns a single title that matches the panel added in the constructor, regardless of mode
    // or provider.
    return Arrays.asList(new String[] {UIArb.getString(33)});
  }

  protected Map<String, Class> getVerifiers(boolean isEdit)
  {
    Map<String, Class> verifiers = new HashMap();
    // The verifier is the same in both modes because isEdit is not read.
    verifiers.put("SchemaObjectInfoVerifier", 
               SynonymInfoVerifier.class);
    return verifiers;
  }

  protected DBObject newDBObject(DBObject object)
  {
    return new Synonym();
  }

  public String getCreateText()
  {
    return UIArb.getString(37);
  }

  public String getCreateTitle()
  {
    return UIArb.getString(237);
  }

  public String getEditTitle()
  {
    return UIArb.getString(238);
  }

  public Dimension getSize() 
  {
    return OracleDBEditorFactory.SMALL_DIALOG_SIZE;
  }
  
  /**
   * Supplies NameAndPublicSchemaEditor as the header that goes with the synonym page.
   */
  protected Class <? extends Traversable>getHeader() {
    return NameAndPublicSchemaEditor.class; 
  }
}
