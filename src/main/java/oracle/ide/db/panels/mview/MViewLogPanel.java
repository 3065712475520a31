/*
 * Builds and drives a Swing panel for editing a materialized view log: its logging, cache,
 * new-values and yes/no logging options, tablespace, parallel degree, and the master table columns
 * it records. onEntry takes the provider, edited object, original object and verifier from the
 * traversal context, and init then fills the controls from the model. On the first pass init loads
 * everything; later passes only rebuild the column shuttle when the master name or schema has
 * changed. onExit runs commit, which writes every control back into the model. MVLListPicker on
 * the selected side keeps the original log's columns from being moved out.
 */
package oracle.ide.db.panels.mview;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.ListSelectionModel;

import oracle.bali.ewt.shuttle.ListPicker;
import oracle.bali.ewt.shuttle.Shuttle;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.MViewLogInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObjectListener;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.ora.OracleDatabase;

public class MViewLogPanel extends BaseInfoPanel
  implements SchemaObjectListener, FocusListener, ItemListener {

  /**
   * Object being edited, found under "NewObject"; init reads it and commit writes to it.
   */
  MaterializedViewLog _model = null;
  /**
   * Original log found under "OriginalObject"; null means a new log is being created.
   * MVLListPicker also reads its column names as the ones that cannot be removed.
   */
  MaterializedViewLog _orig = null;
  DBObjectProvider _prov = null;
  MViewLogInfoVerifier _verifier = null;
  /**
   * Set in onEntry to true exactly when _orig is null.
   */
  boolean _create = true;
  /**
   * True until init's first full pass has filled the controls; later calls to init only check for
   * a changed master or schema.
   */
  boolean _firstInit = true;

  private JPanel _pnlSubTop, _pnlSubBot;
  private GridLayout _layPnl;
  private GridBagLayout _laySubTop, _laySubBot;
  private JLabel _lblTablespace, _lblLogging, _lblCache,
                 _lblPK, _lblROWID, _lblObjectID, _lblNewValues,
                 _lblSequence;
  private JComboBox _cmbTablespace, _cmbLogging, _cmbCache,
                    _cmbPK, _cmbROWID, _cmbObjectID, _cmbNewValues, _cmbSequence;
  private JTextField _parallelValue;
  private JCheckBox _cbxParallel;

  private JLabel _lblAvail;
  private JList _lstAvail;
  private ListPicker _pckAvail;

  private JLabel _lblSel;
  private JList _lstSel;
  private MVLListPicker _pckSel;

  private Shuttle _shtCols; // Column shuttle.

  /**
   * Master name and schema recorded by init; comparing them on a later entry shows whether the
   * column lists must be rebuilt.
   */
  private String _lastMasterTableName ;
  private Schema _lastSchema;

  /**
   * Keyword strings shown in the combos; getBooleanValue compares the selection against the first
   * of each pair to get true.
   */
  private static final String LOGGING   = "LOGGING";
  private static final String NOLOGGING = "NOLOGGING";

  private static final String CACHE      = "CACHE";
  private static final String NOCACHE    = "NOCACHE";

  private static final String INCLUDING  = "INCLUDING";
  private static final String EXCLUDING  = "EXCLUDING";

  /**
   * Puts every field in its starting state and creates all components. It must run before jbInit,
   * which lays out and wires these same objects.
   */
  private void initFields() {

    _model       = null;
    _orig        = null;
    _prov        = null;
    _verifier    = null;
    _create      = true;
    _firstInit   = true;

    _pnlSubTop    = new JPanel();
    _pnlSubBot    = new JPanel();
    _layPnl = new GridLayout();
    _laySubTop    = new GridBagLayout();
    _laySubBot    = new GridBagLayout();

    _lblTablespace = new JLabel();
    _lblLogging    = new JLabel();
    _lblCache      = new JLabel();
    _lblPK         = new JLabel();
    _lblROWID      = new JLabel();
    _lblObjectID   = new JLabel();
    _lblNewValues  = new JLabel();
    _lblSequence   = new JLabel();

    _cmbTablespace = new JComboBox();
    _cmbLogging    = new JComboBox();
    _cmbCache      = new JComboBox();
    _cmbPK         = new JComboBox();
    _cmbROWID      = new JComboBox();
    _cmbObjectID   = new JComboBox();
    _cmbNewValues  = new JComboBox();
    _cmbSequence   = new JComboBox();

    _parallelValue = new JTextField();
    _cbxParallel   = new JCheckBox();

    _lblAvail      = new JLabel();
    _lstAvail      = new JList();
    _pckAvail      = new ListPicker(_lstAvail);

    _lblSel        = new JLabel();
    _lstSel        = new JList();
    _pckSel        = new MVLListPicker(_lstSel);

    _shtCols       = new Shuttle();

    _lastMasterTableName = "";
    _lastSchema = null;
  }
  /**
   * An exception from jbInit is only printed, so construction still finishes, possibly with a
   * partly built layout.
   */
  public MViewLogPanel() {

    initFields();

    try {
      jbInit();
    } catch (Exception ex) {
      ex.printStackTrace();
    }
  }
  /**
   * Lays the panel out as two stacked rows: a GridBagLayout grid of options on top and the column
   * shuttle below. Each option combo then gets a null first item that stands for "not set".
   */
  private void jbInit() throws Exception {

    setLayout(_layPnl);

    _pnlSubTop.setLayout(_laySubTop);
    _pnlSubBot.setLayout(_laySubBot);

    // One column, two rows, 10 pixels between them.
    _layPnl.setColumns( 1 );
    _layPnl.setRows( 2 );
    _layPnl.setVgap( 10 );

    // Top panel controls.
    ResourceUtils.resLabel(_lblTablespace, _cmbTablespace, UIArb.getString(682));
    ResourceUtils.resLabel(_lblLogging   , _cmbLogging   , UIArb.getString(683));
    ResourceUtils.resLabel(_lblCache     , _cmbCache     , UIArb.getString(684));
    ResourceUtils.resButton(_cbxParallel, UIArb.getString(685));
    // Ticking or unticking the box enables or clears the degree field.
    _cbxParallel.addActionListener(
      new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          _cbxParallel_actionPerformed(e);
        }
      }
    );

    // Only digits, backspace and delete are accepted for the degree of parallelism.
    _parallelValue.addKeyListener(
       new KeyAdapter() {
          public void keyTyped(KeyEvent e) {
           char val = e.getKeyChar();
           // keyTyped delivers characters, and VK_BACK_SPACE and VK_DELETE equal the backspace and
           // delete characters, so a digit is kept and any other typed key beeps and is consumed.
           if(!Character.isDigit(val) && val != KeyEvent.VK_BACK_SPACE && val != KeyEvent.VK_DELETE ) {
             getToolkit().beep();
             e.consume();
           }
          }
       }
    );

    ResourceUtils.resLabel(_lblROWID     , _cmbROWID     , UIArb.getString(686));
    ResourceUtils.resLabel(_lblPK        , _cmbPK        , UIArb.getString(687));
    ResourceUtils.resLabel(_lblObjectID  , _cmbObjectID  , UIArb.getString(688));
    ResourceUtils.resLabel(_lblNewValues , _cmbNewValues , UIArb.getString(689));
    ResourceUtils.resLabel(_lblSequence  , _cmbSequence  , UIArb.getString(690));

    // Top panel layout.
    int width = 1;
    // Grid coordinates step by 10; empty grid columns and rows take no space, so this is a
    // four-column grid of label, control, label, control.
    int row   = 10;
    _pnlSubTop.add(_lblTablespace, new GridBagConstraints(
                   10, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 0, 0, 0), 0, 0) );
    // Weight 1 here, on the cache combo and on the new-values combo lets those columns take the
    // extra width.
    _pnlSubTop.add(_cmbTablespace, new GridBagConstraints(
                   20, row, width, 1, 1, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );

    // The 24-pixel left inset separates the second label and control pair from the first.
    _pnlSubTop.add(_lblCache, new GridBagConstraints(
                   30, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 24, 0, 0), 0, 0) );
    _pnlSubTop.add(_cmbCache, new GridBagConstraints(
                   40, row, width, 1, 1, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );
    row += 10;
    _pnlSubTop.add(_lblLogging, new GridBagConstraints(
                   10, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 0, 0, 0), 0, 0) );
    _pnlSubTop.add(_cmbLogging, new GridBagConstraints(
                   20, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );

    _pnlSubTop.add(_cbxParallel, new GridBagConstraints(
                   30, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 24, 0, 0), 0, 0) );
    _pnlSubTop.add(_parallelValue, new GridBagConstraints(
                   40, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );

    row += 10;
    _pnlSubTop.add(_lblROWID, new GridBagConstraints(
                   10, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 0, 0, 0), 0, 0) );
    _pnlSubTop.add(_cmbROWID, new GridBagConstraints(
                   20, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );

    _pnlSubTop.add(_lblObjectID, new GridBagConstraints(
                   30, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 24, 0, 0), 0, 0) );
    _pnlSubTop.add(_cmbObjectID, new GridBagConstraints(
                   40, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );

    row += 10;
    _pnlSubTop.add(_lblPK, new GridBagConstraints(
                   10, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 0, 0, 0), 0, 0) );
    _pnlSubTop.add(_cmbPK, new GridBagConstraints(
                   20, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );

    _pnlSubTop.add(_lblSequence, new GridBagConstraints(
                   30, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 24, 0, 0), 0, 0) );
    _pnlSubTop.add(_cmbSequence, new GridBagConstraints(
                   40, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );

    row += 10;
    _pnlSubTop.add(_lblNewValues, new GridBagConstraints(
                   10, row, width, 1, 0, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.NONE,
                   new Insets(8, 0, 0, 0), 0, 0) );
    _pnlSubTop.add(_cmbNewValues, new GridBagConstraints(
                   20, row, width, 1, 1, 0,
                   GridBagConstraints.WEST,     GridBagConstraints.HORIZONTAL,
                   new Insets(8, 12, 0, 0), 0, 0) );

    // Setup shuttle.
    // Left-hand picker
    ResourceUtils.resLabel(_lblAvail, _lstAvail, UIArb.getString(693));
    // The left side is a plain ListPicker. The right side is an MVLListPicker, so removals from
    // the selected list go through its checks.
    _shtCols.setFromPicker(_pckAvail);
    // focusGained selects the first visible row when a list gains focus with nothing selected.
    _lstAvail.addFocusListener(this);

    // Right-hand picker.
    ResourceUtils.resLabel(_lblSel, _lstSel, UIArb.getString(694));
    _shtCols.setToPicker(_pckSel);
    _lstSel.addFocusListener(this);

    // Setup 'optional' headers.
    _shtCols.add(_lblAvail, "FromHeader");
    _shtCols.add(_lblSel, "ToHeader");

    // Bottom panel controls.
    _pnlSubBot.add(_shtCols, new GridBagConstraints(
                   10, 10, 1, 1, 1, 1,
                   GridBagConstraints.CENTER,     GridBagConstraints.BOTH,
                   new Insets(5, 0, 0, 0), 0, 0) );

    add(_pnlSubTop, null);
    add(_pnlSubBot, null);

    // Setup combo box data.
    _cmbLogging.addItem(null);
    _cmbLogging.addItem(LOGGING);
    _cmbLogging.addItem(NOLOGGING);

    _cmbCache.addItem(null);
    _cmbCache.addItem(CACHE);
    _cmbCache.addItem(NOCACHE);

    _cmbNewValues.addItem(null);
    _cmbNewValues.addItem(INCLUDING);
    _cmbNewValues.addItem(EXCLUDING);

    // data[0], resource 691, is the yes text that getBooleanValueYesNo reads as true, and data[1]
    // is the no text. The same two strings fill four combos.
    String[] data = new String[] { UIArb.getString(691), UIArb.getString(692)};
    _cmbObjectID.addItem(null);
    _cmbObjectID.addItem(data[0]);
    _cmbObjectID.addItem(data[1]);

    _cmbPK.addItem(null);
    _cmbPK.addItem(data[0]);
    _cmbPK.addItem(data[1]);

    _cmbROWID.addItem(null);
    _cmbROWID.addItem(data[0]);
    _cmbROWID.addItem(data[1]);

    _cmbSequence.addItem(null);
    _cmbSequence.addItem(data[0]);
    _cmbSequence.addItem(data[1]);
  }

  /**
   * The context keys give the provider, the edited and original objects, and the verifier; the
   * panel is in create mode when no original is found.
   */
  public void onEntry(TraversableContext context) {

    _prov        = (DBObjectProvider)context.find("DBObjectProvider");
    _model       = (MaterializedViewLog)context.find("NewObject");
    _orig        = (MaterializedViewLog)context.find("OriginalObject");
    _verifier    = (MViewLogInfoVerifier)context.find("SchemaObjectInfoVerifier");
    _create      = (_orig == null) ? true : false;

    init();
  }
  /**
   * Registers this panel as a listener on the model on every entry; onExit removes it again, so
   * each entry and exit pair stays balanced.
   */
  protected void init() {

    super.init(_prov, _verifier);

    _model.addObjectListener(this);

    if (_firstInit) {

      // When editing an existing object on an Oracle database, the null item is dropped so each
      // option must hold one of its two real values. _firstInit makes sure this happens only once.
      if (_prov instanceof OracleDatabase && !_create) {
        _cmbLogging.removeItem(null);
        _cmbCache.removeItem(null);
        _cmbNewValues.removeItem(null);
        _cmbObjectID.removeItem(null);
        _cmbPK.removeItem(null);
        _cmbROWID.removeItem(null);
        _cmbSequence.removeItem(null);
      }

      // Each Boolean maps to a combo entry: true selects the first keyword, false the second, and
      // null the unset item.
      Boolean bVal = _model.getLogging();
      if (bVal != null) {
        if (bVal.booleanValue()) {
          _cmbLogging.setSelectedItem(LOGGING);
        } else {
          _cmbLogging.setSelectedItem(NOLOGGING);
        }
      } else
        _cmbLogging.setSelectedItem(null);

      bVal = _model.getCache();
      if (bVal != null) {
        if (bVal.booleanValue()) {
          _cmbCache.setSelectedItem(CACHE);
        } else {
          _cmbCache.setSelectedItem(NOCACHE);
        }
      } else
        _cmbCache.setSelectedItem(null);

      bVal = _model.getNewValues();
      if (bVal != null) {
        if (bVal.booleanValue()) {
          _cmbNewValues.setSelectedItem(INCLUDING);
        } else {
          _cmbNewValues.setSelectedItem(EXCLUDING);
        }
      } else
        _cmbNewValues.setSelectedItem(null);

      // The yes/no combos are matched against the localized strings 691 and 692, the same ones
      // added in jbInit.
      bVal = _model.getObjectIdLogged();
      if (bVal != null) {
        if (bVal.booleanValue()) {
          _cmbObjectID.setSelectedItem(UIArb.getString(691));
        } else {
          _cmbObjectID.setSelectedItem(UIArb.getString(692));
        }
      } else
        _cmbObjectID.setSelectedItem(null);

      bVal = _model.getPrimaryKeyLogged();
      if (bVal != null) {
        if (bVal.booleanValue()) {
          _cmbPK.setSelectedItem(UIArb.getString(691));
        } else {
          _cmbPK.setSelectedItem(UIArb.getString(692));
        }
      } else
        _cmbPK.setSelectedItem(null);

      bVal = _model.getRowidLogged();
      if (bVal != null) {
        if (bVal.booleanValue()) {
          _cmbROWID.setSelectedItem(UIArb.getString(691));
        } else {
          _cmbROWID.setSelectedItem(UIArb.getString(692));
        }
      } else
        _cmbROWID.setSelectedItem(null);

      bVal = _model.getSequenceLogged();
      if (bVal != null) {
        if (bVal.booleanValue()) {
          _cmbSequence.setSelectedItem(UIArb.getString(691));
        } else {
          _cmbSequence.setSelectedItem(UIArb.getString(692));
        }
      } else
        _cmbSequence.setSelectedItem(null);

      // An Oracle provider supplies a fixed list of tablespaces. Any other provider gets an
      // editable combo with one blank entry, and commit then reads the typed text.
      _cmbTablespace.removeAllItems();

      if (_prov instanceof OracleDatabase) {
        String[] tbssArray = ((OracleDatabase)_prov).listTablespaces();
        for (int i=0; i<tbssArray.length; i++) {
          _cmbTablespace.addItem(tbssArray[i]);
        }
      } else {
        _cmbTablespace.setEditable(true);
        _cmbTablespace.addItem("");
      }
      // On a non-editable JComboBox, a value not in the list leaves the selection unchanged.
      _cmbTablespace.setSelectedItem(_model.getTablespace());

      // A degree of 1 or less counts as no parallelism, giving an empty, disabled field. A degree
      // of 4 shows "4" with the box ticked.
      if (_model.getParallel() <= 1) {
        _parallelValue.setText("");
        _parallelValue.setEnabled(false);
        _cbxParallel.setSelected(false);
      } else {
        _parallelValue.setText(String.valueOf(_model.getParallel()));
        _parallelValue.setEnabled(true);
        _cbxParallel.setSelected(true);
      }

      // The table is looked up by the model's schema and name. A DBException leaves table null,
      // which skips the type-based enabling and the shuttle setup.
      Table table = null;

      try {
         table = (Table)_prov.getObject("TABLE",
                       _model.getSchema(), _model.getName());
      } catch (DBException dbEx) {}

      if (table != null) {
         Object tableType  = table.getProperty("TableType");
         // ROWID logging is disabled for index-organized tables. Object ID logging is enabled only
         // when the type is neither normal nor index-organized. Non-short-circuit & gives the same
         // result as && here.
         _cmbROWID.setEnabled(tableType != Table.TableType.INDEX_ORGANIZED);

         _cmbObjectID.setEnabled(tableType != Table.TableType.NORMAL &
                           tableType != Table.TableType.INDEX_ORGANIZED);

         setupColShuttle();
      }
      // Records the master and schema so the branch below can detect a change on a later entry.
      _firstInit = false;
      _lastSchema = _model.getSchema();
      _lastMasterTableName = _model.getMaster();

    } else {

       // The schema is compared by reference. A different master name or schema object triggers
       // schemaObjectUpdated(null), which clears the chosen columns and rebuilds both lists.
       if (!_lastMasterTableName.equals(_model.getMaster()) || _lastSchema != _model.getSchema())
       {
        _lastSchema = _model.getSchema();
        _lastMasterTableName = _model.getMaster();
        schemaObjectUpdated(null);
       }
    }
  }
  /**
   * A direction of 2 is passed as not forward. If commit throws, the exception leaves before the
   * listener is removed.
   */
  public void onExit(TraversableContext context) throws TraversalException {

    commit

      ((MaterializedViewLog)context.find("NewObject"),
       (Schema[])context.find("SchemaList"),
       context.getDirection() != 2 ? true : false,
       context);

    _model.removeObjectListener(this);
  }
  /**
   * Writes every control into _model after checking that a master table is named; an empty master
   * name stops the traversal with message 695.
   */
  protected void commit

    (MaterializedViewLog model, Schema[] schemaList,
     boolean forward, TraversableContext context) throws TraversalException {

    if (_model.getMaster().equals("")) {
       throw new TraversalException(UIArb.getString(695));
    }

    // Through getBooleanValue, a null selection stores null, the named keyword stores true, and
    // the other keyword stores false.
    _model.setCache(getBooleanValue(_cmbCache, CACHE));
    _model.setLogging(getBooleanValue(_cmbLogging, LOGGING));
    _model.setNewValues(getBooleanValue(_cmbNewValues, INCLUDING));
    _model.setObjectIdLogged(getBooleanValueYesNo(_cmbObjectID));
    _model.setPrimaryKeyLogged(getBooleanValueYesNo(_cmbPK));
    _model.setRowidLogged(getBooleanValueYesNo(_cmbROWID));
    _model.setSequenceLogged(getBooleanValueYesNo(_cmbSequence));


    // For an editable combo the editor's text is read, because typed text need not be the selected
    // item.
    if (_cmbTablespace.isEditable()) {
      _model.setTablespace((String)_cmbTablespace.getEditor().getItem());
    } else {
      _model.setTablespace((String)_cmbTablespace.getSelectedItem());
    }

    // The degree is taken only when the box is ticked and the field has text; otherwise 1 is
    // stored. Ticked with "8" gives 8, and ticked but empty gives 1.
    if (_cbxParallel.isSelected() && ModelUtil.hasLength(_parallelValue.getText())) {
       _model.setParallel(Integer.parseInt(_parallelValue.getText()));
    } else
      _model.setParallel(1);

    // Copies the selected list in display order into a String array; an empty list gives a
    // zero-length array.
    List itemList = new ArrayList();
    if (_lstSel.getModel().getSize() > 0 ) {
       ListModel colModel = _lstSel.getModel();
       int count = colModel.getSize();
       for (int i =0; i < count; i++) {
           itemList.add(colModel.getElementAt(i));
       }
    }

    String[] cols = new String[itemList.size()];
    cols = (String[]) itemList.toArray(cols);

     _model.setColumns(cols);
  }
  /**
   * Rebuilds both column lists from the table. The available side holds the table's columns minus
   * the primary-key columns and those already chosen. The selected side holds the model's columns
   * in order. For columns A, B, C, D with key A and chosen C, the result is avail B, D and sel C.
   * If the lookup fails or the table has no columns, the list models are left as they were.
   */
  private void setupColShuttle()  {

    DefaultListModel avail = new DefaultListModel();
    DefaultListModel sel   = new DefaultListModel();

    ArrayList availNames = new ArrayList();
    Table table  = null;

    try {
       table = (Table)_prov.getObject("TABLE",
                    _model.getSchema(),
                    _model.getName());
    } catch (DBException ex) {}

    if (table != null) {
        Column[] colArray  = table.getColumns();

        if (colArray.length > 0 ) {
           for (int i =0; i < colArray.length; i++) {
               availNames.add(colArray[i].getName());
           }

           // Only the first constraint whose type is "PKConstraint" is used.
           Constraint[] constraintList = table.getConstraints();
           PKConstraint pkConstraint = null;
           for (int i = 0; i < constraintList.length; i++) {
               if (constraintList[i].getConstraintType().equals("PKConstraint")) {
                   pkConstraint = (PKConstraint)constraintList[i];
                   break;
               }
           }

           // Primary key columns are never offered.
           if (pkConstraint != null) {
               Column[] pkColArray = pkConstraint.getColumns();
               for (int j = 0 ; j < pkColArray.length; j++) {
                   availNames.remove(pkColArray[j].getName());
               }
           }

           // ArrayList.remove(Object) drops the first equal name and ignores a name not in the
           // list. A chosen column is added to the selected side even when the table lacks it.
           String[] holdSel = _model.getColumns();
           for (int i =0; i < holdSel.length; i++) {
               availNames.remove(holdSel[i]);
               sel.addElement(holdSel[i]);
           }

           for (int i = 0; i < availNames.size(); i++) {
               avail.addElement(availNames.get(i));
           }

          _lstAvail.setModel(avail);
          _lstSel.setModel(sel);
       }
    }
  }

