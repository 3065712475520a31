/*
 * Shows the schema objects picked in a target chooser as SchemaObjectDescriptor entries in a list
 * and, when renaming is enabled, adds a text field that renames the single selected entry.
 * Selecting an entry fills the field through populateName, and edits in the field only mark a
 * commit as pending. The next selection change, add or page exit runs commitName, which validates
 * the name and then either stores it on the descriptor or puts the selection back. onEntry
 * supplies the target provider used for validation and name conversion, and setCanRename must be
 * called before getComponent for the field to exist.
 */
package oracle.ide.db.controls;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.bali.ewt.shuttle.ShuttleEvent;
import oracle.bali.ewt.shuttle.ShuttleListener;
import oracle.ide.db.DBObjectTransferable;
import oracle.ide.db.SchemaObjectDescriptor;
import oracle.ide.db.UIArb;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.MaterializedViewLog;

/**
 * A TargetPicker designed for use in target chooser dialogs.
 */
public class SchemaObjectTargetPicker extends DBObjectListPicker
    implements Traversable, ShuttleListener, ListSelectionListener,
               DocumentListener
{
  private JPanel m_panel;
  private JLabel m_label;
  private JTextField m_newName;
  private boolean m_rename;
  /**
   * Index in the list model of the descriptor the field is editing, or -1 when not exactly one
   * entry is selected; commitName writes the name back to the entry at this index.
   */
  private int m_current = -1;
  /**
   * Set by the document callbacks when the user edits the field and cleared by populateName, so
   * commitName only checks names that were actually typed.
   */
  private boolean m_commitPending;
  /**
   * Raised while this class changes the list selection itself, so valueChanged neither commits nor
   * refills the field during that change.
   */
  private boolean m_ignoreList;
  /**
   * Raised while populateName sets the field text, so those programmatic edits do not count as
   * pending user changes.
   */
  private boolean m_ignoreField;
  /**
   * Read from the traversal context in onEntry; while it is null, names are used as typed, with no
   * validation and no external or internal conversion.
   */
  private DBObjectProvider m_provider;
  
  public SchemaObjectTargetPicker()
  {
    this(new JList());
  }

  public SchemaObjectTargetPicker(JList list)
  {
    super(list);
  }

  /**
   * Row 0 holds the inherited list component, spanning both columns and taking all spare space;
   * row 1 holds the label and the field, and only the field stretches. Registering as selection
   * and document listener here is what drives the commit and refill cycle.
   */
  private void setupRenamePanel()
  {
    m_panel = new JPanel();
    m_label = new JLabel();
    m_newName = new JTextField();
    ResourceUtils.resLabel(m_label, m_newName, UIArb.getString(181));

    getList().addListSelectionListener(this);
    
    m_panel.setLayout(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints(0, 0, 1, 1, 1, 1,
      GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
      new Insets(0,0,5,0), 0, 0);
    c.gridwidth = 2;
    // super.getComponent is required because this class's getComponent would return m_panel, which
    // is already set at this point.
    m_panel.add(super.getComponent(), c);

    c.gridwidth = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weighty = 0;
    c.weightx = 0;
    c.gridy++;
    c.insets = new Insets(0,0,0,5);
    m_panel.add(m_label, c);

    m_newName.getDocument().addDocumentListener(this);

    c.gridx++;
    c.weightx = 1;
    c.insets = new Insets(0,0,0,0);
    m_panel.add(m_newName, c);
  }

  /**
   * Expose the label because in un-GridBag layouts it would be better to
   * put the text field in a different part of the layout than the label.
   */
  public JLabel getLabel()
  {
    return m_label;
  }

  /**
   * Controls whether a rename text field appears under the picker. This field
   * will change the name of the object that the user selects.
   */
  public void setCanRename(boolean canRename)
  {
    m_rename = canRename;
  }

  /**
   * With exactly one entry selected, the field is enabled and shows that descriptor's name, in its
   * external form when a provider is known, and m_current records the entry's index. Otherwise the
   * field is disabled and m_current becomes -1. The finally block clears the pending flag, so
   * switching entries never leaves an old edit waiting to be committed.
   */
  private void populateName()
  {
    m_ignoreField = true;
    try
    {
      m_newName.setText(null);
      SchemaObjectDescriptor sd = (SchemaObjectDescriptor)getList().getSelectedValue();
      Object[] selections = getList().getSelectedValues();
      if (sd != null && selections != null && selections.length == 1)
      {
        m_newName.setEnabled(true);
        String name = sd.getName();
        m_newName.setText(m_provider != null ? m_provider.getExternalName(name) : name);
        m_current = getList().getSelectedIndex();
      }
      else
      {
        m_newName.setEnabled(false);
        m_newName.setText(null);
        m_current = -1;
      }
    }
    finally
    {
      m_commitPending = false;
      m_ignoreField = false;
    }
  }
  
  /**
   * Returns true when there is nothing to commit or the typed name is accepted, and false when it
   * is rejected. The trimmed text is validated by the provider, converted to an internal name, and
   * compared with the names of all other entries. A rejection shows an error dialog only when
   * report is true; the rejected entry is then selected again and the field gets focus back.
   */
  private boolean commitName(boolean report)
  {
    if (m_current > -1 && m_commitPending)
    {
      SchemaObjectDescriptor sd = (SchemaObjectDescriptor)getList().getModel()
        .getElementAt(m_current);
      // An empty slot at m_current has nothing to rename, so it counts as success.
      if (sd == null)
        return true;
      boolean problems = false;
      String name = m_newName.getText().trim();
      String old = sd.getOriginalName();
      if (m_provider != null)
      {
        try
        {
          m_provider.validateName(sd.getType(), name);
        }
        catch (InvalidNameException e)
        {
          if (report)
            MessageDialog.error(getList(), e.getMessage(), UIArb.getString(188), null);
          problems = true;
        }
      }
      name = m_provider != null ? m_provider.getInternalName(name) : name;
      if (!problems && ModelUtil.areDifferent(name, old))
      {
        Collection nameSet = getExistingNames(sd);
        if (nameSet.contains(name))
        {
          if (report)
            MessageDialog.error(getList(), UIArb.format(187, sd.getName()), UIArb.getString(188), null);
          problems = true;
        }
      }
      if (problems)
      {
        // Reselecting under m_ignoreList keeps valueChanged from running commitName again for the
        // same rejected name.
        m_ignoreList = true;
        try
        {
          getList().setSelectedIndex(m_current);
          m_newName.requestFocusInWindow();
        }
        finally
        {
          m_ignoreList = false;
        }
        return false;
      }
      else
      {
        // An empty name, or one equal to the original, is stored as null rather than as a name.
        if (ModelUtil.hasLength(name) && ModelUtil.areDifferent(name, sd.getOriginalName()))
        {
          sd.setName(name);
        }
        else
        {
          sd.setName(null);
        }
        getList().repaint();
      }
    }
    
    return true;
  }

  /**
   * @param ignore a descriptor in the list model to remove from the result
   * @return a set of all names in the list model, minus this parameter
   */
  private Collection getExistingNames(SchemaObjectDescriptor ignore)
  {
    // The excluded descriptor is matched by reference; the result is a list, so the same name can
    // appear in it more than once.
    ArrayList nameSet = new ArrayList();
    DefaultListModel model = (DefaultListModel)getList().getModel();
    for (int i = 0; i < model.size(); i++)
    {
      SchemaObjectDescriptor sd = (SchemaObjectDescriptor)model.get(i);
      if (ignore == null || ignore != sd)
      {
        nameSet.add(sd.getName());
      }
    }
    return nameSet;
  }
  
  @Override
  public Component getComponent()
  {
    // Without renaming, the plain list component is returned and m_newName stays null, which is
    // why onEntry checks it before calling populateName.
    if (m_panel == null && m_rename)
      setupRenamePanel();
    
    return m_panel != null ? m_panel : super.getComponent();
  }

  @Override
  public boolean addSelectedItems(Transferable[] items)
  {
    // Any pending rename is committed silently first; if it is rejected, nothing is added.
    if (!commitName(false))
      return false;
    if (!(getList().getModel() instanceof DefaultListModel)) 
      return false;
    DefaultListModel model = (DefaultListModel)getList().getModel();
    ListSelectionModel sm = getList().getSelectionModel();
    m_ignoreList = true;
    sm.clearSelection();
    m_ignoreList = false;
    // New entries are appended after the current ones. For example, with 3 existing entries and 2
    // added, start is 3 and indexes 3 to 4 end up selected.
    int start = model.getSize();
    int add = 0;
    for (int i = 0; i < items.length; i++)
    {
      if (items[i] instanceof DBObjectTransferable)
      {
        cachePath((DBObjectTransferable)items[i]);
        DBObject obj = ((DBObjectTransferable)items[i]).getDBObject();
        if (obj instanceof SchemaObject)
        {
          SchemaObjectDescriptor sd = new SchemaObjectDescriptor((SchemaObject)obj);
          // A name already in the list is replaced by one from DBUtil.getUniqueName. The exception
          // is when an entry of the paired type, a materialized view log for a table or a table
          // for a log, already holds that name, because those two types may share it.
          if (m_rename)
          {
            Collection nameSet = getExistingNames(null);
            String fullName = sd.getName();
            if (nameSet.contains(fullName))
            {
              boolean findSibling = true;
              
              // a table and its materialized view log may share a name
              String matObjType = null;
              if (obj instanceof Table)
              {
                Table t = (Table)obj;
                matObjType = "MATERIALIZED VIEW LOG";
              }
              else if (obj instanceof MaterializedViewLog)
              {
                MaterializedViewLog mlog = (MaterializedViewLog)obj;
                matObjType = "TABLE";
              }
              
              if (matObjType != null)
              {
                // we must check to see if there is a match object with a duplicate name...
                for (int j = 0; j < model.size(); j++)
                {
                  SchemaObjectDescriptor msd = (SchemaObjectDescriptor)model.get(j);
                  if (msd.getObject().getType().equals(matObjType) && msd.getName().equals(obj.getName()))
                  {
                    // the matching object already uses this name, so keep it
                    findSibling = false;
                    break;
                  }
                }
              }
              
              if (findSibling)
                sd.setName(DBUtil.getUniqueName(nameSet, fullName));
            }
          }
          model.add(model.getSize(), sd);
          add++;
        }
      }
    }
    if (add > 0)
    {
      // The new selection is set under m_ignoreList, so it does not trigger a commit or a refill
      // of the field.
      m_ignoreList = true;
      sm.setSelectionInterval(start, start + add - 1);
      m_ignoreList = false;
    }
    return true;
  }

  @Override
  public void removeSelectedItems()
  {
    // Resetting m_current keeps a later commit from writing a name to an index that no longer
    // holds the edited entry.
    m_current = -1;
    super.removeSelectedItems();
  }
  
  @Override
  public void removeAllSelectableItems()
  {
    m_current = -1;
    super.removeAllSelectableItems();
  }

  /**
   * A rejected name is reported to the user and turned into a TraversalException, which makes the
   * exit fail.
   */
  public void onExit(TraversableContext inContext) throws TraversalException
  {
    if (!commitName(true))
    {
      throw new TraversalException(null);
    }
  }

  public void onEntry(TraversableContext context)
  {
    m_provider = (DBObjectProvider)context.get("TargetDBObjectProvider");
    if (m_rename)
    {
      if (m_newName != null)
        populateName();
    }
  }
  
  public DBObjectProvider getProvider()
  {
    return m_provider;
  }

  public String getHelpID()
  {
    return null;
  }

  public Object getExitTransition()
  {
    return null;
  }

  /**
   * All three document callbacks only mark a commit as pending; validation waits for the next
   * selection change, add or exit.
   */
  public void insertUpdate(DocumentEvent event)
  {
    if (!m_ignoreField)
      m_commitPending = true;
  }

  public void removeUpdate(DocumentEvent event)
  {
    if (!m_ignoreField)
      m_commitPending = true;
  }

  public void changedUpdate(DocumentEvent event)
  {
    if (!m_ignoreField)
      m_commitPending = true;
  }

  public void valueChanged(ListSelectionEvent event)
  {
    // After an accepted commit the field is refilled for the new selection. After a rejected one,
    // commitName has already reselected the old entry and the field keeps the rejected text.
    if (m_ignoreList)
      return;
    if (commitName(true))
    {
      populateName();
    }
  }

  public void shuttleItemsMoved(ShuttleEvent event)
  {
    if (getList().getSelectedIndex() != m_current)
    {
      populateName();
    }
  }

  public void shuttleItemsRemoved(ShuttleEvent event)
  {
    populateName();
  }

  public void shuttleItemsReordered(ShuttleEvent event)
  {
    populateName();
  }
}
