package oracle.ide.db.panels.table;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import oracle.ide.db.DBIcons;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.table.ColumnInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.resource.ComponentArb;
import oracle.ide.util.ResourceUtils;
import oracle.ide.wizard.WizardCallbacks;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Relation;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.datatypes.DataType;

/**
 *  Panel for editing the {@link Column}s of a {@link Relation}.
 */
public class ColumnInfoPanel
       extends BaseInfoPanel
       implements DocumentListener, ListDataListener, ListSelectionListener,
                  ActionListener
{
  private JList lstColumns;
  private DefaultListModel mdlColumns;
  private JButton btnAdd;
  private JButton btnRemove;
  private JButton btnUp;
  private JButton btnDown;
  private ColumnEditorPanel pnlColumn;

  // Default column type used for newly added columns
  private DataType _defaultType;
    
  private Relation _relation;
    
  private Column _col;
    
  private WizardCallbacks _callbacks;

    private int _currentSelection;


  private void initFields() {
      _currentSelection = 0; //Select the first item by default.
      
    lstColumns = new JList();
    mdlColumns = new DefaultListModel();
    btnAdd     = new JButton();
    btnRemove  = new JButton();
    btnUp      = new JButton();
    btnDown    = new JButton();
    pnlColumn  = new ColumnEditorPanel();
  }

  public ColumnInfoPanel()
  {
    super();
    initFields();
    // Layout failures are printed and the panel is still constructed.
    try {
      jbInit();
    }
    catch(Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit()
    throws Exception
  {
    JLabel lblColumns = new JLabel();
    ResourceUtils.resLabel(lblColumns, lstColumns, UIArb.getString(431));

    JScrollPane scpColumns = new JScrollPane();
    scpColumns.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);

    lstColumns.setModel(mdlColumns);
    lstColumns.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    lstColumns.setCellRenderer(new DBObjectRenderer());

    // all buttons share a fixed size
    Dimension sz = new Dimension(28, 25);

    btnUp.setPreferredSize(sz);
    btnUp.setIcon(ComponentArb.getIcon(0));
    btnUp.setDisabledIcon(ComponentArb.getIcon(2));
    DBObjectRenderer.setToolTipText(btnUp,
                                    UIArb.getString(434));
    btnUp.addActionListener(this);

    btnDown.setPreferredSize(sz);
    btnDown.setIcon(ComponentArb.getIcon(1));
    btnDown.setDisabledIcon(ComponentArb.getIcon(3));
    DBObjectRenderer.setToolTipText(btnDown,
                                    UIArb.getString(435));
    btnDown.addActionListener(this);

    btnAdd.setPreferredSize(sz);
    btnAdd.setIcon(DBIcons.getIcon(DBIcons.ADD_BUTTON));
    DBObjectRenderer.setToolTipText(btnAdd,
                                    UIArb.getString(432));
    btnAdd.addActionListener(this);

    btnRemove.setPreferredSize(sz);
    btnRemove.setIcon(DBIcons.getIcon(DBIcons.DELETE_BUTTON));
    DBObjectRenderer.setToolTipText(btnRemove,
                                    UIArb.getString(433));
    btnRemove.addActionListener(this);

    JPanel pnlButtons = new JPanel(new GridBagLayout());
    pnlButtons.add(btnAdd,
                   new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.NONE,
                                          new Insets(0, 0, 0, 0), 0, 0));
    pnlButtons.add(btnRemove,
                   new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 0, 0, 0), 0, 0));
    // The larger top inset separates the move buttons from add and remove.
    pnlButtons.add(btnUp,
                   new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.NONE,
                                          new Insets(15, 0, 0, 0), 0, 0));
    // Only btnDown has vertical weight, so spare height goes below it and the buttons stay packed
    // at the top.
    pnlButtons.add(btnDown,
                   new GridBagConstraints(0, 4, 1, 1, 0.0, 1.0,
                                          GridBagConstraints.NORTH,
                                          GridBagConstraints.NONE,
                                          new Insets(5, 0, 0, 0), 0, 0));

    scpColumns.getViewport().add(lstColumns, null);

    // set up top-level panel and organize contents
    JPanel pnlMain = new JPanel(new GridBagLayout());
    pnlMain.add(lblColumns,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    pnlMain.add(scpColumns,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 1.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.BOTH,
                                       new Insets(5, 0, 0, 0), 0, 0));
    pnlMain.add(pnlButtons,
                new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.VERTICAL,
                                       new Insets(5, 5, 0, 0), 0, 0));
    // A 140-pixel strut in column 0 keeps the list column from collapsing narrower than that.
    pnlMain.add(Box.createHorizontalStrut(140),
                new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST,
                                       GridBagConstraints.NONE,
                                       new Insets(0, 0, 0, 0), 0, 0));
    // The editor spans both rows and has twice the horizontal weight, so it takes the extra width.
    pnlMain.add(pnlColumn,
                new GridBagConstraints(2, 0, 1, 2, 2.0, 1.0,
                                       GridBagConstraints.EAST,
                                       GridBagConstraints.BOTH,
                                       new Insets(0, 10, 0, 0), 0, 0));

    this.setLayout(new BorderLayout(0, 0));
    this.add(pnlMain, BorderLayout.CENTER);
  }

  /**
   * Initialize this panel's GUI components with the information from the
   * current {@link Relation} object being created or modified.  The
   * {@link Relation} is contained in the current wizard context.
   */
  public void onEntry(TraversableContext ctx)
  {
    WizardCallbacks ccp = ctx.getWizardCallbacks();

    init((DBObjectProvider) ctx.find("DBObjectProvider"),
         (Relation) ctx.find("NewObject"),
         (ColumnInfoVerifier) ctx.find("ColumnInfoVerifier"),
         ccp);

    // Focus starts on the list when it has columns, otherwise on the add button.
    if (ccp != null)
    {
      if (mdlColumns.getSize() > 0)
        ccp.wizardSetInitialFocus(lstColumns);
      else
        ccp.wizardSetInitialFocus(btnAdd);
    }

    setInitialSelection(ctx.find("DefaultChild"));
  }

  /**
   * Save the state of this panel to the {@link Relation} contained in the
   * wizard context for later handling by the wizard that embeds this panel.
   */
  public void onExit(TraversableContext tc)
    throws TraversalException
  {
    commit((Relation) tc.find("OriginalObject"),
           (Relation) tc.find("NewObject"),
           (tc.getDirection() == 2));
  }

  /**
   * @param prov      reference to database connection
   * @param relation  reference to table or view or ...
   * @param verifier  reference to column verifier
   * @param callbacks reference to container wizard dialog
   */
  protected void init(
    DBObjectProvider prov,
    Relation         relation,
    ColumnInfoVerifier verifier,
    WizardCallbacks  callbacks)
  {
    super.init(prov, verifier);

    _relation = relation;

    // add a column to a relation with no columns
    if (relation.getColumns().length == 0)
    {
      // A relation with no columns gets COLUMN1. VARCHAR2 is preferred and the loop stops at it;
      // CHAR is the fallback. If the provider supports neither, no column is added.
      Column      defCol = new Column("COLUMN1");
      // set up default column type
      DataType charType = null;
      DataType varcharType = null;
      DataType[] supportedDataTypes = prov.listSupportedDataTypes();
      
      for (int i = 0; i < supportedDataTypes.length; i++)
      {
        DataType type = supportedDataTypes[i];
        if (type.getName().equals("CHAR"))
          charType = type;
        else if (type.getName().equals("VARCHAR2"))
        {
          varcharType = type;
          break;
        }
      }
      if (varcharType == null)
        varcharType = charType;
      if (varcharType != null)
      {
        defCol.setDataTypeUsage(varcharType.createDefaultUsage());
        defCol.setID(TemporaryObjectID.createID(defCol));
        relation.addColumn(defCol);
      }
    }

    // Listeners are detached while the model is emptied. Otherwise the selection change would
    // commit the previous column and the data events would update wizard buttons mid-reset.
    lstColumns.getSelectionModel().removeListSelectionListener(this);

    mdlColumns.removeListDataListener(this);
    mdlColumns.removeAllElements();
    mdlColumns.clear();

    _col       = null;
    _callbacks = callbacks;
    _defaultType =  verifier.getDefaultType();

    // init child component
    pnlColumn.init(prov, relation.getSchema(), verifier);

    // the event handlers are added before loading the columns into
    // the list model
    mdlColumns.addListDataListener(this);
    lstColumns.getSelectionModel().addListSelectionListener(this);

    // initialize the column editor before adding columns to the model
    _updateColumnData(null);

    // get each column from the table... add it to the data model
    Column[] cols = relation.getColumns();

    for (int i=0; i<cols.length; i++)
    {
      mdlColumns.addElement(cols[i]);
    }

    _updateButtons();
    _updateListContents();
  }

  /** Commits the data in the panel. */
  protected void commit(Relation original, Relation updated, boolean cancel)
    throws TraversalException
  {
    // The current column is committed regardless of the "cancel" flag.
    if (_col != null)
    {
      _commitColumnChanges(_col);
    }

    // copy a list of the Columns before setting on updated
    int size = mdlColumns.size();
    ArrayList cols = new ArrayList(size);
    for (int i=0; i<size; i++)
    {
      Column col = (Column)mdlColumns.getElementAt(i);
      cols.add(col);
    }
    Column[] newCols = (Column[])cols.toArray(new Column[cols.size()]);
    updated.setColumns(newCols);

    ColumnInfoVerifier mv = (ColumnInfoVerifier)getVerifier();
    if (!cancel && mv != null)
    {
      mv.verifyRelation();
    }
  }

  private void setInitialSelection(Object initial)
  {
    // select the column specified by the "initial" object
    int columnChoice = 0;
    // DefaultChild picks the column to select when it is in the list; otherwise the first column
    // is used. Nothing is selected in an empty list.
    if (initial != null)
    {
      int index = mdlColumns.indexOf(initial);
      if (index != -1)
      {
        columnChoice = index;
      }
    }

    // initial selection
    if (mdlColumns.size() > 0)
    {
      setSelectedColumn(columnChoice);
    }
  }

  // =========================================================================
  //  Private Methods
  // =========================================================================

  private void _commitColumnChanges(Column col)
    throws TraversalException
  {
    pnlColumn.commit(col);
    // The name-field listener is removed only after a successful commit. If commit throws, it
    // stays attached to _col, which remains the current column. _updateColumnData adds it again
    // for the next column.
    pnlColumn.getNameField().getDocument().removeDocumentListener(this);
  }

  private void _updateColumnData(Column col)
  {
    _col = col;
    pnlColumn.setColumn(col);

    if (col != null)
    {
      pnlColumn.getNameField().getDocument().addDocumentListener(this);
    }

    validate();
    repaint();
  }

  private void _updateSelection(Object obj)
  {
    // if column selection changed, commit prev selection
    if (obj != _col)
    {
      if (_col != null)
      {
        try
        {
          _commitColumnChanges(_col);
        }
        catch(TraversalException e)
        {
          showColumnError(e);
          // On a failed commit, _col and the editor keep the invalid column rather than switching
          // to obj.
          return;
        }
      }

      _updateColumnData((Column)obj);
    }

    _updateButtons();
  }

  private void showColumnError(TraversalException e)
  {
    // Set the focus back on the invalid column and display an error.
    e.showMessageDialog(this);
    // If nothing is selected, or the selected row holds the same element as the remembered row,
    // the remembered row is selected again. If another row was selected, the selection moves back
    // to the invalid column.
    int index = lstColumns.getSelectedIndex();
    if(index < 0 ||
         lstColumns.getModel().getElementAt(index).
         equals(lstColumns.getModel().getElementAt(_currentSelection)))
    {
      setSelectedColumn(_currentSelection);
    }
    else if (_currentSelection != index)
    {
      setSelectedColumn(_col);
    }
  }

  private void _updateButtons()
  {
    boolean  fRemove   = false;
    boolean  fUp       = false;
    boolean  fDown     = false;
    ColumnInfoVerifier mv = (ColumnInfoVerifier) getVerifier();
    int      selected = lstColumns.getSelectedIndex();
    Column   col     = (selected != -1) ? (Column) mdlColumns.get(selected)
                                        : null;
    int[]    selectedIndices = lstColumns.getSelectedIndices();

    if (selectedIndices.length == 1)
    {
      if (col != null)
      {
        fRemove = (mv == null) ||
                  (mv.canRemoveColumns() && mv.canRemoveColumn(col));

        // A single row may move up only if the row above may move down, and the reverse for moving
        // down. The first and last rows have no neighbour to swap with.
        Column prev = (selected > 0) ?
                      (Column) mdlColumns.get(selected - 1) : null;
        Column next = (selected < mdlColumns.getSize() - 1) ?
                      (Column) mdlColumns.get(selected + 1) : null;
        fUp = (prev != null) && (mv == null || (mv.canReorderColumns() &&
                                                mv.canMoveColumnUp(col)      &&
                                                mv.canMoveColumnDown(prev)));
        fDown = (next != null) && (mv == null || (mv.canReorderColumns() &&
                                                  mv.canMoveColumnDown(col)   &&
                                                  mv.canMoveColumnUp(next)));
      }
    }
    else if (selectedIndices.length > 1)
    {
      // With several rows selected, remove is enabled only if every selected column is removable.
      // Up and down stay disabled.
      fRemove = true;
      if (mv != null)
      {
        for (int i = 0; fRemove && (i < selectedIndices.length); i++)
        {
          Column selCol = (Column) mdlColumns.get(selectedIndices[i]);
          fRemove = mv.canRemoveColumns() && mv.canRemoveColumn(selCol);
        }
      }
    }

    btnRemove.setEnabled(fRemove);
    btnUp.setEnabled(fUp);
    btnDown.setEnabled(fDown);
    // col is null when nothing is selected, and canAddColumn receives that null.
    btnAdd.setEnabled(mv == null ||
                      (mv.canAddColumns() && mv.canAddColumn(col)));
  }

  private void _updateListContents()
  {
    // isEmpty is true when the model holds at least one column. It drives list focusability and
    // the last two wizard button flags.
    boolean isEmpty = mdlColumns.getSize() > 0;
    lstColumns.setFocusable(isEmpty);

    if (_callbacks != null)
    {
      _callbacks.wizardEnableButtons(Boolean.TRUE,
                                     isEmpty,
                                     isEmpty);
    }
  }

  private void _swap(int i, int j)
  {
    Object o_i = mdlColumns.getElementAt(i);
    Object o_j = mdlColumns.getElementAt(j);

    // Each setElementAt fires contentsChanged, so _updateListContents runs twice per swap.
    mdlColumns.setElementAt(o_i, j);
    mdlColumns.setElementAt(o_j, i);
  }

  private void _updateColumnName()
  {
    if (_col != null)
    {
      String name = pnlColumn.getNameField().getText();
      // Every edit of the name field is written to the current column at once, not only on commit.
      _col.setName(name);
    }
  }

  // =========================================================================
  //  Interface (ActionListener) Methods
  // =========================================================================

  /** Implementation of the {@link ActionListener#actionPerformed}() method. */
  public void actionPerformed(ActionEvent event)
  {                         
    Object source = event.getSource();
    Column column;

    // Remember the selection as it was before this action, so showColumnError can restore it if a
    // commit fails.
    _currentSelection = lstColumns.getSelectedIndex();

    if (source == btnAdd)
    {
          // The clearSelection call below fires valueChanged, which commits the column being
          // edited. selectedIndex keeps the row that was selected before the clear.
          int selectedIndex = lstColumns.getSelectedIndex();
          lstColumns.clearSelection();
          
          // The selection was just cleared, so this is null and the block below runs on every add.
          Object selectedValue = lstColumns.getSelectedValue();
          // If no items are selected, then we need to add the column at the
          // end of list.
          if (null == selectedValue) {
              String newName = getUniqueName("COLUMN", mdlColumns);
              column = new Column(newName);
              column.setID(TemporaryObjectID.createID(column));
              _relation.addColumn(column);

              column.setDataTypeUsage(_defaultType.createDefaultUsage());
              ColumnInfoVerifier mv = (ColumnInfoVerifier)getVerifier();
              
              // The new column goes right after the previously selected row only if a row was
              // selected and reordering is allowed. Otherwise it is appended at the end.
              boolean instantiate = (selectedIndex >= 0) && 
                  ((mv == null) || 
                   mv.canReorderColumns());
            
              // When the selected row is not the last one, that row must also be allowed to move
              // down to make room for the new column.
              if (instantiate && selectedIndex < mdlColumns.getSize() - 1)
              {
                instantiate = mv.canMoveColumnDown((Column)
                                                   mdlColumns.getElementAt(selectedIndex));
              }
              if (instantiate)
              {
                  mdlColumns.insertElementAt(column, selectedIndex + 1);
              }
              else
              {
                mdlColumns.addElement(column);
              }
        
              // select and set focus to added column
              setSelectedColumn(column);
              pnlColumn.getNameField().requestFocusInWindow();
          }
    }
    else if (source == btnRemove)
    {
      Object[] removeValues = lstColumns.getSelectedValues();
      if(removeValues!=null && removeValues.length > 0) {
        _relation.removeColumn(_col);
        _col = null;

        int selectedIndex = lstColumns.getSelectedIndex();
        // To ensure removal of multiple selected items
        for(int i = 0;i < removeValues.length;i++)
        {
          mdlColumns.removeElement(removeValues[i]);
        }
        // keep selected index the same after removing a column
        // unless index is beyond range
        int listLength = mdlColumns.size();

        // Clamp to the new last row. With 5 columns and row 4 removed, 4 remain and row 3 is
        // selected. An empty list gives -1, which clears the editor below.
        if(selectedIndex >= listLength - 1)
        {
          selectedIndex = listLength - 1;
        }
        setSelectedColumn(selectedIndex);

        if(selectedIndex == -1)
        {
          _updateSelection(null);
          _updateColumnData(null);
        }
      }
    }
    else if (source == btnUp)
    {
      // move up
      int index = lstColumns.getSelectedIndex();
      if (index > 0)
      {
        // Postfix decrement: with index 3, rows 3 and 2 are swapped and row 2 is then selected.
        _swap(index--, index);
        setSelectedColumn(index);
      }
    }
    else if (source == btnDown)
    {
      // move down
      int index = lstColumns.getSelectedIndex();
      if (index < mdlColumns.getSize() - 1)
      {
        // Postfix increment: with index 3, rows 3 and 4 are swapped and row 4 is then selected.
        _swap(index++, index);
        setSelectedColumn(index);
      }
    }
  }

  // =========================================================================
  //  Interface (ListSelectionListener) Methods
  // =========================================================================

  /**
   * Required implementation of valueChanged() method which implements
   * ListSelectionListener.
   * Invoked when the user changes the list selection.
   */
  public void valueChanged(ListSelectionEvent event)
  {                                
    // Multiple or empty selection commits the current column and leaves the editor with no column.
    if (lstColumns.getSelectedValues().length == 1)
    {
      _updateSelection(lstColumns.getSelectedValue());
    }
    else
    {
      _updateSelection(null);
    }
  }

  // =========================================================================
  //  Interface (ListDataListener) Methods
  // =========================================================================

  /**
   * Required event handler method for ListDataListener.
   * Invoked after the lstColumns item has been added to the list.
   */
  public void intervalAdded(ListDataEvent event)
  {
    _updateListContents();
  }

  /**
   * Required event handler method for ListDataListener.
   * Invoked after the lstColumns item has been removed from the list.
   */
  public void intervalRemoved(ListDataEvent event)
  {
    _updateListContents();
  }

  /**
   * Required event handler method for ListDataListener.
   * Invoked after a lstColumns item's contents changed.
   * (Required ListDataListener implementation method.)
   */
  public void contentsChanged(ListDataEvent event)
  {
    _updateListContents();
  }

  // =========================================================================
  //  Interface (DocumentListener) Methods
  // =========================================================================

  /**
   * Required event handler method for DocumentListener.
   * Invoked when a col name has been inserted into the
   * txtName document. Updates the column name.
   */
  public void insertUpdate(DocumentEvent event)
  {
    _updateColumnName();
  }

  /**
   * Required event handler method for DocumentListener.
   * Invoked when a col name has been removed from the
   * txtName document. Updates the column name.
   */
  public void removeUpdate(DocumentEvent event)
  {
    _updateColumnName();
  }

  /**
   * Required event handler method for DocumentListener.
   * Invoked when a col name has been changed in the
   * txtName document. Updates the column name.
   */
  public void changedUpdate(DocumentEvent event)
  {
    _updateColumnName();
  }
  
  private void setSelectedColumn(int columnIndex) {
      // Index -1 clears the list selection.
      _currentSelection = columnIndex;
      lstColumns.setSelectedIndex(_currentSelection);
  }
  private void setSelectedColumn(Column newColumn) {
      // true scrolls the row into view. _currentSelection becomes -1 if the column is not in the
      // list.
      lstColumns.setSelectedValue(newColumn, true);
      _currentSelection = lstColumns.getSelectedIndex();
  }
}
