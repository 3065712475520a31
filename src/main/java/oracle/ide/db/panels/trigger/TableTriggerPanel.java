/*
 * Edits a trigger defined on a table. The user picks an owning schema and a table, before or after
 * timing, statement or row level, the DML events in a DMLSubPanel, the update columns in a shuttle
 * and an optional WHEN condition, and commit writes all of these into the Trigger from getTrigger.
 * Choosing an owner fires actionPerformed, which fills the table combo from the provider's TABLE
 * list; choosing a table fills the shuttle's two lists with that table's column names. Both
 * lookups are cached per instance, table lists by Schema and column models by a schema-qualified
 * key. itemStateChanged keeps the WHEN field and the shuttle enabled in step with the level and
 * update-event choices.
 */
package oracle.ide.db.panels.trigger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.ListModel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.trigger.TriggerVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.FastStringBuffer;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.Trigger;
import oracle.javatools.db.Trigger.Timing;

/**
 * Listens for actions from its own owner and table combos, and for item changes from the statement
 * button and the DML panel's update option.
 */
public class TableTriggerPanel extends BaseTriggerPanel 
  implements ActionListener, ItemListener
{
  private GridBagLayout _layMain;
  private JPanel _pnlSub;
  private GridLayout _laySub;
  private JPanel _pnlSubLeft;
  private GridBagLayout _laySubLeft;
  private JPanel _pnlSubRight;
  private GridBagLayout _laySubRight;
  
  private JLabel _lblOwner;
  private JComboBox _cmbOwner;
  private DBObjectRenderer _ownerRenderer;
  private JLabel _lblTable;
  private JComboBox _cmbTable;
  
  private JRadioButton _radBefore;
  private JRadioButton _radAfter;
  private ButtonGroup _grpTiming;
  private JRadioButton _radStatement;
  private JRadioButton _radRow;
  private ButtonGroup _grpLevel;
  
  private DMLSubPanel _pnlDMLOption;

  private JLabel _lblAvail;
  private JList _lstAvail;
  private ListPicker _pckAvail;
  private JLabel _lblSel;
  private JList _lstSel;
  private ListPicker _pckSel;
  private Shuttle _shtCols;
  
  private JLabel _lblWhen;
  private JTextField _fldWhen;
  
  /**
   * Table-name combo models keyed by Schema, where a null owner is a valid key. A model is stored
   * even when listing failed, so that schema is not queried again.
   */
  private HashMap _tableMap;
  /**
   * Keys actually come from _getKey, e.g. HR.EMP. Only tables the provider returned are stored, so
   * a failed lookup is tried again on the next selection.
   */
  private HashMap _columnMap;   // Map<TableName, Pair<Avail,Sel>>
  
  private void initFields()
  {
    _layMain = new GridBagLayout();
    _pnlSub = new JPanel();
    _laySub = new GridLayout();
    _pnlSubLeft = new JPanel();
    _laySubLeft = new GridBagLayout();
    _pnlSubRight = new JPanel();
    _laySubRight = new GridBagLayout();
    
    _lblOwner = new JLabel();
    _cmbOwner = new JComboBox();
    _ownerRenderer = new DBObjectRenderer();
    _lblTable = new JLabel();
    _cmbTable = new JComboBox();
    
    _radBefore = new JRadioButton();
    _radAfter = new JRadioButton();
    _grpTiming = new ButtonGroup();
    _radStatement = new JRadioButton();
    _radRow = new JRadioButton();
    _grpLevel = new ButtonGroup();
    
    _pnlDMLOption = new DMLSubPanel();
    
    _lblAvail = new JLabel();
    _lstAvail = new JList();
    _pckAvail = new ListPicker(_lstAvail);
    _lblSel = new JLabel();
    _lstSel = new JList();
    _pckSel = new ListPicker(_lstSel);
    _shtCols = new Shuttle();
    
    _lblWhen = new JLabel();
    _fldWhen = new JTextField();
    
    _tableMap = new HashMap();
    _columnMap = new HashMap();
  }

  /**
   * Static, so it is shared by every instance and used whenever there is no table name or no
   * loadable table.
   */
  private static final ModelPair DEFAULT_EMPTY_MODEL = 
    new ModelPair(new String[0], true);
  
  public TableTriggerPanel()
  {
    initFields();
    try {
      // Layout failures are only printed, and the panel is still constructed.
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  /**
   * Copies the current control state into the trigger without validating it. The DML panel commits
   * its own part last.
   */
  public void commit() throws TraversalException
  {
    Schema schema = (Schema) _cmbOwner.getSelectedItem();
    String table = (String) _cmbTable.getSelectedItem();
    Timing timing = _radBefore.isSelected() ? 
      Timing.BEFORE : Timing.AFTER;
    boolean stmt = _radStatement.isSelected();
    
    // Read columns
    List columns = new ArrayList();
    // Columns are gathered only when the update event is chosen and the available list currently
    // holds at least one entry. Otherwise setColumns gets an empty array, not null.
    if (_pnlDMLOption.isUpdateSelected() && _lstAvail.getModel().getSize() > 0) {
      ListModel model = _lstSel.getModel();
      int count = model.getSize();
      for (int i=0; i < count; i++) {
        columns.add(model.getElementAt(i));
      }
    }

    Trigger trigger = getTrigger();
    trigger.setTableOwner(schema);
    trigger.setTableName(table);
    trigger.setTiming(timing);
    trigger.setStatementLevel(stmt);
    trigger.setColumns((String[])columns.toArray(new String[columns.size()]));
    
    String when = _fldWhen.getText();
    // A disabled field means statement level, so any text left in it is dropped. Empty text
    // likewise clears the clause to null.
    if (_fldWhen.isEnabled() && ModelUtil.hasLength(when)) {
      trigger.setWhenClause(when);
    } else {
      trigger.setWhenClause(null);
    }
    
    _pnlDMLOption.commit();
  }

  public void init(DBObjectProvider provider, Trigger trigger, 
    Schema[] allSchemas, boolean enabled, TriggerVerifier verifier)
  {
    super.init(provider, trigger, allSchemas, enabled, verifier);
    
    _cmbOwner.setModel(getSchemas());
    Schema owner = trigger.getTableOwner();
    if (owner == null) {
      // With no table owner recorded yet, the trigger's own schema is offered as the default.
      owner = trigger.getSchema();
    }
    // Selecting the owner fires actionPerformed, which loads that schema's tables into _cmbTable.
    // This must happen before the stored table name is selected below, since a non-editable combo
    // ignores an item missing from its model.
    _cmbOwner.setSelectedItem(owner);
    _cmbOwner.setEnabled(enabled);
    String tableName = trigger.getTableName();
    if (ModelUtil.hasLength(tableName)) {
      _cmbTable.setSelectedItem(tableName);
    }
    
    _pnlDMLOption.init(provider, trigger, allSchemas, enabled, verifier);

    // Brings the shuttle's enabled state into line with the update option the DML panel has just
    // loaded.
    _updateShuttle(_pnlDMLOption.isUpdateSelected());
  }
  
  /**
   * Builds a two-column row (owner and timing on the left, table and level on the right), then
   * stacks the DML panel, the column shuttle and the WHEN field below it.
   */
  private void jbInit() throws Exception
  {
    this.setLayout(_layMain);
    _pnlSub.setLayout(_laySub);
    _pnlSubLeft.setLayout(_laySubLeft);
    _pnlSubRight.setLayout(_laySubRight);
    // One row of two equal-width columns, 24 pixels apart, for the left and right sub-panels.
    _laySub.setColumns(2);
    _laySub.setRows(1);
    _laySub.setHgap(24);
    
    // Schema
    _cmbOwner.setRenderer(_ownerRenderer);
    ResourceUtils.resLabel(_lblOwner, _cmbOwner, UIArb.getString(589));
    _cmbOwner.addActionListener(this);
    
    // Table
    ResourceUtils.resLabel(_lblTable, _cmbTable, UIArb.getString(590));
    _cmbTable.addActionListener(this);
    
    // Timing
    ResourceUtils.resButton(_radBefore, UIArb.getString(587));
    _grpTiming.add(_radBefore);
    ResourceUtils.resButton(_radAfter, UIArb.getString(588));
    _grpTiming.add(_radAfter);
    _radBefore.setSelected(true);
    
    // Level
    ResourceUtils.resButton(_radStatement, UIArb.getString(591));
    _grpLevel.add(_radStatement);
    _radStatement.addItemListener(this);
    ResourceUtils.resButton(_radRow, UIArb.getString(592));
    _grpLevel.add(_radRow);
    
    // The item listener is already registered, so this selection fires itemStateChanged. The WHEN
    // field therefore starts disabled, to match statement level.
    _radStatement.setSelected(true);
    
    // Event list
    _pnlDMLOption.addUpdateItemListener(this);
    
    // Update column selection list
    ResourceUtils.resLabel(_lblAvail, _lstAvail, UIArb.getString(593));
    _shtCols.setFromPicker(_pckAvail);
    _lstAvail.addFocusListener(this);
    ResourceUtils.resLabel(_lblSel, _lstSel, UIArb.getString(594));
    _shtCols.setToPicker(_pckSel);
    _lstSel.addFocusListener(this);
    
    // When condition
    ResourceUtils.resLabel(_lblWhen, _fldWhen, UIArb.getString(595));

    // --- Layout (Panels)
    _pnlSubLeft.add(_lblOwner, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    _pnlSubLeft.add(_cmbOwner, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    _pnlSubLeft.add(_radBefore, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    _pnlSubLeft.add(_radAfter, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, 
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
    _pnlSubRight.add(_lblTable, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    _pnlSubRight.add(_cmbTable, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
      GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
    _pnlSubRight.add(_radStatement, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0 
      ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    _pnlSubRight.add(_radRow, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0
      ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    
    _pnlSub.add(_pnlSubLeft, null);
    _pnlSub.add(_pnlSubRight, null);

    // --- Shuttle parts
    _shtCols.add(_lblAvail, "FromHeader");
    _shtCols.add(_lblSel, "ToHeader");
    
    add(_pnlSub, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    add(_pnlDMLOption, new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
    // Only the shuttle gets weighty 1.0, so it alone takes any extra vertical space.
    add(_shtCols, new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
    add(_lblWhen, new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
    add(_fldWhen, new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, 
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
  }
  
  /**
   * Handles both the statement button, whose selection and deselection both arrive here, and the
   * DML panel's update option. The shuttle state is refreshed for either source.
   */
  public void itemStateChanged(ItemEvent e)
  {
    if (e.getSource() == _radStatement) {
      // WHEN is enabled only for row level, that is, when the statement button has just been
      // deselected.
      boolean set = (!_radStatement.isSelected());

      // Update when clause availability
      _fldWhen.setEnabled(set);
    }
    
    _updateShuttle(_pnlDMLOption.isUpdateSelected());
  }
  
  /**
   * Enables or disables the shuttle and both lists together. The lists keep their contents, and
   * commit reads them only when update is chosen.
   */
  private void _updateShuttle(boolean set)
  {
    _shtCols.setEnabled(set);
    _lstAvail.setEnabled(set);
    _lstSel.setEnabled(set);
  }

  /**
   * An owner change reloads the table list and, through _updateSchema, the columns. A table change
   * only reloads the columns for the current owner.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object src = e.getSource();
    if (src == _cmbOwner) {
      Schema schema = (Schema) _cmbOwner.getSelectedItem();
      _updateSchema(schema);
    } else if (src == _cmbTable) {
      Schema schema = (Schema) _cmbOwner.getSelectedItem();
      String table = (String) _cmbTable.getSelectedItem();
      _updateTable(schema, table);
    }
  }
  
  /**
   * Uses the cached table list for the schema, or builds one. On a DBException the names added so
   * far (possibly none) are kept and cached, so that schema shows the same list for the life of
   * the panel.
   */
  private void _updateSchema(Schema schema)
  {
    DefaultComboBoxModel cda = (DefaultComboBoxModel) _tableMap.get(schema);
    if (cda == null) {
      cda = new NonNullableComboBoxModel();
      try {
        String[] names = 
          getProvider().listObjects("TABLE", schema);
        for (int i=0; i < names.length; i++) {
          cda.addElement(names[i]);
        }
      } catch (DBException dbe) {
        // Exception is ignored.
      }
      _tableMap.put(schema, cda);
    }
    _cmbTable.setModel(cda);
    // The new model's selection may differ from the old one, so columns are reloaded for whatever
    // table it now shows; a null selection gives the empty model.
    _updateTable(schema, (String) _cmbTable.getSelectedItem());
  }
  
  /**
   * Points both shuttle lists at the models for schema and table. A null name, or a table the
   * provider cannot return, gives DEFAULT_EMPTY_MODEL; otherwise a pair is built from the column
   * names in table order and cached, so returning to a table reuses the same pair.
   */
  private void _updateTable(Schema schema, String tableName)
  {
    ModelPair pair = DEFAULT_EMPTY_MODEL;
    if (tableName != null) {
      String key = _getKey(schema, tableName);
      pair = (ModelPair) _columnMap.get(key);
      if (pair == null) {
        Table table = null;
        try {
          // A DBException leaves table null, which falls through to the empty model below without
          // caching anything.
          table = (Table) getProvider().getObject("TABLE", schema, tableName);
        } catch (DBException dbe) {
          // Exception is ignored.
        }
        if (table != null) {
          Column[] cols = table.getColumns();
          String[] availNames = new String[cols.length];
          for (int i=0; i < availNames.length; i++) {
            availNames[i] = cols[i].getName();
          }
          pair = new ModelPair(availNames, true);
          _columnMap.put(key, pair);
        } else {
          pair = DEFAULT_EMPTY_MODEL;
        }
      }
    }
    _lstAvail.setModel(pair.getAvailableModel());
    _lstSel.setModel(pair.getSelectedModel());
  }
  
  /**
   * Joins the schema name and table name with a dot: HR and EMP give HR.EMP, while a null schema
   * gives just EMP.
   */
  private String _getKey(Schema schema, String tableName)
  {
    FastStringBuffer sb = new FastStringBuffer();
    if (schema != null) {
      sb.append(schema.getName()).append('.');
    }
    sb.append(tableName);
    return sb.toString();
  }

  /**
   * Passes the same parent on to the DML panel, so null detaches both panels.
   */
  void setParent(TriggerPanel panel)
  {
    super.setParent(panel);
    _pnlDMLOption.setParent(panel);
  }
  
  /**
   * Requires the DML panel's own OK state, plus at least one selected column when update is
   * chosen. For example, update chosen with an empty selected list gives false.
   */
  protected boolean getCurrentOKState()
  {
    return (_pnlDMLOption.getCurrentOKState() && 
      (!_pnlDMLOption.isUpdateSelected() || _lstSel.getModel().getSize() > 0));
  }
}
