/*
 * Lets a user attach a sequence-fed insert trigger to numeric or character columns of a table that
 * is being created or edited. onEntry takes the provider and table from the traversal context.
 * init then lists the eligible columns and the schema's sequences, and setupPanelForColumn loads
 * the chosen column's settings into the radio buttons and text fields. commit stores each choice
 * on the column itself as AUTO_GENERATED_SEQUENCE and AUTO_GENERATED_SEQUENCE_TRIGGER ID
 * properties, and it runs before every column switch and on exit. onExit turns those properties
 * into Sequence and Trigger objects, one trigger per trigger name with generated PL/SQL, and puts
 * them in the context as NewSecondaryDBObjects.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.InvalidNameException;
import oracle.javatools.db.NameInUseException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.Trigger;
import oracle.javatools.db.datatypes.CharacterDataType;
import oracle.javatools.db.datatypes.NumericDataType;
import oracle.javatools.db.ora.ddlgen.OracleTriggerDDLGenerator;

/**
 * Lets the user assign an auto-generated sequence and trigger to a column of a table.
 */
public class ColumnSequencePanel extends BaseInfoPanel implements ActionListener {
  private JLabel _lblColumns = new JLabel();
  private JLabel _lblSequence = new JLabel();
  private JLabel _lblTrigger = new JLabel();
  private JComboBox _cmbColumns = new JComboBox();
  private JTextField _txtTrigger = new JTextField();
  private JPanel _sequencePanel = new JPanel();
  private JRadioButton _btnNone = new JRadioButton();
  private JRadioButton _btnExistingSequence = new JRadioButton();
  private JRadioButton _btnNewSequence = new JRadioButton();
  private JComboBox _cmbExistingSequence = new JComboBox();
  private JTextField _txtNewSequence = new JTextField();
  private boolean _editing; // Are we editing the Table or Creating a new one.
  private Table _table;
  /**
   * Column whose settings the controls currently show; commit writes into it, and actionPerformed
   * reselects it when a commit fails.
   */
  private Column _lastColSelection = null;
  /**
   * Internal names listed by the provider for the table's schema at init; isExistingSequence
   * checks model names against them to tell reused sequences from ones created here.
   */
  private String[] _existingSequenceNames;

  /** List of triggers created in this session (not existing in the DB) */
  private List<String> _sessionTriggerNames = new ArrayList<String>();

  // Constants for trigger code generation:
  private static final String COMMA_SPACE = ", ";
  private static final String NEXTVAL = ".NEXTVAL";
  private static final String CURRVAL = ".CURRVAL";
  private static final String NEW = ":NEW.";
  private static final String INTO = " INTO ";
  /**
   * With NEXTVAL, CURRVAL, NEW and INTO these build a body such as "BEGIN\n  SELECT S.NEXTVAL INTO
   * :NEW.ID FROM DUAL;\nEND;\n".
   */
  private static final String
    TRIGGER_PROLOG = "BEGIN\n" +
                     "  SELECT ";
  private static final String
    TRIGGER_EPILOG = " FROM DUAL;\n" +
                     "END;\n";

  /**
   * An exception thrown while building the layout is only printed, so the panel is still
   * constructed.
   */
  public ColumnSequencePanel() {
    try {
      jbInit();
    }
    catch (Exception e) {
      e.printStackTrace();
    }
  }

