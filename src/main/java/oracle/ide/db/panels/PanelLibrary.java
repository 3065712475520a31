package oracle.ide.db.panels;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import oracle.ide.db.controls.NameAndSchemaAdvancedEditor;
import oracle.ide.db.controls.NameAndSchemaEditor;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.TemporaryObjectID;

/**
 * Registry of navigables keyed by title. Subclasses register panels with addPanel and choose which
 * titles each dialog shows.
 */
public abstract class PanelLibrary
{

  public static final String KEY = "PANEL_LIBRARY";

  // Type
  private String m_type;

  // Flatten the panel set ?
  private boolean m_flatten;

  // Map of panel references
  private Map<String, Navigable> m_panels;

  // HelpIDs associated with names
  private Map<String, String> m_helpIDs;

  /** 
   * Default panels, these are used if a specified panel cannot be found.
   */
  private Navigable[] m_defaultPanels;

  private void initFields() {
    m_panels = new HashMap<String, Navigable>();
  }

  /**
   * Constructs a new PanelLibrary instance
   */
  protected PanelLibrary(String type) {
    this(type, null);
  }

  /**
   * Constructs a new PanelLibrary instance
   */
  protected PanelLibrary(String type, Map<String, String> helpIDs) {
    initFields();

    m_type = type;
    m_helpIDs = helpIDs;
  }

  /**
   * Return the panel library type.
   */
  public String getType() {
    return m_type;
  }


  /**
   * Set the default panels.
   */
  public final void setDefaultPanels(Navigable[] panels) {
    m_defaultPanels = panels;
  }

  /**
   * Add the default panels to the list.
   */
  private void addDefaultPanels(List<Navigable> panelList) {
    if (m_defaultPanels != null) {
      for (int i = 0; i < m_defaultPanels.length; i++) {
        panelList.add(m_defaultPanels[i]);
      }
    }
  }

  /**
   * Return the default header panel class.
   * Subclasses may override to return a different header panel.
   */
  protected Class<? extends Traversable> getHeader() {
    // A library with simple titles gets the advanced header, which can switch between panel sets.
    if (getSimpleTitles() != null) {
      return NameAndSchemaAdvancedEditor.class;
    } else {
      return NameAndSchemaEditor.class;
    }
  }

