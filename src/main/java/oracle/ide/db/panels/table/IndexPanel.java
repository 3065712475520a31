package oracle.ide.db.panels.table;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.controls.JMultiLineLabel;
import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.IndexInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Index;
import oracle.javatools.db.Table;

/**
 * This wizard panel implements the index editing panel in the table
 * maintenance wizard.  It contains the following UI elements:
 * <ul>
 * <li>a JList containing the table Indexes
 * <li>an IndexEditor panel for editing the details of the
 * current index.
 * </ul>
 */
public class IndexPanel 
  extends BaseInfoPanel
  implements DocumentListener, ActionListener
{
  private ArrayList               m_whatsHappening;

  private JMultiLineLabel         m_lblTop;
  private JList                   m_lstIndexes;
  private JButton                 m_btnAdd;
  private JButton                 m_btnRemove;
  private JTextField              m_fldName;
  
  private DefaultListModel         m_mdlIndexes;
  private ListSelectionListener    m_mdlIndexesListSelectionListener;
  
  private Table                    m_table;

  // stores the last selected Index so that we can
  // restore it if the most recent edit was invalid.
  //
  private int                      m_currentSelection;

  //
  // Index data
  //

  IndexEditorPanel m_pnlDetails;
  WizardCallbacks  m_callbacks;
  IndexInfoVerifier  m_indexInfoVerifier;
  
  private static String            WH_ADD_NEW_INDEX    = "Add a new Index";
  private static String            WH_REMOVE_AN_INDEX  = "Remove an Index";
  private static String            WH_EDIT_INDEX_NAME  = "Edit index name";
  private static String            WH_CHANGE_INDEX_SELECTION =
                                    "Change index selection";
 /**
  * Creates the controls that jbInit assembles, so it must run first. The name field is instead
  * taken from the details panel in jbInit.
  */
 private void initFields()
 {
  // Init primitive
  m_currentSelection = 0;

  m_whatsHappening = new ArrayList();

  m_lblTop = new JMultiLineLabel();
  m_lstIndexes = new JList();
  m_btnAdd = new JButton();
  m_btnRemove = new JButton();
  m_mdlIndexes = new DefaultListModel();
  
  m_pnlDetails = new IndexEditorPanel();
 }
  /**
   * Constructs a new instance of this panel for editing
   * Indexes.
   */
  public IndexPanel()
  {
    initFields();

    // A failure while building the UI is printed and the panel is still constructed, possibly
    // incomplete.
    try
    {
      jbInit();
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }


  /**
   * Method to initialize the UI for this panel.  This basically
   * involves assembling subpanels and placing them in the
   * appropriate layout.
   */
  private void jbInit() throws Exception
  {
    JPanel pnlTopList;
    JScrollPane spTemp;
    JLabel lblListTitle;
    JPanel pnlListButtons;

    m_fldName = m_pnlDetails.getNameField();
    // Every change to the name field goes through updateIndexName to rename the selected index.
    m_fldName.getDocument().addDocumentListener(this);

    m_lblTop.setText(UIArb.getString( 254 ));
    m_lblTop.setPreferredAspectRatio(0.0f);
    m_lblTop.setBorder(BorderFactory.createEmptyBorder(0, 0, 15, 0));

    lblListTitle = new JLabel();
    ResourceUtils.resLabel(lblListTitle, m_lstIndexes,
                           UIArb.getString( 255 ));

    spTemp = new JScrollPane();
    spTemp.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
    
    m_lstIndexes.setModel(m_mdlIndexes);
    m_lstIndexes.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    m_lstIndexes.setCellRenderer(new DBObjectRenderer());

    // Setup buttons.
    Insets insets = new Insets(2,2,2,2);
    m_btnAdd.setMargin(insets);
    m_btnAdd.setIcon(DBIcons.getIcon(DBIcons.ADD_BUTTON));
    DBObjectRenderer.setToolTipText( m_btnAdd, UIArb.getString( 264 ) );
    m_btnAdd.addActionListener(this);
    m_btnRemove.setMargin(insets);
    m_btnRemove.setIcon(DBIcons.getIcon(DBIcons.DELETE_BUTTON));
    DBObjectRenderer.setToolTipText(m_btnRemove, UIArb.getString( 265 ) );
    m_btnRemove.addActionListener(this); 

    // List buttons, stacked beside the list.
    pnlListButtons = new JPanel(new GridBagLayout());
    pnlListButtons.add(m_btnAdd, new GridBagConstraints(0, 2, 1, 1, 0, 1, GridBagConstraints.NORTH,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0), 0, 0));
    pnlListButtons.add(m_btnRemove, new GridBagConstraints(0, 3, 1, 1, 0, 0, GridBagConstraints.NORTH,
                                                      GridBagConstraints.NONE,
                                                      new Insets(5, 0, 0, 0), 0, 0));

    spTemp.getViewport().add(m_lstIndexes, null);

    // List panel is separate, so we can specify a width in the sizer.
    pnlTopList = new JPanel(new GridBagLayout());
    pnlTopList.add(lblListTitle, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.WEST,
                                                      GridBagConstraints.NONE,
                                                      new Insets(0, 0, 0, 0), 0, 0));
    pnlTopList.add(spTemp, new GridBagConstraints(0, 1, 1, 1, 0, 1, GridBagConstraints.CENTER,
                                                GridBagConstraints.BOTH,
                                                new Insets(5, 0, 0, 0), 0, 0));
    pnlTopList.add(pnlListButtons, new GridBagConstraints(1, 1, 1, 1, 0, 0, GridBagConstraints.NORTH, GridBagConstraints.NONE,
                                                         new Insets(5, 5, 0, 0), 0, 0));
    // A 150-pixel strut under the list keeps its column from shrinking below that width.
    pnlTopList.add(Box.createHorizontalStrut(150), new GridBagConstraints(0, 2, 1, 1, 0, 0,
                                                    GridBagConstraints.CENTER, GridBagConstraints.NONE,
                                                    new Insets(0, 0, 0, 0), 0, 0));

    // Index Details.
    m_pnlDetails.setBorder(BorderFactory.createTitledBorder(UIArb.getString( 270 )));

    JPanel overallPanel = new JPanel(  new GridBagLayout() );
    overallPanel.add(pnlTopList, new GridBagConstraints(0, 0, 1, 1, 0, 0,
                                                           GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                           new Insets(0, 0, 0, 0), 0, 0));

    overallPanel.add(m_pnlDetails, new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                                                          GridBagConstraints.CENTER, GridBagConstraints.BOTH,
                                                          new Insets(0, 24, 0, 0), 0, 0));

     this.setLayout(new BorderLayout());
     this.add( overallPanel, BorderLayout.CENTER );
  }

  /**
   * Handler method for onEntry behaviour.
   * This implementation does local initialisation, then
   * delegates to a separate init method.
   */
  public void onEntry(TraversableContext ctx)
  {
    m_callbacks = ctx.getWizardCallbacks();
    
    m_indexInfoVerifier = (IndexInfoVerifier)ctx.find("IndexVerifier");
    // The last argument is computed before init refills the model, so it reflects the list as left
    // by the previous visit; on the first entry the model is empty and it is false.
    m_pnlDetails.init((DBObjectProvider)ctx.find("DBObjectProvider"),
                     (Table)ctx.find("NewObject"),
                      m_indexInfoVerifier,
                      m_callbacks,
                      (Table)ctx.get("OriginalObject"),
                      m_mdlIndexes.size()>0);
    init((DBObjectProvider)ctx.find("DBObjectProvider"),
         (Table)ctx.find("NewObject"),
         (IndexInfoVerifier)ctx.find("IndexVerifier")
         );

    if (m_callbacks != null)
    {
      m_callbacks.wizardEnableButtons(Boolean.TRUE, Boolean.TRUE, Boolean.TRUE);
      // Focus goes to the list when there are indexes, otherwise to the Add button.
      if (   m_mdlIndexes.getSize()>0   )
       m_callbacks.wizardSetInitialFocus(m_lstIndexes);
      else
       m_callbacks.wizardSetInitialFocus(m_btnAdd);
    }
    
    // Runs after init has installed the selection listener, so selecting the initial index also
    // loads it into the editor. With no indexes nothing is selected.
    setInitialSelection(ctx.find("DefaultChild"));
  }

  /**
   * Handler method for onExit behaviour.  This implementation
   * commits the edited indexes to the new table.
   */
  public void onExit(TraversableContext ctx)
    throws TraversalException
  {
    // direction 2 is a backward traversal, which skips verification
    commit((Table)ctx.find("OriginalObject"), (Table)ctx.find("NewObject"), (ctx.getDirection() == 2));
  }

   /**
    * Sets up this panel by marshalling in the indexes
    * from the relation under construction and subscribing
    * to other necessary event feeds.
    */
    protected void init(DBObjectProvider objectProvider,
                        Table table,
                        IndexInfoVerifier indexVerifier )
    {
        super.init(objectProvider, indexVerifier);

        m_table = table;

        // First remove old selection listener, as setting contents
        // will trigger update of details panel.
        m_lstIndexes.getSelectionModel().removeListSelectionListener(m_mdlIndexesListSelectionListener);
        m_mdlIndexes.removeAllElements();

        // Listen in on list selections to update the editor panel.
        m_mdlIndexesListSelectionListener = new ListSelectionListener()
        {
            public void valueChanged(ListSelectionEvent e)
            {
                m_pnlDetails.logActionStart(WH_CHANGE_INDEX_SELECTION, true);
                updateSelection(m_lstIndexes.getSelectedValue());
                m_pnlDetails.logActionEnd(WH_CHANGE_INDEX_SELECTION);
            }
        };
        // The new listener is attached before refilling; adding elements leaves the selection
        // unchanged, so it first fires when setInitialSelection or the user selects an index.
        m_lstIndexes.getSelectionModel().addListSelectionListener(m_mdlIndexesListSelectionListener);

        Index[] indexes = table.getIndexes();

        for (int i=0; i<indexes.length; i++)
        {
            m_mdlIndexes.addElement(indexes[i]);
        }
        
        updateButtons();
        updateListContents(m_mdlIndexes);
        if ( indexVerifier != null )
        {
         boolean haveIndexes = m_mdlIndexes.size() > 0;
        
         // These override the add and remove states set by updateButtons above, using only the
         // verifier's table-wide rules.
         m_btnAdd.setEnabled(indexVerifier.canAddIndexes());
         m_btnRemove.setEnabled(haveIndexes && indexVerifier.canRemoveIndexes());
        }
    }

    protected void commit(Table originalTable, Table newTable, boolean isReverse)
        throws TraversalException
    {
        // Pending edits in the editor go into its index first, so the table receives the current
        // names and columns; a failed commit throws before the table is changed.
        m_pnlDetails.commit();
        
        int numIndexes = m_mdlIndexes.size();
        ArrayList indexListContents = new ArrayList(numIndexes);

        for (int i=0; i<numIndexes; i++)
        {
            indexListContents.add(m_mdlIndexes.getElementAt(i));
        }

        // The table's indexes are replaced in list order, including those added here and without
        // those removed here.
        newTable.setIndexes((Index[])indexListContents.toArray(new Index[indexListContents.size()]));

        IndexInfoVerifier verifier = (IndexInfoVerifier)getVerifier();
        // A backward traversal still copies the indexes into the new table but skips verification,
        // so the user can go back past an invalid index.
        if (!isReverse && verifier!=null)
        {
            verifier.verifyRelation();
        }
        
    }

    /**
     * Sets the selected index according to the default child
     * indicated in the TraversableContext.  If there is no
     * initial child, the 0th Index is selected.
     * @param defaultChild the default Index to be selected.
     */
    private void setInitialSelection(Object defaultChild)
    {
        int initialSelection = 0;

        if (defaultChild != null)
        {
            int idx = m_mdlIndexes.indexOf(defaultChild);

            if (idx != -1)
            {
                initialSelection = idx;
            }
        }

        if (m_mdlIndexes.size() > 0)
        {
            setSelectedIndex(initialSelection);
        }
    }


   /**
    * This method is for changing the selection within the list of indexes. It changes the details panel to show the index
    * at the new position and updates the button states.
    * @param newSel the newly selected index, or null
    */
    private void updateSelection(Object newSel)
    {
        // Reference comparison: reselecting the index already in the editor neither commits nor
        // reloads. If the commit fails, the editor keeps the old index and the button updates
        // below are skipped.
        if (newSel != m_pnlDetails.getIndex())
        {
            try
            {
                m_pnlDetails.commit();
            } catch (TraversalException te)
            {
                showIndexError(te);
                return;
            }
            
            m_pnlDetails.updateIndexData((Index)newSel);
        }

        updateButtons();
        m_pnlDetails.updateButtons();
        m_pnlDetails.setFieldEnable(m_indexInfoVerifier, (Index)newSel, true);
    }


  /**
   * If an Index edit fails, this method shows an appropriate
   * error message.   If the edit which caused the failure was
   * the result of a focus change, the selection is changed
   * to reflect that.
   * @param te
   */
  private void showIndexError(TraversalException te)
  {
    te.showMessageDialog(this);

    // Set the selection in the index list
    
    int tempSelection = m_lstIndexes.getSelectedIndex();

    // The list shows a different index from the last recorded one, so the selection goes back to
    // the index still held by the editor. A cleared selection (-1), as during an add, takes the
    // else branch.
    if ((tempSelection >= 0) &&
        (!m_mdlIndexes.elementAt(tempSelection).equals(
         m_mdlIndexes.elementAt(m_currentSelection))))
    {
      // Only change selection if it's actually been changed.  This is necessary
      // because on Windows, failure causes two entries, first the new selection,
      // whcih is then reverted to the old selection.
      //
      if (m_currentSelection != tempSelection)
      {
        setSelectedIndex(m_pnlDetails.getIndex());
      }
    }
    // we couldn't leave the index being edited, so drop out of whatever change we tried to do,
    // by reverting to the old part of the list
    //
    else
    {
      setSelectedIndex(m_currentSelection);
    }
  }



    private void updateButtons()
    {
        boolean enableRemove = false;
        IndexInfoVerifier verifier = (IndexInfoVerifier)getVerifier();

        int pos = m_lstIndexes.getSelectedIndex();
        int size = m_mdlIndexes.getSize();

        // Clamps a selection left beyond the end of the model, e.g. position 3 in a list of 3
        // becomes 2.
        if (pos != -1 && pos >= size)
        {
            pos = size - 1;
        }

        Index indexObj = (pos != -1 ? (Index)m_mdlIndexes.get(pos) : null);

        if (indexObj != null)
        {
            enableRemove = (verifier == null) ||
                           (verifier.canRemoveIndexes() &&
                            verifier.canRemoveIndex(indexObj));
        }

        m_btnRemove.setEnabled(enableRemove);
        // indexObj is null when nothing is selected, and canAddIndex receives that null.
        m_btnAdd.setEnabled( (verifier == null) ||
                             ( verifier.canAddIndexes() && verifier.canAddIndex( indexObj )));
    }

    private void updateListContents(Object source)
    {
        boolean columnSensitive = (m_mdlIndexes.getSize() > 0);
        boolean enableAdd = false;

        if (m_mdlIndexes == source)
        {
            m_lstIndexes.setFocusable(columnSensitive);

            if (columnSensitive)
            {
                int selectedIdx = m_lstIndexes.getSelectedIndex();
                int numColumns = m_mdlIndexes.getSize();

                if (selectedIdx < 0)
                {
                    // Use the first index when nothing is selected
                    selectedIdx = 0;
                }
                else if (selectedIdx >= numColumns)
                {
                    selectedIdx = numColumns -1;

                    // Also updates m_currentSelection so error recovery reverts to a position that
                    // exists.
                    setSelectedIndex(selectedIdx);
                }

                Index sel = (Index)m_mdlIndexes.getElementAt(selectedIdx);
                m_pnlDetails.populateColumnExpressions(sel);
                // Next and Finish depend on the selected index, or the first one when nothing is
                // selected, having at least one column expression.
                enableAdd = sel.getColumnExpressions().length > 0;
                m_fldName.setEditable(true);
                m_fldName.setEnabled(true);
            }
            else
            {
                m_fldName.setEditable(false);
                m_fldName.setEnabled(false);
            }
        }


        if (m_callbacks != null)
        {
            // We can always cancel from anywhere !!!
            // so force next / finish disabled if the selected index has no columns.
            //
            enableAdd = ! columnSensitive || enableAdd;

            // Example: no indexes gives true; one selected index with no column expressions gives
            // false, disabling Next and Finish while Cancel stays enabled.
            m_callbacks.wizardEnableButtons(Boolean.TRUE, enableAdd, enableAdd);
        }
    }

    
    /*
     * Renames the selected index from the name field while the field
     * has focus.  The list is then repainted.
     */
     private void updateIndexName()
     {
         // Only edits made while the field has focus rename the index; text placed in the field
         // while it lacks focus, as when the editor shows another index, leaves the indexes
         // unchanged.
         if ( m_fldName.hasFocus() )
         {
          m_pnlDetails.logActionStart(WH_EDIT_INDEX_NAME, true);
          String name = m_fldName.getText();

          Index index = (Index)m_lstIndexes.getSelectedValue();

          if (index != null)
          {
              index.setName(name);
              m_lstIndexes.repaint();
          }
          // Runs even when no index is selected, passing null to the editor.
          m_pnlDetails.populateColumnExpressions(index);

          m_fldName.requestFocusInWindow();
          m_pnlDetails.logActionEnd(WH_EDIT_INDEX_NAME);
         }
     } 

    /*
     * Handles the add and remove buttons: adds a new index with a
     * unique default name, or removes the selected index and moves
     * the selection to a neighbouring one.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Recorded before any add or remove so that showIndexError can go back to this position if
        // committing the current editor fails.
        m_currentSelection = m_lstIndexes.getSelectedIndex();

        Object source = e.getSource();

        if(source == m_btnAdd)
        {
            m_pnlDetails.logActionStart(WH_ADD_NEW_INDEX, false);

            // Clear any current selection
            m_lstIndexes.clearSelection();
            // Clearing the selection fires the list listener, which commits the editor. If that
            // commit fails, showIndexError restores the old selection, so the value read here is
            // no longer null and no new index is added.
            Index selectedObject = (Index)m_lstIndexes.getSelectedValue();

            if(selectedObject == null)
            {
                // The default name is built from the table name; e.g. a table named EMP gives the
                // base EMP_INDEX, passed to getUniqueName together with the indexes already
                // listed.
                String strDefaultName = getUniqueName(m_table.getName() + "_INDEX", m_mdlIndexes);
                Index newIndex = new Index(strDefaultName, m_table);

                // Add it to the list model.
                m_pnlDetails.setNewIndex(true);
                m_mdlIndexes.addElement(newIndex);
                m_pnlDetails.populateColumnExpressions(newIndex);
                // The index is marked new before this, so when selecting by value fires the
                // listener, the editor loads it as a new index and the list scrolls it into view.
                setSelectedIndex( newIndex);
                m_fldName.requestFocusInWindow();
            }
            m_pnlDetails.logActionEnd(WH_ADD_NEW_INDEX);
        }
        else if (source == m_btnRemove)
        {
            m_pnlDetails.logActionStart(WH_REMOVE_AN_INDEX, false);

            int sel = m_lstIndexes.getSelectedIndex();

            if (sel != -1)
            {
                // The editor's index is taken as the selected one. Clearing it makes the next
                // selection change load the neighbour, because updateSelection reloads only when
                // the new value differs from the editor's index.
                m_table.removeIndex(m_pnlDetails.getIndex());
                m_pnlDetails.setIndex(null);
                
                // The neighbour is picked by its position before the removed entry goes. Example:
                // with three indexes, removing position 0 selects position 1, which becomes
                // position 0 once the entry is removed; removing position 2 selects position 1.
                int newSel = (sel == m_mdlIndexes.size() - 1)
                                ? sel - 1 : sel + 1;

                // No need to force change in list view - update m_current param to new
                // index, so new index is then selected in the list because the list
                // is always set to single select.
                //
                setSelectedIndex(newSel);

                m_mdlIndexes.removeElementAt(sel);

                // Example: with three indexes, removing position 1 gives newSel 2 and a new size
                // of 2, so position 1 is selected, where the former third index now sits.
                if ((newSel > 0) && (newSel == m_mdlIndexes.size()))
                {
                    setSelectedIndex(newSel - 1);
                }

                // newSel is -1 only when the sole index was removed; the editor is then reset to
                // show no index.
                if ( newSel ==  -1)
                {
                 updateSelection(null); 
                 m_pnlDetails.updateIndexData(null);
                }
            }
            m_pnlDetails.logActionEnd(WH_REMOVE_AN_INDEX);
        }
    }

    public void insertUpdate(DocumentEvent e)
    {
        updateIndexName();
    }

    public void removeUpdate(DocumentEvent e)
    {
        updateIndexName();
    }

    public void changedUpdate(DocumentEvent e)
    {
        updateIndexName();
    }

    /**
     * Both setters keep m_currentSelection in step with the list so showIndexError can revert to
     * it.
     */
    private void setSelectedIndex( int pos)
    {
     m_currentSelection = pos;
     m_lstIndexes.setSelectedIndex( pos);
    }

    private void setSelectedIndex( Index ind )
    {
     m_lstIndexes.setSelectedValue( ind, true);
     m_currentSelection = m_lstIndexes.getSelectedIndex();
    }
}
