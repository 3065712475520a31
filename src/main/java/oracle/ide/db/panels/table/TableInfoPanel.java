package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JLabel;

import oracle.ide.db.UIArb;
import oracle.ide.db.controls.NameAndSchemaAdvancedEditor;
import oracle.ide.db.verifiers.table.TableInfoVerifier;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;

/**
 * Displays the basic information panel for tables.
 */
public class TableInfoPanel
  extends NameAndSchemaAdvancedEditor
{
  private JLabel m_tableTypeLabel;
  private TableTypePanel m_tableTypePanel;

  private void initFields()
  {
    m_tableTypeLabel = new JLabel(UIArb.getString(401));
    m_tableTypePanel = new TableTypePanel(false);
  }

  /**
   * Public constructor
   */
  public TableInfoPanel()
  {
    super();

    initFields();
    // The type panel passes its events on with itself as the source, so actionPerformed below can
    // recognise them by comparing the source with m_tableTypePanel.
    m_tableTypePanel.addActionListener(this);
  }

  /*
   * Table type panel UI manipulation routines
   */
  private void removeTypePanel()
  {
    remove(m_tableTypeLabel);
    remove(m_tableTypePanel);
  }


  private void addTypePanel()
  {
    // Removing first means the repeated calls from onEntry and showAdvancedPanel never leave a
    // second copy of the label or panel.
    removeTypePanel();

    add(m_tableTypeLabel, new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(5, 0, 0, 15),
                                                 0, 0));
    // A grid width of 0 is GridBagConstraints.REMAINDER, so the type panel fills the rest of its
    // row.
    add(m_tableTypePanel, new GridBagConstraints(1, 30, 0, 1, 0.0, 0.0,
                                                 GridBagConstraints.NORTHWEST,
                                                 GridBagConstraints.HORIZONTAL,
                                                 new Insets(5, 0, 0, 0),
                                                 0, 0));
  }

  /**
   * Called when the user is traversing to this panel.
   *
   * @param traverseContext The traverse context that is passed to the panel.
   */
  public void onEntry(TraversableContext traverseContext)
  {
    super.onEntry(traverseContext);

    if (isAdvancedLayout() || isEditing())
    {
      addTypePanel();
    }

    // Set the table type panel
    Table table=(Table)getSchemaObject();
    // A table without the property is treated as NORMAL.
    Table.TableType tType = (Table.TableType)
                            table.getProperty("TableType",
                                              Table.TableType.NORMAL);
    m_tableTypePanel.setTableType(tType);

    // Disable the type panel if the type of table cannot be changed
    TableInfoVerifier verifier = (TableInfoVerifier)
      traverseContext.find("SchemaObjectInfoVerifier");
    // With no verifier in the context the radios stay enabled; nothing in this class enables them
    // again once disabled.
    if (verifier != null && !verifier.canChangeTempState())
    {
      m_tableTypePanel.enableAllComponents(false);
    }
  }

  /**
   * Called when the user is traversing away from this panel. Verifies and
   * validates the table.
   *
   * @param traverseContext The traverse context that is passed to the panel.
   * @throws TraversalException If an invalid item is encountered.
   */
  public void onExit(TraversableContext traverseContext)
    throws TraversalException
  {
    super.onExit(traverseContext);

    // Let the verifier check the relation before leaving the panel
    TableInfoVerifier verifier =
           (TableInfoVerifier)
           traverseContext.find("SchemaObjectInfoVerifier");
    if (verifier != null)
    {
      verifier.verifyRelation();
    }

    // Validate the table based on type
    try
    {
      // Converting the ValidationException keeps its message and title and stops the traversal
      // away from this panel.
      getProvider().validateObject((Table)traverseContext.get(
                                    "OriginalObject"),
                                    (Table)traverseContext.get(
                                      "NewObject"));
    }
    catch (ValidationException ve)
    {
      throw new TraversalException(ve.getMessage(), ve.getTitle());
    }

  }

  public void commit()
    throws TraversalException
  {
    super.commit();
    commitType();
  }

  private Table.TableType commitType()
  {
    Table t = (Table)getSchemaObject();
    Table.TableType tType = m_tableTypePanel.getTableType();
    t.setProperty("TableType", tType);
    return tType;
  }

  protected void showSimplePanel()
    throws TraversalException
  {
    super.showSimplePanel();
    removeTypePanel();
  }

  protected void showAdvancedPanel()
    throws TraversalException
  {
    showPanelsForTableType((Table)getSchemaObject());
    addTypePanel();
  }

  private void showPanelsForTableType(Table table)
    throws TraversalException
  {
    // Set the sub-panels based on the selected table type
    List navigables;

    if (isEditing())
    {
      navigables =
        getPanelLibrary().getEditNavigables(table, getProvider());
    }
    else
    {
      navigables =
        getPanelLibrary().getCreateNavigables(table, getProvider());
    }

    Table.TableType tType = (Table.TableType)
      table.getProperty("TableType", Table.TableType.NORMAL);

    String panelType;

    // NORMAL uses the DEFAULT_PANEL key, both temporary types share the SESSION_TEMP key, and
    // every other type uses its own toString().
    switch (tType)
    {
      case NORMAL:
        panelType = "DEFAULT_PANEL";
        break;
      case TRANSACTION_TEMP:
      case SESSION_TEMP:

        // TRANSACTION_TEMP tables use the same panels as SESSION_TEMP tables.
        panelType = Table.TableType.SESSION_TEMP.toString();
        break;
      default:
        panelType = tType.toString();
    }

    changePanels(panelType, (Navigable[])
      (navigables.toArray(new Navigable[navigables.size()])));
  }

  /*
   * Actions
   */
  public void actionPerformed(ActionEvent event)
  {
    if (event.getSource() == m_tableTypePanel)
    {
      Table t    = (Table)getSchemaObject();

      // This is read without a default, so it is null when the property was never set, and any
      // selection then counts as a change.
      Table.TableType tCheck = (Table.TableType)
        t.getProperty("TableType");

      // commitType stores the new type before showPanelsForTableType runs, because that method
      // reads the type back from the table.
      if (tCheck != commitType())
      {
        try
        {
          showPanelsForTableType(t);
        }
        catch (TraversalException te)
        {
          te.showMessageDialog(this);

          // Restore the previous type in both the table and the radios. setTableType notifies no
          // listeners, so this cannot re-enter this method.
          t.setProperty("TableType", tCheck);
          m_tableTypePanel.setTableType(tCheck);
        }
      }
    }
    else
    {
      super.actionPerformed(event);
    }
  }
}
