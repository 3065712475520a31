package oracle.ideimpl.db.ora;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.panels.sql.SQLQueryEditDialog;
import oracle.ide.db.panels.view.ViewInfoPanel;
import oracle.ideimpl.db.ora.verifiers.CreateViewVerifier;
import oracle.ideimpl.db.ora.verifiers.EditViewVerifier;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.View;
import oracle.javatools.db.sql.NonDeclarativeSQLQuery;

/**
 * PanelLibrary for VIEW(S). Contains panels for generic VIEW management.
 */
public class ViewPanelLibrary extends PanelLibrary 
{      

  /**
   * No-arg constructor.
   */ 
  public ViewPanelLibrary()
  {
    // No init data is passed, so the library holds only the panels added in the other constructor.
    this(null);
  }

  /**
   * Constructor - creates this library populated with all panels
   * for create/edit operations.
   * @param initData the map of data used to initialize this library.
   */  
  protected ViewPanelLibrary(Map<String, String> initData)
  {
    super("VIEW", initData);
    
    addPanel(UIArb.getString(149), ViewInfoPanel.class, "f1_dbviewwizardviewinfo_html");
    // The dialog is kept only long enough to take its master navigable, which becomes the query
    // page.
    SQLQueryEditDialog dialog = new SQLQueryEditDialog();
    addNavigable(UIArb.getString(224), dialog.getMasterNavigable());          
  }

  /** {@inheritDoc} */
  @Override
  protected List getTitles(DBObject context, DBObjectProvider prov, boolean create)
  {
    // The create flag is ignored, so create and edit list the same two pages: query first, then
    // view info. These titles must match the names given to addPanel and addNavigable.
    List titles = new ArrayList();
    titles.add(UIArb.getString(224));
    titles.add(UIArb.getString(149));
    return titles;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  protected List<String> getSimpleTitles()
  {
    List titles = new ArrayList();
    titles.add(UIArb.getString(224));
    titles.add(UIArb.getString(93));
    return titles;
  }
  
  /** {@inheritDoc} */
  @Override
  protected Map<String, Class> getVerifiers(boolean edit)
  {
    final Map<String, Class> map = new HashMap<String, Class>();    
    // Only the schema-object info key is mapped. Edit mode uses the verifier for existing views
    // instead of the create one.
    map.put("SchemaObjectInfoVerifier", edit ? EditViewVerifier.class : CreateViewVerifier.class);
    return map;
  }

  /* (non-Javadoc)
   * @see oracle.ide.db.panels.PanelLibrary#newDBObject(oracle.javatools.db.DBObject)
   */
  @Override
  protected DBObject newDBObject(DBObject context)
  {
    final View ov = new View();
    // A new view starts with a non-declarative query object rather than no query.
    ov.setSQLQuery(new NonDeclarativeSQLQuery());
    return ov;
  }

  /**
   * Get the edit title of this library.
   */
  @Override
  public String getEditTitle()
  {
    return UIArb.getString(564);
  }

  /**
   * Get the create title of this library.
   */  
  @Override
  public String getCreateTitle()
  {
    return UIArb.getString(563);
  }

  /**
   * Get text displayed in create wizard in titled border.
   */  
  @Override
  public String getCreateText()
  {
    return UIArb.getString(40);
  }


}
