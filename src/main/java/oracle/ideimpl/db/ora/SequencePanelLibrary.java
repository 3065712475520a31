/*
 * Configures the sequence editor as a single SequencePanel titled by string 33 and validated by
 * SequenceInfoVerifier in both create and edit mode. New sequences start from an empty Sequence.
 * Unlike the PL/SQL editors, it supplies an edit title and uses the small dialog size.
 */
package oracle.ideimpl.db.ora;

import java.awt.Dimension;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.SequencePanel;
import oracle.ide.db.verifiers.SequenceInfoVerifier;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Sequence;

public class SequencePanelLibrary extends PanelLibrary
{
  public SequencePanelLibrary()
  {
    super("SEQUENCE");
    
    addPanel(UIArb.getString(33), SequencePanel.class, 
             OracleHelpIDs.SEQUENCE_INFO);
    
  }
  
  protected List<String> getTitles(DBObject object, DBObjectProvider provider, boolean isEdit)
  {
    // Returns one title, the same string given to addPanel, so the single page is listed whether
    // the sequence is being created or edited.
    return Arrays.asList(new String[] {UIArb.getString(33)});
  }
  protected Map<String, Class> getVerifiers(boolean isEdit)
  {
    // The map is built the same way for both modes, because isEdit is not consulted.
    Map<String, Class> verifiers = new HashMap();
    verifiers.put("SchemaObjectInfoVerifier", 
               SequenceInfoVerifier.class);
    
    return verifiers;
  }
  protected DBObject newDBObject(DBObject object)
  {
    return new Sequence();
  }
  
  public String getCreateText()
  {
    return UIArb.getString(36);
  }
  
  public String getCreateTitle()
  {
    return UIArb.getString(225);
  }
  
  public String getEditTitle()
  {
    return UIArb.getString(226);
  }
  
  public Dimension getSize() 
  {
    return OracleDBEditorFactory.SMALL_DIALOG_SIZE;
  }
}
