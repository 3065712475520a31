package oracle.ide.db.panels;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.dialogs.DBExceptionDialog;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.IdeUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.diff.DiffEngine;

/**
 * This class backs a simple two-row editor set-up.  The "top" panel
 * remains, but the "middle" panel can change, and is what the
 * "onEntry" and "onExit" events are actually passed to on the top and
 * bottom.
 * The top panel is expected to be a HeaderPanel.  When the top panel's 
 * data changes, its panelSetChange() method is called so that this
 * editor panel can manage the change.
 *
 */
public class TabbedEditorPanel extends DefaultTraversablePanel
                               implements PanelLibrary.HeaderPanelListener
  {
    private Traversable m_top;
    protected Traversable m_middle;

    private JPanel m_cardPanel;
    private CardLayout m_cardLayout;
    private Map<String, Traversable> m_mapPanelSets = new HashMap<String, Traversable>();
    private TraversableContext m_data;
    
    protected String m_startPage;

    /**
     * @param starterTraversable is the traversable to show first, or to be a corollary for determining desired panels
     * @param navigables the kinds of panels we want to show and navigate to
     * @param startPage the id of the library panel to start in
     */
    protected TabbedEditorPanel(Traversable starterTraversable, Navigable[] navigables, String startPage) {
        super();
        m_startPage = startPage;
        m_top = starterTraversable;
        if (m_top instanceof PanelLibrary.HeaderPanel) {
            ((PanelLibrary.HeaderPanel) m_top).addHeaderPanelListener(this);
        }
        layoutComponents(createPanel(navigables));
    }
    /**
     * Given nodes representing uses of various panels, creates the panel
     * for those nodes: the single node's own traversable, or a
     * CustomTabbedPanel when there are several.
     *
     * @param navigables
     * @return the created panel, or null if there are no nodes
     */
    protected Traversable createPanel(Navigable[] navigables) {
        Traversable result = null;
        if(navigables != null) {
            if(navigables.length == 1 && navigables[0] != null)
            {
                result = (DefaultTraversablePanel)navigables[0].newTraversable(null);
            } else if(navigables.length > 0){
                result = new CustomTabbedPanel(navigables);        
            }
        }            
        return result;
    }

    public String getHelpID()
    {
        // Help follows the panel set currently shown, and falls back to this panel's own help only
        // before one is shown.
        return m_middle != null ? m_middle.getHelpID() : super.getHelpID();
    }

    private void layoutComponents(Traversable oMiddle)
      {
        JPanel panel;

        setLayout(new BorderLayout(0, 10));
        
        if (m_top != null) {

          panel = new JPanel(new GridBagLayout());
          panel.add(m_top.getComponent(),
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                           GridBagConstraints.NORTHWEST,
                                           GridBagConstraints.HORIZONTAL,
                                           new Insets(0, 0, 0, 5),
                                           0, 0));
          JLabel icon = new JLabel();
          icon.setIcon(DBIcons.getIcon(DBIcons.DATABASE_HEADER));
          panel.add(icon,
                    new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                                           GridBagConstraints.NORTHEAST,
                                           GridBagConstraints.NONE,
                                           new Insets(0, 0, 0, 0),
                                           0, 0));
          
          // With no middle panel, the header takes the whole centre. Otherwise it sits at the top
          // above the card panel.
          if (oMiddle == null) {
            add(panel, BorderLayout.CENTER);
          } else {
            add(panel, BorderLayout.NORTH);
          }
        }
        if (oMiddle != null) {
          m_cardLayout = new CardLayout();
          m_cardPanel = new JPanel(m_cardLayout);
          addPanelSet("DEFAULT_PANEL", oMiddle);
          add(m_cardPanel, BorderLayout.CENTER);
        }
      }

    private void addPanelSet(String panelName, Traversable panelSet) {
      m_mapPanelSets.put(panelName, panelSet);
      m_cardPanel.add(panelSet.getComponent(), panelName);
    }
    private void showPanelSet(String name) throws TraversalException
    {
        // The current middle panel is exited before the lookup, so its values reach m_data even if
        // the lookup then fails.
        if (m_middle != null) {
          m_middle.onExit(m_data);
        }
        Traversable t = m_mapPanelSets.get(name);
        // When createPanel returned null, no card panel exists and DEFAULT_PANEL is never
        // registered. Showing it is then a silent no-op; any other unknown name is an error.
        if (t == null) {
            if (!(name.equals("DEFAULT_PANEL")))
            {
                throw new IllegalStateException("tried to show a non-existent panel set: " + name);
            }
        }
        else {
            m_middle = t;
            DBUtil.getLogger().info("Editor showing panel set " + name);
            m_cardLayout.show(m_cardPanel, name);
            enterPanel(t);
        }
    }
    
    protected void enterPanel(Traversable t)
    {
        t.onEntry(m_data);
    }

    // Traversable interface implementation
    
    public void onEntry(TraversableContext data) {
        m_data = data;
        enterPanel(m_top);
        if (m_middle == null)
        {
            // If we're starting with a blank slate...
            try
            {
                // The first entry shows the default set. Later entries keep whichever set was last
                // shown.
                showPanelSet("DEFAULT_PANEL");
            }
            catch (TraversalException te)
            {
                // The default set is not expected to reject entry. With assertions disabled, the
                // exception is dropped.
                assert (false) : te.getMessage();
            }
        }
    }

    public void onExit(TraversableContext data) throws TraversalException
      {
        // The middle panel exits before the header, so both have saved into data before the
        // commit.
        if (m_middle != null) {
            m_middle.onExit(data);
        }
        m_top.onExit(data);
        // data has all of the data we need, so we need to commit it, and
        // switch from wherever we're getting the data to the provider we
        // need to retrieve the data.

        // Note that we're doing this now because we aren't doing it on each
        // tab switch.  So, if there's an exception on the creation of the
        // object (on this save), we need to move back to the first panel.
        
        try {
            // The commit runs once here, after both panels have written their values into data,
            // rather than on every tab switch.
            commitToProvider(data);
        }
        catch (TraversalException te) {
            // Need to restore whatever we were before we got here.
            enterPanel(m_top);
            if (m_middle != null) {
                enterPanel(m_middle);
            }
            // This keeps traversing from occurring.
            throw te;
        }
    }

    /**
     * Given data from the panels, sends that to the provider, creating
     * or updating the objects.
     * @param data is a traversable context with objects for particular keys
     *
     * @throws TraversalException if there's an exception somewhere
     */
    protected void commitToProvider(TraversableContext data) throws TraversalException {
        // Despite the local names, originalObject holds the edited object stored under
        // "NewObject", and newObject holds the value under "OriginalObject", which is null when
        // creating.
        SchemaObject originalObject = (SchemaObject)data.get("NewObject");
        SchemaObject newObject = (SchemaObject)data.get("OriginalObject");        
        DBObjectProvider pro = (DBObjectProvider)data.get("DBObjectProvider");
        SchemaObject[] secondaryObj = (SchemaObject[])data.get("NewSecondaryDBObjects");                        

        if (originalObject == null) {
            throw new IllegalArgumentException("cannot create/edit without an object");
        }
        if (pro == null) {
            throw new IllegalArgumentException("cannot create/edit without a provider");
        }
        
        boolean create = newObject == null;
        try {
            // We need to set the schema -- if found, use the one in the list.
            Schema newSchema = originalObject.getSchema();
            Schema sch = pro.getSchema(newSchema.getName());
            if (sch == null) {
                pro.createSchema(newSchema, false);
            }
            else {
                originalObject.setSchema(sch);
            }
            if (newObject == null) {
                if (secondaryObj != null && secondaryObj.length > 0)
                {
                    // The primary object goes first, then the secondaries in order. For example, 2
                    // secondaries give an array of 3 with the primary at index 0.
                    SchemaObject[] aM = new SchemaObject[1+secondaryObj.length];
                    aM[0] = originalObject;
                    for (int i = 0; i < secondaryObj.length; i++) {
                        aM[i + 1] = secondaryObj[i];
                    }
                    pro.createObjects(aM, false);
                }
                else {
                    pro.createObject(originalObject, false);
                }
            } else {
                if (secondaryObj != null && secondaryObj.length > 0) {
                    // aS holds the edited objects and aM holds the provider's current copies,
                    // index for index, so the diff pairs each edited object with its stored
                    // counterpart.
                    SchemaObject[] aS = new SchemaObject[1+secondaryObj.length];
                    SchemaObject[] aM = new SchemaObject[1+secondaryObj.length];                
                    aS[0] = originalObject;
                    aM[0] = newObject;
                    int i = 1;                    
                    for (SchemaObject obj : secondaryObj) {
                        try {
                            aS[i] = obj;
                            // If this lookup throws, aM[i] stays null while aS[i] is still set,
                            // and i still advances so the two arrays stay aligned.
                            aM[i] = pro.getObject(obj.getType(),
                                                  obj.getSchema(),
                                                  obj.getName());
                        }
                        catch (DBException de) {
                            // ignored; the slot is left empty
                        }
                        i++;
                    }
                    pro.updateObjects(
                                      DiffEngine.getDiffEngine().
                                      diff(aS, aM).getResult(), false);
                }
                else {
                    // The value under "OriginalObject" is passed first and the edited value under
                    // "NewObject" second.
                    pro.updateObject(newObject, originalObject);
                }
            }
        }
        catch (DBException de) {
          // Every DBException ends in a TraversalException, so onExit can restore the panels and
          // block the move.
          processException(de, create);
        }
    }

    private void processException(DBException de,
                                  final boolean bCreate) throws TraversalException
      {
        String msg;

        if (bCreate) {
          msg = UIArb.getString(75);
        }
        else {
          msg = UIArb.getString(74);
        }
        
        DBExceptionDialog.showErrorDialog(IdeUtil.getMainWindow(), msg, de);

        // The error was already shown in the dialog. The exception only signals failure to the
        // caller.
        throw new TraversalException(null);
      }
    
    //********** end of implementation for Traversable interface

    //********** for HeaderPanelListener interface declared methods

    public void panelSetChange(String panelSetName, Navigable[] nodes) throws TraversalException
    {
        // Panel sets are built once per name and cached. Switching back reuses the same instance
        // and keeps its state.
        if (!m_mapPanelSets.containsKey(panelSetName))
            addPanelSet(panelSetName, createPanel(nodes));
        showPanelSet(panelSetName);
    }

    
    //********** end of HeaderPanelListener implementation

  }