  private void jbInit() throws Exception {
    setLayout(new GridBagLayout());
    _sequencePanel.setLayout(new GridBagLayout());

    ResourceUtils.resButton(_btnNone,
                            UIArb.getString(711));
    ResourceUtils.resButton(_btnExistingSequence,
                            UIArb.getString(712));
    ResourceUtils.resButton(_btnNewSequence,
                            UIArb.getString(713));
    ResourceUtils.resLabel(_lblColumns,
                           _cmbColumns,
                           UIArb.getString(708));
    ResourceUtils.resLabel(_lblSequence,
                           _sequencePanel,
                           UIArb.getString(709));
    ResourceUtils.resLabel(_lblTrigger,
                           _txtTrigger,
                           UIArb.getString(710));
    // y is the grid row and x the grid column; the inline ++ advances them as each component is
    // added.
    int y = 0;
    int x = 0;

    // First row
    add(_lblColumns,
        new GridBagConstraints(0, y, 1, 1, 0.0, 0.0,
                               GridBagConstraints.NORTHWEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 12),
                               0, 0));
    add(_cmbColumns,
        new GridBagConstraints(1, y, 1, 1, 1.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 20), 0, 0));
    // Second row
    add(_lblSequence,
        new GridBagConstraints(x, ++y, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 12), 0, 0));
    // The None button shares the row of the sequence label, and the other two radio buttons stack
    // below it in column 1.
    add(_btnNone,
        new GridBagConstraints(++x, y, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 12), 0, 0));
    // Third row
    add(_btnExistingSequence,
        new GridBagConstraints(x, ++y, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 12), 0, 0));
    // A weightx of 2.0 gives column 2 (the sequence combo and text field) twice the extra width
    // that the column combo gets in column 1.
    add(_cmbExistingSequence,
        new GridBagConstraints(++x, y, 1, 1, 2.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 30), 0, 0));
    // Fourth row
    x = 1;
    // x is reset to 1 so the new-sequence button lines up under the existing-sequence button, with
    // its text field in column 2.
    add(_btnNewSequence,
        new GridBagConstraints(x, ++y, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 12), 0, 0));
    add(_txtNewSequence,
        new GridBagConstraints(++x, y, 1, 1, 2.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 30), 0, 0));
    // Fifth row
    x = 0;
    add(_lblTrigger,
        new GridBagConstraints(x, ++y, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.NONE,
                               new Insets(5, 5, 0, 12), 0, 0));
    add(_txtTrigger,
        new GridBagConstraints(++x, y, 1, 1, 0.0, 0.0,
                               GridBagConstraints.WEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(5, 0, 0, 20), 0, 0));

    // for glue :)
    add(Box.createVerticalGlue(),
        new GridBagConstraints(1, ++y, 1, 1, 0.0, 1.0,
                               GridBagConstraints.NORTHWEST,
                               GridBagConstraints.HORIZONTAL,
                               new Insets(0, 0, 5, 0), 0, 0));

    // Events from the new-sequence field and the existing-sequence combo match no branch in
    // actionPerformed, so they change nothing.
    _cmbColumns.addActionListener(this);
    _txtNewSequence.addActionListener(this);
    _cmbExistingSequence.addActionListener(this);

    // The group keeps the three choices exclusive; None starts selected, which matches a column
    // with no auto sequence.
    ButtonGroup btGroup = new ButtonGroup();
    btGroup.add(_btnNone);
    btGroup.add(_btnExistingSequence);
    btGroup.add(_btnNewSequence);
    _btnNone.setSelected(true);
    _btnNone.addActionListener(this);
    _btnExistingSequence.addActionListener(this);
    _btnNewSequence.addActionListener(this);
  }

  /**
   * Dispatches on the event source: a column change commits and reloads, and the radio buttons
   * only toggle which inputs are enabled.
   */
  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();

    if (source == _cmbColumns) { // change of selected column
      // Save modifications for current column,
      // even if it's currently displaying an invalid selection
      try {
        // Writes the controls into the outgoing column before setupPanelForColumn replaces
        // _lastColSelection with the new selection; otherwise those edits would be lost.
        commit();
      } catch (TraversalException e) {
        e.showMessageDialog(_cmbColumns);
        // Returns the combo to the column whose values failed validation, so the user can correct
        // them there.
        _cmbColumns.setSelectedItem(_lastColSelection);
        return;
      }
      setupPanelForColumn();
    } // New selection

    else if (source == _btnNone) { // Chose None
      // Only disables the inputs; the column's properties are cleared later by commit.
      _cmbExistingSequence.setEnabled(false);
      _txtNewSequence.setEnabled(false);
      _txtTrigger.setEnabled(false);
    }

    else if (source == _btnExistingSequence) { // Chose existing sequence
      _cmbExistingSequence.setEnabled(true);
      _txtNewSequence.setEnabled(false);
      setTriggerText();
    }

    else if (source == _btnNewSequence) { // Chose new sequence
      _txtNewSequence.setEnabled(true);
      // Fills in a default such as ORDERS_SEQ only when the field is empty, so a typed name
      // survives toggling between choices.
      if (!ModelUtil.hasLength(_txtNewSequence.getText())) {
        _txtNewSequence.setText(getUniqueName("SEQUENCE"));
      }
      _cmbExistingSequence.setEnabled(false);
      setTriggerText();
    }
  }

  /**
   * The NewObject table is edited in place; an OriginalObject entry marks editing rather than
   * creating.
   */
  public void onEntry(TraversableContext context) {
    DBObjectProvider provider = (DBObjectProvider) context.find("DBObjectProvider");
    Table table = (Table) context.find("NewObject");
    _editing = (context.get("OriginalObject") != null);
    init(provider, table);
  }

  /**
   * commit must run first so the current column's controls are stored before the secondary objects
   * are gathered; a validation failure throws and the secondaries are not published.
   */
  public void onExit(TraversableContext context) throws TraversalException {
    commit();
    SchemaObject[] objs = getSecondaryObjects();
    context.put("NewSecondaryDBObjects", objs);
  }

  /**
   * Returns the DBObjects created and secondary to the Table DBObject.
   * @return Array of SchemaObjects, or null if there are none
   */
  private SchemaObject[] getSecondaryObjects() {
    // Builds one Sequence per distinct new-sequence name and groups columns by trigger name, then
    // hands the groups to createTriggers.
    String modelSequenceName;
    Map<String, DBObject> modelSequences = new HashMap<String, DBObject>();
    Map<String, List<Column>> modelTriggers = new HashMap<String, List<Column>>();
    Column[] columns = _table.getColumns();
    DBObjectID dbid;
    for (int i = 0; i < columns.length; i++) {
      Column col = columns[i];
      DBObjectID seqID =
        (DBObjectID) col.getProperty("AUTO_GENERATED_SEQUENCE");
      // A sequence already in the database is reused and left out when the provider is a Database.
      // Otherwise the first column seen for a name supplies the object, and later columns are
      // repointed to its ID. Example: columns A and B both named T_SEQ, each with its own
      // temporary ID from commit, so B takes A's ID and only one sequence is returned.
      if (seqID != null) {
        try {
          DBObject modelSequence = seqID.resolveID();
          modelSequenceName = (modelSequence != null) ? modelSequence.getName() : null;
          // An existing sequence in a database is reused as it is
          if (!isExistingSequence(modelSequenceName) ||
              !(getProvider() instanceof Database)) {
            DBObject existingSequence = modelSequences.get(modelSequenceName);
            if (existingSequence != null) { // already used by some other column
              col.setProperty("AUTO_GENERATED_SEQUENCE",
                              existingSequence.getID());
            } else {
              modelSequences.put(modelSequence.getName(), modelSequence);
            }
          }
        } catch (DBException exc) {/* ignore, bad ID property */ }
      } // seqID != null
      // Collects the columns that name the same trigger, so each name later yields a single
      // trigger covering all of them.
      dbid =
        (DBObjectID) col.getProperty("AUTO_GENERATED_SEQUENCE_TRIGGER");
      if (dbid != null) {
        try {
          DBObject modelTrigger = dbid.resolveID();
          List<Column> triggerColumns =
            modelTriggers.get(modelTrigger.getName());
          if (triggerColumns != null) {
            triggerColumns.add(col);
          } else {
            triggerColumns = new ArrayList<Column>();
            triggerColumns.add(col);
            modelTriggers.put(modelTrigger.getName(), triggerColumns);
          }

        } catch (DBException exc) { /* ignore */ }
      } // if dbid != null
    }
    Set<Trigger> triggerList = createTriggers(modelTriggers);
    // Concatenate Sequences and Triggers.
    if (modelSequences.size() <= 0 && triggerList.size() <= 0)
      return null;
    Collection<DBObject> allSecondaries = new ArrayList<DBObject>();
    allSecondaries.addAll(modelSequences.values());
    allSecondaries.addAll(triggerList);
    return allSecondaries.toArray(new SchemaObject[allSecondaries.size()]);
  }

  /**
   * For each trigger name, groups its columns by sequence ID and builds a row-level BEFORE INSERT
   * table trigger whose body fills those columns.
   */
  private Set<Trigger> createTriggers(Map<String, List<Column>> mapTriggers) {
    Set<Trigger> triggers = new HashSet<Trigger>();
    Map<DBObjectID, List<Column>> mapSequences;

    for (String triggerName : mapTriggers.keySet()) {
      // Group columns by sequence in this trigger.
      mapSequences = new HashMap<DBObjectID, List<Column>>();
      // Grouping relies on DBObjectID equality; the repointing in getSecondaryObjects lets columns
      // that share a new sequence land in one group.
      for (Column column : mapTriggers.get(triggerName)) {
        DBObjectID seqID = (DBObjectID) column.getProperty("AUTO_GENERATED_SEQUENCE");
        List<Column> sequenceColumns = mapSequences.get(seqID);
        if (sequenceColumns != null) {
          sequenceColumns.add(column);
        } else {
          sequenceColumns = new ArrayList<Column>();
          sequenceColumns.add(column);
          mapSequences.put(seqID, sequenceColumns);
        }
      }
      // Create the trigger object.
      Trigger modelTrigger = new Trigger(_table.getSchema(), triggerName);
      modelTrigger.setTableName(_table.getName());
      modelTrigger.setTableOwner(_table.getSchema());
      modelTrigger.setStatementLevel(false);
      modelTrigger.setBaseType(Trigger.BaseType.TABLE);
      modelTrigger.setTiming(Trigger.Timing.BEFORE);
      modelTrigger.setEvents(new String[] { "INSERT" });
      // Set an ID, preferably one that's resolvable in the target model.
      try {
        // Reuses the ID of a schema trigger with the same name, so the model object matches it;
        // when there is none or the lookup fails, a temporary ID is assigned below.
        Trigger existingTrigger =
          (Trigger) getProvider().getObject("TRIGGER", _table.getSchema(),
                                            triggerName);
        if (existingTrigger != null) { // Set same ID if it's same object
          modelTrigger.setID(existingTrigger.getID());
        }
      } catch (DBException exc) { // Non-resolvable parent, ignore, use temp ID
      }
      if (modelTrigger.getID() == null) {
        modelTrigger.setID(TemporaryObjectID.createID(modelTrigger));
      }

      StringBuffer seqUsage = new StringBuffer();
      StringBuffer insertReverse = new StringBuffer();
      // In each sequence group the first column takes NEXTVAL and the rest take CURRVAL, so
      // columns sharing a sequence get the same value. Example: S feeds A and B and T feeds C,
      // giving "SELECT S.NEXTVAL, S.CURRVAL, T.NEXTVAL INTO :NEW.A, :NEW.B, :NEW.C FROM DUAL;",
      // with groups in HashMap order.
      for (DBObjectID seqID : mapSequences.keySet()) {
        String seqName = getProvider().getExternalName(DBUtil.getDBObjectName(seqID));
        int currValCounter = 0;
        for (Column column : mapSequences.get(seqID)) {
          // Replaces the temporary trigger ID that commit stored with this trigger's final ID.
          column.setProperty("AUTO_GENERATED_SEQUENCE_TRIGGER",
                             modelTrigger.getID());
          if (seqUsage.length() > 0) {
            seqUsage.append(COMMA_SPACE);
            insertReverse.append(COMMA_SPACE);
          }
          seqUsage.append(seqName).append(currValCounter++ == 0 ? NEXTVAL : CURRVAL);
          insertReverse.append(NEW).append(getProvider().getExternalName(column.getName()));
        }
      }
      String triggerCode =
        TRIGGER_PROLOG + seqUsage.toString() + INTO + insertReverse.toString() +
        TRIGGER_EPILOG;
      modelTrigger.setCode(triggerCode);
      // The trigger's source is the create DDL that OracleTriggerDDLGenerator produces for it,
      // with prompts stripped.
      modelTrigger.setSource(new OracleTriggerDDLGenerator(getProvider()).getCreateDDL(modelTrigger,
                                                                                       true,
                                                                                       false).stripPrompts().getDdl());
      triggers.add(modelTrigger);
    }
    return triggers;
  }

  /**
   * Resets the panel for a table: it loads the sequence combo, lists the eligible columns and
   * restores the previous column selection when it can.
   */
  private void init(DBObjectProvider provider, Table tab) {
    super.init(provider, null);
    _table = tab;

    // Sequences are shared between columns, have to keep account of them:
    _existingSequenceNames = getSequenceNames(tab.getSchema());
    _cmbExistingSequence.setModel(new DefaultComboBoxModel(_existingSequenceNames));
    List<Column> eligibleColumns = new ArrayList<Column>();
    Column[] columns = tab.getColumns();

    // Only columns whose data type resolves to numeric or character are offered; a type that fails
    // to resolve leaves the column out.
    for (int i = 0; i < columns.length; i++) {
      Column column = columns[i];
      try {
        DBObject datatype =
          column.getDataTypeUsage().getDataTypeID().resolveID();
        if (datatype instanceof NumericDataType ||
            datatype instanceof CharacterDataType) {
          eligibleColumns.add(column);
          // Keep an account of assigned triggers:
          DBObjectID tgID =
            (DBObjectID) column.getProperty("AUTO_GENERATED_SEQUENCE_TRIGGER");
          // Trigger names already set on columns go into the session list, so commit does not
          // reject them as in use and setTriggerText can offer them.
          if (tgID != null) {
            String tgName = DBUtil.getDBObjectName(tgID);
            if (ModelUtil.hasLength(tgName) && !_sessionTriggerNames.contains(tgName)) {
              _sessionTriggerNames.add(tgName);
            }
          }
        }
      } catch (DBException ex) {/* can ignore */}
    }
    _cmbColumns.setModel(new DefaultComboBoxModel(eligibleColumns.toArray()));
    // With no eligible column every control and label is disabled, and no column is loaded into
    // the panel.
    if (eligibleColumns.size() == 0) {
      enableAllComponents(false, true);
      return;
    }
    // On re-entry the previously shown column is kept if still eligible; otherwise the combo's
    // default first item is used.
    if (_lastColSelection != null && eligibleColumns.contains(_lastColSelection)) {
      _cmbColumns.setSelectedItem(_lastColSelection);
    }
    _cmbColumns.setEnabled(true);
    setupPanelForColumn();
  }

  /**
   * Store data into the live model, create DBObjects for trigger
   * and sequence, if any.
   */
  private void commit() throws TraversalException {
    String itemName; // For generated selectables
    String triggerName;
    // Nothing has been shown yet, so there is nothing to store.
    if (_lastColSelection == null) {
      return;
    }
    // None removes both properties, so the column contributes neither a sequence nor a trigger to
    // getSecondaryObjects.
    if (_btnNone.isSelected()) {
      _lastColSelection.setProperty("AUTO_GENERATED_SEQUENCE",
                                    null);
      _lastColSelection.setProperty("AUTO_GENERATED_SEQUENCE_TRIGGER",
                                    null);
    } else {
      // get trigger name:
      triggerName = getInternalName(_txtTrigger.getText(), "TRIGGER");
      // Check if changed selection:
      if (!triggerName.equals(DBUtil.getDBObjectName((DBObjectID) _lastColSelection.getProperty("AUTO_GENERATED_SEQUENCE_TRIGGER")))) {
        // Only a name not yet used in this session is checked for uniqueness in the schema; once
        // accepted it is recorded, so further columns can share the trigger without a name-in-use
        // error.
        if (!_sessionTriggerNames.contains(triggerName)) {
          try {
            getProvider().validateUniqueName("TRIGGER", _table.getSchema(),
                                             triggerName);
            _sessionTriggerNames.add(triggerName);
          } catch (NameInUseException exc) { // invalid name:
            throw new TraversalException(exc.getMessage());
          }
        }
        // This trigger only carries a temporary ID naming it; the real trigger with code is built
        // in createTriggers.
        Trigger trigger = new Trigger(_table.getSchema(), triggerName);
        // Set secondary DBOs, if any, as temporary. They'll be added later:
        trigger.setID(TemporaryObjectID.createID(trigger));
        _lastColSelection.setProperty("AUTO_GENERATED_SEQUENCE_TRIGGER",
                                      trigger.getID());
      } // trigger

      // ... Sequence:
      if (_btnNewSequence.isSelected()) {
        // A new sequence name must differ from the table name and be unused in the schema; either
        // failure becomes a TraversalException with the provider's message.
        itemName = getInternalName(_txtNewSequence.getText(), "SEQUENCE");
        try {
          if (_table.getName().equals(itemName)) { // Can't be the same
            throw new NameInUseException(_table);
          }
          getProvider().validateUniqueName("SEQUENCE", _table.getSchema(),
                                           itemName);
        } catch (NameInUseException exc) { // invalid name:
          throw new TraversalException(exc.getMessage());
        }
        // Each commit makes a fresh temporary ID, and getSecondaryObjects later merges sequences
        // that share a name.
        Sequence sequence = new Sequence(itemName, _table.getSchema());
        sequence.setID(TemporaryObjectID.createID(sequence));
        // Link to table column
        _lastColSelection.setProperty("AUTO_GENERATED_SEQUENCE",
                                      sequence.getID());
      } else { // Existing sequence
        try {
          // The chosen name must resolve through the provider; a null result raises message 715.
          itemName = (String) _cmbExistingSequence.getSelectedItem();
          DBObject
          sequence = getProvider().getObject("SEQUENCE", _table.getSchema(),
                                             itemName);
          if (sequence == null) {
            throw new TraversalException(UIArb.getString(715));
          }
          _lastColSelection.setProperty("AUTO_GENERATED_SEQUENCE",
                                        sequence.getID());
        } catch (DBException exc) { // invalid name:
          throw new TraversalException(exc.getMessage());
        }
      }
    }
  }

  /**
   * Retrieve live model name from the edit box content
   * @param itemName Edit box content
   * @return Database internal name of desired object
   */
  private String getInternalName(String itemName,
                                 String objectType) throws TraversalException {
    // An empty entry raises message 714 for triggers and 715 otherwise.
    if (!ModelUtil.hasLength(itemName)) {
      throw new TraversalException(UIArb.getString("TRIGGER".equals(objectType) ?
                                                   714 :
                                                   715));
    }
    // Converts the displayed (external) name to the provider's internal form and validates it,
    // prefixing any error with the object type.
    itemName = getProvider().getInternalName(itemName, objectType);
    try {
      getProvider().validateName(objectType, itemName);
    } catch (InvalidNameException exc) { // invalid name:
      throw new TraversalException(objectType + " : " + exc.getMessage());
    }
    return itemName;
  }

  /**
   * A failed lookup yields an empty array, so the existing-sequence combo is empty and
   * isExistingSequence always returns false.
   */
  private String[] getSequenceNames(Schema schema) {
    try {
      return getProvider().listObjects("SEQUENCE", schema);
    } catch (DBException exc) {
    }
    return new String[0];
  }

  /**
   * _lastColSelection is set first because the later commit writes into whatever column it holds.
   */
  private void setupPanelForColumn() {
    _lastColSelection = (Column) _cmbColumns.getSelectedItem();
    // Now setup values for current column
    enableAllComponents(true, true); // Just in case anything was cleared before
    DBObjectID seqID =
      (DBObjectID) _lastColSelection.getProperty("AUTO_GENERATED_SEQUENCE");
    if (seqID != null) { // sequence assigned to this column
      String modelSequenceName = null;
      try {
        DBObject modelSequence = seqID.resolveID();
        modelSequenceName = (modelSequence != null) ? modelSequence.getName() : null;
      } catch (DBException exc) { /* ignore, bad ID property */ }
      // An ID that fails to resolve gives a null name, which isExistingSequence rejects, so the
      // column is shown as having a new sequence.
      if (isExistingSequence(modelSequenceName)) { // existing sequence
        _btnExistingSequence.setSelected(true);
        _cmbExistingSequence.setSelectedItem(modelSequenceName);
        _txtNewSequence.setEnabled(false);
        _txtNewSequence.setText("");
      } else { // new sequence
        _btnNewSequence.setSelected(true);
        _txtNewSequence.setText(getProvider().getExternalName(modelSequenceName));
        _cmbExistingSequence.setEnabled(false);
      }
      setTriggerText();
    } else { // no auto sequence
      _btnNone.setSelected(true);
      _cmbExistingSequence.setEnabled(false);
      _txtNewSequence.setText("");
      _txtNewSequence.setEnabled(false);
      _txtTrigger.setText("");
      _txtTrigger.setEnabled(false);
    }
  }

  /**
   * For an assigned or generated trigger name fill in the trigger name text field;
   * otherwise keep the previously entered text
   */
  private void setTriggerText() {
    // Precedence is the trigger assigned to the column, then text already in the field, then the
    // first session trigger, then a generated unique name. Example: the first column gets
    // ORDERS_TRG, commit records it on a column switch, and the next column is offered ORDERS_TRG,
    // so both end up in one trigger.
    String extTriggerName = _txtTrigger.getText();
    _txtTrigger.setEnabled(true);
    // Is trigger assigned?
    DBObjectID trgID =
      (DBObjectID) _lastColSelection.getProperty("AUTO_GENERATED_SEQUENCE_TRIGGER");
    // An assigned but unresolvable trigger ID sets the field to null text.
    if (trgID != null) {
      try {
        DBObject modelTrigger = trgID.resolveID();
        extTriggerName =
            (modelTrigger != null) ? getProvider().getExternalName(modelTrigger.getName()) :
            null;
      } catch (DBException exc) { /* ignore, bad ID property */  }
    } else if (!ModelUtil.hasLength(_txtTrigger.getText())) {
      // Reuse a trigger of this session, or generate a unique name
      extTriggerName =
          _sessionTriggerNames.isEmpty() ? getUniqueName("TRIGGER") :
          _sessionTriggerNames.get(0);
    }
    _txtTrigger.setText(extTriggerName);
  }

  /**
   * Labels follow the enable flag when enabling or when doLabels is true; disabling with doLabels
   * false leaves the labels as they are.
   */
  protected void enableAllComponents(boolean enable, boolean doLabels) {
    _cmbColumns.setEnabled(enable);
    _btnNone.setEnabled(enable);
    _btnNewSequence.setEnabled(enable);
    _btnExistingSequence.setEnabled(enable);
    _txtTrigger.setEnabled(enable);
    _sequencePanel.setEnabled(enable);
    _cmbExistingSequence.setEnabled(enable);
    _txtNewSequence.setEnabled(enable);
    if (enable || doLabels) {
      _lblColumns.setEnabled(enable);
      _lblSequence.setEnabled(enable);
      _lblTrigger.setEnabled(enable);
    }
  }

  /**
   * Retrieve a unique name in the live model. The name is derived
   * from the table name.
   * @param objType Sequence or Trigger
   * @return unique name for the model object
   */
  private String getUniqueName(String objType) {
    // The base is the table name cut to at most 25 characters plus _SEQ or _TRG. If the provider's
    // unique name is still over 30 characters, the base loses one more character and the loop
    // retries. Example: a 40-character table name gives 25 characters plus "_TRG", 29 in all.
    String uniqueName = null;
    String tableName = _table.getName();
    String nameExt =
      "SEQUENCE".equals(objType) ? "SEQ" :
      "TRG";

    int endIndex = tableName.length() > 25 ? 25 : tableName.length();
    String baseName;
    do {
      baseName = _table.getName().substring(0, endIndex--) + '_' + nameExt;
      uniqueName = getProvider().getUniqueName(objType, _table.getSchema(), baseName);
    } while (ModelUtil.hasLength(uniqueName) && uniqueName.length() > 30); // keep within 30 characters
    // Converts the unique internal name to the external form shown in the text fields.
    if (uniqueName != null) {
      uniqueName = getProvider().getExternalName(uniqueName);
    }
    return uniqueName;
  }

  /**
   * Consults the list of existing sequences
   * @param name Sequence name
   * @return true if the sequence is known, false for new sequences
   */
  private boolean isExistingSequence(String name) {
    // Exact, case-sensitive comparison with the internal names listed at init; a null name never
    // matches.
    for (String name1 : _existingSequenceNames) {
      if (name1.equals(name)) {
        return true;
      }
    }
    return false;
  }

}
