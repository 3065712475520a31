package oracle.ide.db.panels;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.shuttle.ItemPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.DBTypeDisplayRegistry;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.DBObjectSourcePicker;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ideimpl.db.DatabaseIdePreferences;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;

/**
 * A page that picks database objects with a shuttle: the objects of a
 * schema, of the chosen types and matching an optional name filter, are
 * queried into the source tree and moved to the target picker. Subclasses
 * supply the pickers and commit the chosen objects.
 */
public abstract class SelectDBObjectsPanel
  extends DefaultTraversablePanel
  implements ActionListener
{
  /** The shuttle between the source and the target picker. */
  protected Shuttle m_shuttle;

  private DBObjectProvider m_provider;
  private final JLabel m_schemaLabel = new JLabel();
  private final SchemaPicker m_schemaPicker = new SchemaPicker();
  private final JLabel m_filterLabel = new JLabel();
  private final JTextField m_filter = new JTextField(12);
  private final JButton m_query = new JButton();
  private final List<JCheckBox> m_typeBoxes = new ArrayList<JCheckBox>();
  private boolean m_entered;
  private boolean m_laidOut;

  protected SelectDBObjectsPanel()
  {
    super();
    m_shuttle = new Shuttle();
    ResourceUtils.resLabel(m_schemaLabel, m_schemaPicker, UIArb.getString(72));
    ResourceUtils.resLabel(m_filterLabel, m_filter, UIArb.getString(73));
    ResourceUtils.resButton(m_query, UIArb.getString(130));
    m_query.addActionListener(this);
  }

  /** @return the picker the objects are moved to */
  protected abstract ItemPicker getToPicker();

  /** @return the picker that lists the objects of the provider */
  protected abstract DBObjectSourcePicker getFromPicker();

  /** @return the object types the source picker can list */
  protected abstract String[] getAvailableTypes();

  /** @return the preference key that remembers the chosen types */
  protected abstract String getSettingsKey();

  /**
   * Stores the objects of the target picker.
   */
  public abstract void commit(TraversableContext context)
    throws TraversalException;

  protected boolean canFinish()
  {
    return true;
  }

  protected boolean canAlwaysNext()
  {
    return true;
  }

  protected DBObjectProvider getProvider()
  {
    return m_provider;
  }

  /**
   * Initializes the page from the dialog namespace.
   *
   * @param init true on the first entry of the page
   */
  public void init(boolean init, TraversableContext context)
  {
    m_provider = (DBObjectProvider)context.get("DBObjectProvider");
    Schema schema = (Schema)context.get("Schema");
    if (init || !m_laidOut)
    {
      layoutComponents();
    }
    if (m_provider != null)
    {
      m_schemaPicker.init(m_provider, schema);
      getFromPicker().setProvider(m_provider);
    }
  }

  /**
   * Lays out the query controls above the shuttle.
   */
  protected void layoutComponents()
  {
    removeAll();
    setLayout(new BorderLayout(0, 5));

    JPanel top = new JPanel(new GridBagLayout());
    top.add(m_schemaLabel, new GridBagConstraints(0, 0, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    top.add(m_schemaPicker, new GridBagConstraints(1, 0, 1, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    top.add(m_filterLabel, new GridBagConstraints(2, 0, 1, 1, 0, 0,
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
    top.add(m_filter, new GridBagConstraints(3, 0, 1, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
    top.add(m_query, new GridBagConstraints(4, 0, 1, 1, 0, 0,
      GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));

    JPanel types = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    m_typeBoxes.clear();
    String[] available = getAvailableTypes();
    DatabaseIdePreferences prefs = DatabaseIdePreferences.getPreferences();
    for (int i = 0; i < available.length; i++)
    {
      JCheckBox box = new JCheckBox(DBTypeDisplayRegistry.getDisplayName(available[i]));
      box.setSelected(prefs == null ||
        prefs.getProperties().getBoolean(getSettingsKey() + "." + available[i], true));
      m_typeBoxes.add(box);
      types.add(box);
    }
    top.add(types, new GridBagConstraints(0, 1, 5, 1, 1, 0,
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));

    add(top, BorderLayout.NORTH);
    m_shuttle.setFromPicker(getFromPicker());
    m_shuttle.setToPicker(getToPicker());
    add(m_shuttle, BorderLayout.CENTER);
    m_laidOut = true;
    revalidate();
  }

  /**
   * @return the types whose check box is selected
   */
  protected String[] getSelectedTypes()
  {
    String[] available = getAvailableTypes();
    List<String> types = new ArrayList<String>();
    DatabaseIdePreferences prefs = DatabaseIdePreferences.getPreferences();
    for (int i = 0; i < available.length && i < m_typeBoxes.size(); i++)
    {
      boolean selected = m_typeBoxes.get(i).isSelected();
      if (selected)
      {
        types.add(available[i]);
      }
      if (prefs != null)
      {
        prefs.getProperties().putBoolean(getSettingsKey() + "." + available[i], selected);
      }
    }
    return types.toArray(new String[types.size()]);
  }

  /**
   * Lists the objects of the chosen schema and types in the source picker.
   */
  protected void queryObjects()
  {
    DBObjectSourcePicker from = getFromPicker();
    try
    {
      from.setSchema(m_schemaPicker.getSchema());
    }
    catch (TraversalException te)
    {
      te.showMessageDialog(this);
      return;
    }
    from.setTypes(getSelectedTypes());
    String filter = m_filter.getText().trim();
    from.setFilter(filter.length() > 0 ? filter : null);
    from.query();
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == m_query)
    {
      queryObjects();
    }
  }

  public void onEntry(TraversableContext context)
  {
    init(!m_entered, context);
    m_entered = true;
  }

  public void onExit(TraversableContext context)
    throws TraversalException
  {
    commit(context);
  }
}