public void actionPerformed(ActionEvent e) {
}

  /**
   * Nothing happens on item changes; combo values are read only in commit.
   */
  public void itemStateChanged(ItemEvent e) {
  }
/**
 * When a list gains focus with no selection, its first visible row is selected. An empty list
 * reports -1 and is left alone.
 */
public void focusGained(FocusEvent e) {


    Object obj = e.getSource();

    if (obj instanceof JList) {

        JList jLst = (JList)obj;
        if (jLst.getSelectedIndex() == -1) {
            int displayedIndex = jLst.getFirstVisibleIndex();
            if (displayedIndex != -1)
                jLst.setSelectedIndex(displayedIndex);
        }
    }
  }


  public void focusLost(FocusEvent e) {}
  private void _cmbMasterTable_actionPerformed(ActionEvent e) {

  }


  /**
   * Ticking the box fills in a default degree of 2 and enables the field. Unticking clears and
   * disables it, so commit then stores 1.
   */
  private void _cbxParallel_actionPerformed(ActionEvent e) {

     if (_cbxParallel.isSelected()) {
         _parallelValue.setText("2");
         _parallelValue.setEnabled(true);
     } else {
        _parallelValue.setText("");
        _parallelValue.setEnabled(false);
     }
  }
  /**
   * Turns a combo selection into a three-state value: null selection gives null, a selection equal
   * to trueValue gives TRUE, and any other string gives FALSE. For example, "NOLOGGING" against
   * "LOGGING" gives false. The cast holds because every item added is a String or null.
   */
  private Boolean getBooleanValue(JComboBox comboName, String trueValue) {

    String str = (String)comboName.getSelectedItem();

    if (str == null)
        return null;

    if (str.equals(trueValue))
        return Boolean.valueOf(true);
    else
        return Boolean.valueOf(false);

  }
  /**
   * Yes/no combos read as true only when the selection equals resource string 691.
   */
  private Boolean getBooleanValueYesNo(JComboBox comboName) {

    return getBooleanValue(comboName, UIArb.getString(691));
  }
	/**
	 * Runs as the model's listener and from init when the master or schema changes. It clears the
	 * model's columns, unsets the ROWID and object ID combos, empties both lists, then looks the
	 * table up again to set enabling and rebuild the shuttle. If the lookup fails, both lists stay
	 * empty.
	 */
	public void schemaObjectUpdated(DBObjectChange event) {

            _model.setColumns(new String[]{});
            _cmbROWID.setSelectedItem(null);
            _cmbObjectID.setSelectedItem(null);

            _lstAvail.setModel(new DefaultListModel());
            _lstSel.setModel(new DefaultListModel());

            Table table = null;

            try {
                table = (Table)_prov.getObject("TABLE",
                              _model.getSchema(),
                              _model.getName());

            } catch (DBException dbEx) {}

            if (table != null) {
               Object tableType  = table.getProperty("TableType");
               _cmbROWID.setEnabled(tableType != Table.TableType.INDEX_ORGANIZED);

               _cmbObjectID.setEnabled(tableType != Table.TableType.NORMAL &
                                 tableType != Table.TableType.INDEX_ORGANIZED);
            }
            setupColShuttle();

  }

    // List picker that never moves or removes columns of the original log.
    private class MVLListPicker extends ListPicker {

        public MVLListPicker(JList list) {
            super(list);

            initFields();
        }

        /**
         * True only when at least one entry is not an original column.
         */
        public boolean isSelectableItemPresent() {
            return getAllSelectableItems().length > 0;
        }

        /**
         * Returns transferables for the selected entries that are not original columns, or null
         * when the list returns no selection array.
         */
        public Transferable[] getSelectedItems() {
            // Create a new transferable array list.
            ArrayList list = new ArrayList();
            // Find selected items in the list.
            Object[] obj = getList().getSelectedValues();

            if (obj != null) {
                for (int i = 0; i < obj.length; i++) {
                    // Add them to the transferable list.
                    if (!nameInOriginalColumnList((String)obj[i]))
                        list.add(createTransferable(obj[i]));
                }

                Transferable[] t = new Transferable[list.size()];
                return (Transferable[])list.toArray(t);
            }
            return null;
        }

        /**
         * Offers every entry except the original columns.
         */
        public Transferable[] getAllSelectableItems()  {
        // Create a new transferable array list.

            ArrayList list = new ArrayList();
            ListModel model = getList().getModel();
            for (int i = 0; i < model.getSize(); i++) {
                String obj = (String)model.getElementAt(i);
                // Add them to the transferable list.
                if (!nameInOriginalColumnList(obj))
                    list.add(createTransferable(obj));
            }

            Transferable[] t = new Transferable[list.size()];
            return (Transferable[])list.toArray(t);
        }

        public void removeAllSelectableItems() {

            // Walks from the end so a removal does not shift the indices still to be visited. The
            // cast requires a DefaultListModel.
            for (int i = getList().getModel().getSize(); --i >= 0; ) {

                if (!nameInOriginalColumnList((String)getList().getModel().getElementAt(i))) {

                    ((DefaultListModel)getList().getModel()).removeElementAt(i);
                }
            }
        }

        /**
         * Removes the selected entries that are not original columns, then reselects a nearby row.
         * Models other than DefaultListModel are left untouched.
         */
        public void removeSelectedItems() {

            ListModel model = getList().getModel();
            if (!(model instanceof DefaultListModel)) {
                return;
            }
            DefaultListModel defModel = (DefaultListModel)model;
            ListSelectionModel selModel = getList().getSelectionModel();
            int selectedIndices[] = getList().getSelectedIndices();

            // Reset to empty before making changes.
            int count = selectedIndices.length;
            JList list = getList();
            // The list shows an empty model while elements are removed, then gets the edited model
            // back in one swap.
            list.setModel(new DefaultListModel());

            // Reverse order keeps the lower selected indices valid while higher ones are removed.
            for (int i = count; --i >= 0; ) {

                if (!nameInOriginalColumnList((String)defModel.getElementAt(selectedIndices[i]))) {

                    defModel.remove(selectedIndices[i]);
                }
            }

            list.setModel(defModel);
            // Restore selections.
            int size = defModel.getSize();
            if (size > 0 && count > 0) {
                // Select the first element past the gap in the list.
                int index = selectedIndices[count-1] - (count - 1);

                if (index >= size) {
                    index = size - 1;
                }

                selModel.setSelectionInterval(index, index);
                list.ensureIndexIsVisible(index);
            }
        }

        /**
         * Loads the original column names once and caches them. They are loaded only when an
         * original exists and the provider is a Database; otherwise the cache stays empty and
         * every entry can be moved.
         */
        private boolean nameInOriginalColumnList(String name) {



            if (m_origColNameList == null) {
                m_origColNameList = new ArrayList();

                if (_orig != null && _prov instanceof Database) {

                    String[] colNameList = _orig.getColumns();

                    for (int i = 0; i < colNameList.length; i++) {
                        m_origColNameList.add(colNameList[i]);
                    }
                }
            }

            return m_origColNameList.contains(name);
        }

        /**
         * Clears the cache so the first check reloads it.
         */
        private void initFields() {
            m_origColNameList = null;
        }

        /**
         * Original column names; null until the first lookup.
         */
        private ArrayList m_origColNameList;
    }
}
