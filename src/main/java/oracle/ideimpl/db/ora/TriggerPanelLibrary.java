/*
 * Configures the trigger editor as one TriggerPanel shown inside a PlSqlTabbedPanel. When the
 * starting object is a table or a view, newDBObject presets the trigger's base type and table name
 * from it. The trigger page is listed, and CreateTriggerVerifier applied, only when creating. When
 * editing, the title list is null and the verifier key maps to null.
 */
package oracle.ideimpl.db.ora;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.plsql.PlSqlTabbedPanel;
import oracle.ide.db.panels.trigger.TriggerPanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ideimpl.db.ora.verifiers.CreateTriggerVerifier;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Table;
import oracle.javatools.db.Trigger;
import oracle.javatools.db.View;

public class TriggerPanelLibrary extends PanelLibrary
{

  public TriggerPanelLibrary()
  {
    // Passes null tags; the protected constructor lets subclasses pass their own tags instead.
    this(null);
  }
  protected TriggerPanelLibrary(Map<String, String> tags)
  {
    super("TRIGGER", tags);
    
    addPanel(UIArb.getString(584), TriggerPanel.class, 
             OracleHelpIDs.TRIGGER_CREATE);
  }
  
  @Override
  protected DBObject newDBObject(DBObject object) 
  {
    Trigger trigger = new Trigger();
    // A null object, or one that is neither a Table nor a View, leaves the new Trigger exactly as
    // its constructor made it.
    if (object != null) {
      if (object instanceof Table) {
        trigger.setBaseType(Trigger.BaseType.TABLE);
        trigger.setTableName(object.getName());
      } else if (object instanceof View) {
        trigger.setBaseType(Trigger.BaseType.VIEW);
        // A view's name is also stored through setTableName, and the base type VIEW is what
        // distinguishes it from a table.
        trigger.setTableName(object.getName());
      }
    }
    return trigger;
  }
  
    @SuppressWarnings("unchecked")
  protected Map<String, Class> getVerifiers(boolean isEdit)
  {
    Map<String, Class> verifiers = new HashMap<String, Class>();
    // The key is present in both modes; when editing it maps to null rather than being omitted
    // from the map.
    verifiers.put("SchemaObjectInfoVerifier", isEdit ? null : CreateTriggerVerifier.class);
    return verifiers;
  }
  protected List<String> getTitles(DBObject object, DBObjectProvider provider, boolean isEdit)
  {
    List<String> titles = null;
        
    if (!isEdit) {
      // titles are only listed when creating a trigger
      titles = new ArrayList();
      titles.add(UIArb.getString(584));
    }
    // Returns null when editing and a one-entry list when creating.
    return titles;
  }
  public String getCreateText()
  {
    return UIArb.getString(43);
  }
  
  public String getEditTitle()
  {
    return null;
  }
  
  public String getCreateTitle()
  {
    return UIArb.getString(583);
  }
  public Dimension getSize()
  {
    return OracleDBEditorFactory.MEDIUM_DIALOG_SIZE;
  }
  protected Traversable createMainPanel(Traversable parent, Navigable[] children, String defaultKey)
  {
    return new PlSqlTabbedPanel(parent, children);
  }
}