  public final Traversable getMainDialogPanel(DBObject parent, DBObjectProvider prov,
                                              DBObject object, Navigable[] navigables) {
    String defaultKey = getStartPage(object);
    Traversable header = null;

    try {
      // The header class needs a public no-argument constructor. If creating it fails, the trace
      // is printed and a null header is passed on.
      header = (Traversable)getHeader().newInstance();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return createMainPanel(header, navigables, defaultKey);
  }

  /**
   * Instantiate and return the main panel based on a header panel and a list of subsidiary
   * panels.
   * 
   * @param header Header panel
   * @param navigables The sub-panels
   * @param defaultKey key of the default panel
   * 
   * @return The instantiated panel
   */
  protected Traversable createMainPanel(Traversable header,
                                        Navigable[] navigables, String defaultKey) {
    List<Navigable> simpleNavigables = getSimpleNavigables();
    int numSimpleNavigables = (simpleNavigables == null) ? 0 : simpleNavigables.size();
    
    // The simple count becomes the MDD threshold. For example, 3 simple titles and 5 navigables
    // give an MDD tree, while 3 navigables give plain tabs. navigables must be non-null once
    // simple titles exist.
    if(numSimpleNavigables>0 && navigables.length>numSimpleNavigables) {  // ie have an advanced navigable
        return new MDDEditorPanel(header, navigables, defaultKey, numSimpleNavigables );
    }
    
    // Otherwise create a simple tab based panel 
    return new TabbedEditorPanel(header, navigables, defaultKey);
  }

  /**
   * Get the list of navigables for a create dialog
   *
   * @return The list of navigables.
   */

  public final List<Navigable> getCreateNavigables(DBObject parent, DBObjectProvider prov) {
    // Create and edit differ only in the advanced flag passed to getTitles. Neither uses the
    // by-label fallback to default panels.
    List<String> titles = getTitles(parent, prov, false);
    List<Navigable> navigables = getNavigables(titles, false);
    // Default panels are appended after the listed ones, and only when the list is non-empty.
    if (navigables != null && navigables.size() > 0) {
      addDefaultPanels(navigables);
    }
    return navigables;
  }


  /**
   * Get the list of fully verifiable panels for the main diffs editor.
   *
   * @return The verifier list.
   */
  public final Map<String, Class> getCreateVerifiers() {
    return getVerifiers(false);
  }

  /** 
   * Get the list of navigables for a advanced edit dialog
   * 
   * @return The list of navigables.
   */
  public final List<Navigable> getEditNavigables(DBObject parent, DBObjectProvider prov) {
    List<String> titles = getTitles(parent, prov, true);
    List<Navigable> navigables = getNavigables(titles, false);
    if (navigables != null && navigables.size() > 0) {
      addDefaultPanels(navigables);
    }
    return navigables;
  }

  /**
   * Get the list of fully verifiable panels for the main diffs editor.
   *
   * @return The verifier list.
   */
  public final Map<String, Class> getEditVerifiers() {
    return getVerifiers(true);
  }

  /**
   * Get the list of navigables for a simple edit dialog
   *
   * @return The list of navigables.
   */
  public final List<Navigable> getSimpleNavigables() {
    List<String> titles = getSimpleTitles();
    if (titles != null) {
      // Simple lists get no default panels appended. Instead, a title may name a default panel by
      // its short label.
      return getNavigables(titles, true);
    } else {
      return null;
    }
  }

  /**
   * Return an object suitable for inclusion in the create dialog.
   * The name and object references will be set to give the object an identity,
   * but no relationships.  The object will have a temporary object ID.
   *
   * @param schema The schema entity in which the object will be defined.
   * @param prov The DBObject provider
   * @param object The dummy object for the object provider
   * 
   * @return The newly constructed object 
   * 
   */
  public final DBObject getObjectForCreate(Schema schema, DBObjectProvider prov, DBObject object) {

    String name = getUniqueName(m_type);
    // The locally built name is then made unique by the provider, within the parent object if
    // given, otherwise within the schema.
    name = prov.getUniqueName(m_type, (object == null ? schema : object), name);

    DBObject dbo = newDBObject(object);
    dbo.setName(name);
    if (dbo instanceof SchemaObject) {
      ((SchemaObject)dbo).setSchema(schema);
    }
    // The temporary ID is created last, from the object once it has its name and schema.
    dbo.setID(TemporaryObjectID.createID(dbo));
    return dbo;
  }

  /**
   * Get the unique name of a database object to be created.
   * 
   * @param type The type of the object
   */
  protected String getUniqueName(String type) {
    // For a type with spaces, every word but the last shrinks to its first letter. For example,
    // "MATERIALIZED VIEW" becomes "MVIEW1" and "TABLE" becomes "TABLE1".
    String name = type;
    if (name.indexOf(" ") >= 0) {
      StringBuilder builder = new StringBuilder();
      StringTokenizer tokens = new StringTokenizer(name, " ");
      while (tokens.hasMoreElements()) {
        String token = tokens.nextToken();
        if (tokens.hasMoreElements()) {
          builder.append(token.substring(0, 1));
        } else {
          builder.append(token);
        }
      }
      name = builder.toString();
    }
    // String concatenation, so this appends the character 1.
    name = name + 1;
    return name;
  }

  /**
   * Returns the key of the start page when editing this object.
   */
  public String getStartPage(DBObject dbObject) {
      return null; 
  }
  
  /**
   * Return a blank object, not initialised with name or reference values
   */
  protected abstract DBObject newDBObject(DBObject dbo);

  /**
   * Return an array of panel titles.
   * The titles must match those used in the verifier and dialog page caches.
   *
   * @return The required set of titles for this object type.
   */
  protected abstract List<String> getTitles(DBObject parent, DBObjectProvider prov, boolean advanced);

  /**
   * Get the list of fully verifiable panels for the dialog editor.
   *
   * @param advanced Whether the verifiers are for an edit dialog.
   *
   * @return The verifier list.
   */
  protected abstract Map<String, Class> getVerifiers(boolean advanced);

  /**
   * Return an array of panel titles for a simple dialog
   *
   * @return The set of titles.
   */
  protected List<String> getSimpleTitles() {
    return null;
  }

  /**
   * Return the navigables for the specified titles, in the order specified.
   * 
   * @param titles The titles for which navigables will be returned.
   * 
   * @return The list of navigables if the titles array is non-null, otherwise null.
   */
  private final List<Navigable> getNavigables(List<String> titles, boolean simple) {
    if (titles == null) {
      return null;
    }

    List<Navigable> navigables = new ArrayList<Navigable>();

    Iterator<String> it = titles.iterator();
    while (it.hasNext()) {
      String title = it.next();
      Navigable ref = m_panels.get(title);
      
      // The by-label fallback to default panels applies only when building a simple list.
      if(ref == null && simple && m_defaultPanels != null) {
        for (int i = 0; i < m_defaultPanels.length; i++) {
            if(title.equals(m_defaultPanels[i].getShortLabel())) {
                ref = m_defaultPanels[i];
                break;
            }
        }
      }
      // The help ID from the map overwrites the one given to addPanel, on the shared Navigable,
      // for every later use.
      if (m_helpIDs != null && m_helpIDs.containsKey(title)) {
        ref.setHelpID(m_helpIDs.get(title));
      }

      // Order follows the titles and duplicates are kept. A title with no panel and no matching
      // default adds null.
      navigables.add(ref);
    }
    return navigables;
  }

  /**
   * Add a panel which has a no-argument constructor.
   *
   * @param name The name of the panel
   * @param panelClass A reference to the panel class
   */
  protected final Navigable addPanel(String name, Class panelClass, String helpID) {
    return addPanel(name, panelClass, helpID, null, null);
  }

  /**
   * Add a supplemental panel.
   *
   * @param name The name of the panel
   * @param panelClass A reference to the panel class
   * @param argTypes Argument types
   * @param argValues Argument values
   */
  protected final Navigable addPanel(String name, Class panelClass, String helpID, Class[] argTypes,
                                     Object[] argValues) {
    Navigable nav = new Navigable(name, panelClass, argTypes, argValues, null);
    nav.setHelpID(helpID);
    addNavigable(name, nav);
    return nav;
  }

  /**
   * Add a navigable after construction.
   * 
   * @param navigable The reference to add.
   */
  protected final void addNavigable(String name, Navigable navigable) {
    // Registering a name again replaces the earlier navigable.
    m_panels.put(name, navigable);
  }

  /** 
   * Get the desired height of the panel.
   */
  public Dimension getSize() {
      return null;
  }
  
  public abstract String getCreateText();
  public abstract String getCreateTitle();
  public abstract String getEditTitle();
  
  
  /**
   * Interface which should be implemented by the header panel and its listeners
   */
  public interface HeaderPanel {

      /**
       * The client property key which identifies an important client property within the header property.
       * The property identifies configuration for the header panel.
       */
      public static final String HEADER_PANEL_KEY = "HEADER_PANEL";
      /**
       * The client property key which identifies the default panel.
       */
      public static final String DEFAULT_PANEL_KEY = "DEFAULT_PANEL";
    
      /**
       * Adds a listener for changes to the panel set
       * @param listener to add
       */
      public void addHeaderPanelListener( HeaderPanelListener listener );

      /**
       * Removes a listener for changes to the panel set
       * @param listener to remove
       */
      public boolean removeHeaderPanelListener( HeaderPanelListener listener );
  }

  /**
   * Interface for a class tracking changes to the panel set
   */
  public interface HeaderPanelListener {

    /**
     * Called when panels require to be switched depending on combo box selection or other.
     */
    public void panelSetChange( String key, Navigable[] navs ) throws TraversalException;
  }

}
