/*
 * Lets a user edit, column by column, the LOB or VARRAY storage settings of a table. onEntry
 * collects each column's existing descriptor from its OracleColumnProperties and passes the list
 * to init. init pairs every LOB or VARRAY column with a descriptor in _colLobDescMap, creating a
 * blank one where none exists and keeping an untouched copy of it in _newStoreAsLobInfo. Picking
 * another column in the combo writes the form into the current descriptor before loading the next
 * one, and the store-as-LOB checkbox adds or removes the current descriptor from
 * _lobDescriptorList. onExit commits, drops descriptors that still equal their blank copies, and
 * attaches the rest to their columns.
 */
package oracle.ide.db.panels.table;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.table.LobParamsVerifier;
import oracle.ide.db.verifiers.table.StorageInfoVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ModelUtil;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Table;
import oracle.javatools.db.TemporaryObjectID;
import oracle.javatools.db.ora.LOBDescriptor;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.ora.OracleStorageProperties;

/**
 * Panel for editing the LOB and VARRAY storage of a table's columns.
 */
public class LobDescriptorPanel extends BaseInfoPanel
    implements ActionListener
{
  /**
   * Storage sub-panel built inside _mainPanel; it is re-initialised with the selected descriptor's
   * storage on every column switch and committed back into that storage.
   */
  private StorageInfoPanel _pnlSubLobStorage;
  //gui components
  private JPanel _mainPanel;
  
  private JComboBox _cmbColumns;
  private JCheckBox _cbxStoreAsLob;
  private JComboBox _cmbCache;
  private JTextField _txtSegName;
  private NumberTextField _txtChunk;
  private NumberTextField _txtPctVersion;
  private NumberTextField _txtFreePools;
  private JCheckBox _cbxStoreInRow;
  private JCheckBox _cbxRetention;
  
  private JLabel _lblColumns;
  private JLabel _lblStoreAsLob;
  private JLabel _lblCache;
  private JLabel _lblSegName;
  private JLabel _lblChunk;
  private JLabel _lblPctVersion;
  private JLabel _lblFreePools;

  /**
   * Current editing state: _column and _lobDescriptor are the selected column and its descriptor,
   * and they are replaced each time setupPanelForColumn runs.
   */
  private Table _table;
  private Column _column;
  private LOBDescriptor _lobDescriptor;
  /**
   * Same list object that onEntry builds and init refills; onExit writes back only the descriptors
   * still in it, so membership decides which columns keep LOB or VARRAY properties.
   */
  private List<LOBDescriptor> _lobDescriptorList;
  private String[] _tablespaces;
  private DBObjectProvider _prov;
  
  // table parameter verifiers
  private LobParamsVerifier _lpVerifier;
  /**
   * May be null, in which case the storage sub-panel is enabled or disabled as a whole instead of
   * field by field.
   */
  private StorageInfoVerifier _siVerifier;
  
  // holds last selection for columns
  private String lastColSelection;

  /**
   * Sentinel first entry of the cache combo; commitLOBDescriptor stores it as a null cache, and
   * setupPanelForColumn selects it when the descriptor's cache is null.
   */
  private static final String DEFAULT = "<DEFAULT>";  
  

  /*
   * Helper storage class for remembering what columns belong to what LobDescriptors and 
   * whether they're new or old
   */
  private class StoreAsLobInfo
  {
    /**
     * Descriptor edited for this column; for a column that had none it is a fresh one created in
     * initLOBDescriptor.
     */
    private LOBDescriptor _lobDescriptor;
    private boolean _Varray;
    /**
     * True when the descriptor should be kept; it follows the checkbox and starts true for found
     * descriptors and for new LOB columns, false for new VARRAY columns.
     */
    private boolean _storeAsLob; //enabled storing as lob
    /**
     * True when the column ID is a TemporaryObjectID with no original ID, or when resolving that
     * ID fails.
     */
    private boolean _newColumn;
    
    public StoreAsLobInfo(LOBDescriptor newLobDescriptor, boolean Varray, boolean storeAsLob,
                          boolean newColumn)
    {
      _lobDescriptor = newLobDescriptor;
      _Varray = Varray;
      _storeAsLob = storeAsLob;
      _newColumn = newColumn;
    }

    public LOBDescriptor getLobDescriptor()
    {
      return _lobDescriptor;
    }

    public boolean isVarray()
    {
      return _Varray;
    }

    
    public boolean isStoreAsLob() {
      return _storeAsLob;
    }
      
    /**
     * Oracle does not support changing the storeAsLob property unless the
     * column is new.
     */
    public boolean showStoreAsLobCbx() {
       // The checkbox is offered only for VARRAY columns; on an OracleDatabase provider the column
       // must also be new, so an existing VARRAY column on Oracle shows no checkbox.
       return _Varray && 
              (!(_prov instanceof OracleDatabase) || _newColumn);
    }
    
    public void setLobDescriptor(LOBDescriptor value)
    {
      _lobDescriptor = value;
    }

    public void setVarray(boolean value)
    {
      _Varray = value;
    }

    public void setStoreAsLob(boolean value)
    {
      _storeAsLob = value;
    }
      
    public boolean equivalentTo(StoreAsLobInfo that) {
      // Compares descriptors with LOBDescriptor.equals; commit uses this to find descriptors the
      // user left at their defaults. Because the class does not override equals or hashCode, the
      // HashSet below holds entries by identity.
      return (_storeAsLob == that._storeAsLob) &&
             (_Varray == that._Varray) &&
             (_lobDescriptor.equals(that._lobDescriptor));
    }
  }
  
  // map to store the mapping between column and storeAsLob LOB descriptors
  private Map<Column,StoreAsLobInfo> _colLobDescMap = new HashMap<Column,StoreAsLobInfo>();
  
  // default copies of newly created descriptors, used to detect unchanged ones on commit
  private Set<StoreAsLobInfo> _newStoreAsLobInfo = new HashSet<StoreAsLobInfo>();

  /**
   * Must run before jbInit, which lays out these components and would fail on null fields; it also
   * gives the panel empty maps and no selection.
   */
  private void initFields()
  {
    // components
    _mainPanel = new JPanel();
    _cmbColumns = new JComboBox();
    _cbxStoreAsLob = new JCheckBox();
    _cmbCache = new JComboBox();
    _txtSegName = new JTextField();
    _txtChunk = new NumberTextField();
    _txtPctVersion = new NumberTextField();
    _txtFreePools = new NumberTextField();
    _cbxStoreInRow = new JCheckBox();
    _cbxRetention = new JCheckBox();
    _lblColumns = new JLabel();
    _lblStoreAsLob = new JLabel();
    _lblCache = new JLabel();
    _lblSegName = new JLabel();
    _lblChunk = new JLabel();
    _lblPctVersion = new JLabel();
    _lblFreePools = new JLabel();
    _table = null;
    _column = null;
    _lobDescriptor = null;
    _lobDescriptorList = null;
    _prov = null;
    _lpVerifier = null;
    _siVerifier = null;
    lastColSelection = null;
    _colLobDescMap = new HashMap<Column,StoreAsLobInfo>();
    _newStoreAsLobInfo = new HashSet<StoreAsLobInfo>();
  }
  
  public LobDescriptorPanel()
  {
    super();

    initFields();
    
    try
    {
      // Layout errors are printed and swallowed, so construction still returns a panel.
      jbInit();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Lays out the components.
   */
  private void jbInit() throws Exception
  {
    // The outer grid holds the column selector row at gridy 0 and the titled detail panel at gridy
    // 1 spanning all four columns.
    setLayout(new GridBagLayout());

    _mainPanel.setLayout(new GridBagLayout());
    
    // Each resLabel call binds the label's text and mnemonic to the component it names.
    ResourceUtils.resLabel(_lblColumns, _cmbColumns, UIArb.getString(697));
    ResourceUtils.resLabel(_lblStoreAsLob, _cbxStoreAsLob, UIArb.getString(698));
    ResourceUtils.resLabel(_lblSegName, _txtSegName, UIArb.getString(699));
    ResourceUtils.resButton(_cbxStoreInRow, UIArb.getString(700));
    ResourceUtils.resLabel(_lblChunk, _txtChunk, UIArb.getString(701));
    ResourceUtils.resLabel(_lblPctVersion, _txtPctVersion, UIArb.getString(702));
    ResourceUtils.resLabel(_lblFreePools, _txtFreePools, UIArb.getString(703));
    ResourceUtils.resButton(_cbxRetention, UIArb.getString(704));
    ResourceUtils.resLabel(_lblCache, _cmbCache, UIArb.getString(705));
    
    // add columns combobox and StoreAsLob checkbox
    add(_lblColumns,    new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 0, 12, 0), 0, 0));
    add(_cmbColumns, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 12, 0), 0, 0));
    add(_lblStoreAsLob,    new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 12, 12, 0), 0, 0));
    add(_cbxStoreAsLob, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(6, 6, 12, 0), 0, 0));
    
    // add lob detail panel
    add(_mainPanel,      new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0
            ,GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    _mainPanel.setBorder(BorderFactory.createTitledBorder(UIArb.getString(696)));
    
    _mainPanel.add(_lblSegName,        new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.NONE  ,new Insets(6, 0, 0, 0), 0, 0));
    _mainPanel.add(_txtSegName, new GridBagConstraints(1, 1, 1, 1, 2.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.HORIZONTAL  ,new Insets(6, 6, 0, 0), 0, 0));
    _mainPanel.add(_lblPctVersion,             new GridBagConstraints(2, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.NONE  ,new Insets(6, 12, 0, 0), 0, 0));
    _mainPanel.add(_txtPctVersion,    new GridBagConstraints(3, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.HORIZONTAL  ,new Insets(6, 6, 0, 0), 0, 0));
    _mainPanel.add(_cbxRetention,    new GridBagConstraints(4, 1, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.HORIZONTAL  ,new Insets(6, 6, 0, 0), 0, 0));
    
    _mainPanel.add(_lblChunk,          new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.NONE  ,new Insets(6, 0, 0, 0), 0, 0));
    _mainPanel.add(_txtChunk, new GridBagConstraints(1, 2, 1, 1, 2.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.HORIZONTAL  ,new Insets(6, 6, 0, 0), 0, 0));
    _mainPanel.add(_lblFreePools,          new GridBagConstraints(2, 2, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.NONE  ,new Insets(6, 12, 0, 0), 0, 0));
    _mainPanel.add(_txtFreePools, new GridBagConstraints(3, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.HORIZONTAL  ,new Insets(6, 6, 0, 0), 0, 0));
    _mainPanel.add(_cbxStoreInRow,   new GridBagConstraints(4, 2, 1, 1, 1.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.HORIZONTAL  ,new Insets(6, 6, 0, 0), 0, 0));
    
    _pnlSubLobStorage = new StorageInfoPanel(_mainPanel, 1);     
    
    _mainPanel.add(_lblCache,        new GridBagConstraints(2, 3, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST   ,GridBagConstraints.NONE ,new Insets(6, 12, 0, 0), 0, 0));
    _mainPanel.add(_cmbCache, new GridBagConstraints(3, 3, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST   ,GridBagConstraints.HORIZONTAL ,new Insets(6, 6, 0, 0), 0, 0));
    
    // DEFAULT is added first so it is item 0 and becomes the initial selection.
    _cmbCache.addItem(DEFAULT);
    _cmbCache.addItem("NOCACHE");
    _cmbCache.addItem("CACHE");
    _cmbCache.addItem("CACHE READS");
    
    // action listeners 
    _cmbColumns.addActionListener(this);
    _cbxStoreAsLob.addActionListener(this);
    _cmbCache.addActionListener(this);
  }

  /**
   * Collects the LOB and VARRAY descriptors of the table's columns.
   */
  public void onEntry(TraversableContext traversableContext)
  {
    // Looks up the provider, the table under edit and the verifiers by fixed keys; the table must
    // be present, since its columns are read directly.
    DBObjectProvider prov =
      (DBObjectProvider)traversableContext.find("DBObjectProvider");
    Table table = (Table)traversableContext.find("NewObject");

    // table property verifier
    LobParamsVerifier lpVerifier =
      (LobParamsVerifier)traversableContext.find("LobParamsVerifier");   
    StorageInfoVerifier siVerifier =
      (StorageInfoVerifier)traversableContext.find("StorageInfoVerifier");
    
    
    
    // Get the list of tablespaces
    String[] tablespaces = getTablespaces(traversableContext, prov);
    
    List lobDescriptors = new ArrayList<LOBDescriptor>();
    // Only columns with OracleColumnProperties can carry an existing descriptor; columns without
    // it get a new descriptor later in initLOBDescriptor.
    Column[] columns = table.getColumns();
    for (int i = 0; i < columns.length; i++)
    {
      OracleColumnProperties colProp =
        (OracleColumnProperties)columns[i].getProperty("OracleColumnProperties");
      if (colProp != null) {    
        LOBDescriptor lobDesc = null;
        if (LOBDescriptor.isLOBColumn(columns[i].getID())) {
          lobDesc = colProp.getLOBProperties();
        }
        else if (LOBDescriptor.isVARRAYColumn(columns[i].getID())) {
          lobDesc = colProp.getVAProperties();
        }
          
        if (lobDesc != null) 
        {
          // Tags the descriptor with its column ID so initLOBDescriptor can match it back to this
          // column; onExit later clears these IDs.
          lobDesc.addColumn(columns[i].getID());       
          lobDescriptors.add(lobDesc);
        }
      }
        
    }
    init(prov, table, lobDescriptors, tablespaces, lpVerifier, siVerifier);
  }
  
  /**
   * Panel initializer
   *
   * @param table the table being edited
   */
  protected void init(DBObjectProvider prov,
                      Table table,
                      List<LOBDescriptor> lobDescriptors, //these are the LOB and VARRAY Descriptors
                      String[] tablespaces,
                      LobParamsVerifier lpVerifier,
                      StorageInfoVerifier siVerifier)
  {
    // Stores the provider and lpVerifier in the base panel as well as in this panel's fields.
    super.init(prov, lpVerifier);
    _prov = prov;
    
    // table property verifiers
    _table = table;
    _lobDescriptorList = lobDescriptors;
    _tablespaces = tablespaces;
    _lpVerifier = lpVerifier;
    _siVerifier = siVerifier;
    
    // delete all vector entries in _lobDescriptorList 
    List<LOBDescriptor> oldLobDescriptors = new ArrayList<LOBDescriptor>();
    for (int i = 0; i < _lobDescriptorList.size(); i++)
    {
      LOBDescriptor origLob = (LOBDescriptor)_lobDescriptorList.get(i);
      oldLobDescriptors.add(origLob);
    }
    _lobDescriptorList.removeAll(_lobDescriptorList);
    
    ArrayList<String> lobDescCbBxData = new ArrayList<String>();
    
    // Init _cmbColumns and map entries
    for (int i = 0; i < table.getColumns().length; i++)
    {   
      // The combo lists columns by name in table order, and setupPanelForColumn finds the column
      // again by that name.
      Column tableColumn = table.getColumns()[i];
      if (LOBDescriptor.isLOBColumn(tableColumn.getID())) {
        lobDescCbBxData.add(tableColumn.getName());
        // lobDescriptors is the same list as _lobDescriptorList, so initLOBDescriptor refills the
        // field's list.
        initLOBDescriptor(tableColumn, false, oldLobDescriptors, lobDescriptors);
      }
      else if (LOBDescriptor.isVARRAYColumn(tableColumn.getID())) {
        lobDescCbBxData.add(tableColumn.getName());
        initLOBDescriptor(tableColumn, true, oldLobDescriptors, lobDescriptors);
      }
    }
    // Descriptors whose column is no longer a LOB or VARRAY column were never matched and are
    // dropped here.
    oldLobDescriptors.removeAll(oldLobDescriptors);

    
    _cmbColumns.setModel(new DefaultComboBoxModel(lobDescCbBxData.toArray())); 
    // With no LOB or VARRAY column everything is disabled, and setupPanelForColumn is skipped
    // because it needs a selected column.
    if (lobDescCbBxData.size() == 0) {
      // none of the columns are lobs or varrays
      enableAllComponents(false,true);
      return;
    }
    else {
      // at least one LOB / VARRAY exists
      enableAllComponents(true,true);
      
      // Restores the column the user last chose if it still exists after re-entry; otherwise the
      // combo keeps its first item.
      if (lastColSelection != null && lobDescCbBxData.contains(lastColSelection))
          _cmbColumns.setSelectedItem(lastColSelection);
      
      _cmbColumns.setEnabled(true); //at least one column can be a store as lob column
      _cbxStoreAsLob.setEnabled(true); //check box is enabled
    }
    
    setupPanelForColumn();
  }
    
  /**
   * Gives tableColumn an entry in _colLobDescMap and adds its descriptor to listToAddLobsTo. A
   * descriptor from currentLobs whose column IDs include this column's ID is reused and removed
   * from currentLobs; otherwise a new one is created and a matching blank copy is kept for commit.
   */
  private void initLOBDescriptor(Column tableColumn,
                                 boolean isVarray, 
                                 List<LOBDescriptor> currentLobs,
                                 List<LOBDescriptor> listToAddLobsTo)
  {
    LOBDescriptor lobDesc = null;
    DBObjectID colID = tableColumn.getID();
    
    boolean newColumn = false;
    // Only temporary IDs can be new; for example, a column added during this edit resolves to no
    // original ID and counts as new, while a plain ID counts as existing.
    if (colID instanceof TemporaryObjectID) {
      try {
        newColumn = ((TemporaryObjectID)colID).resolveOriginalID() == null;
      }
      catch (DBException exc) {
        newColumn = true;
      }
    }
    
    // Matching compares IDs with equals(id, false), and the first descriptor that matches wins.
    for (LOBDescriptor tempLobDesc : currentLobs)
    {
      DBObjectID[] colIDs = tempLobDesc.getColumns();
      for (int j = 0; j < colIDs.length; j++)
      {
        if (colID.equals(colIDs[j],false))
        {
          lobDesc = tempLobDesc;
          StoreAsLobInfo storeAsLobInfo = new StoreAsLobInfo(lobDesc, isVarray, 
                                                             true,newColumn);
          
          _colLobDescMap.put(tableColumn, storeAsLobInfo);
          listToAddLobsTo.add(lobDesc);
          // Removing the match keeps it from being claimed by another column; the breaks right
          // after stop the loop over the list that was just changed.
          currentLobs.remove(tempLobDesc);
          break;
        }
      }
      if (lobDesc != null)
      {
        break;
      }
    }
      
    if (lobDesc == null)
    { 
      // No descriptor was found, so a fresh one bound to this column is created; it joins the list
      // even for a VARRAY column whose store-as-LOB flag starts false.
      lobDesc = new LOBDescriptor();
      DBObjectID[] cols = {tableColumn.getID()};
      lobDesc.setColumns(cols);
      listToAddLobsTo.add(lobDesc);
      
      StoreAsLobInfo storeAsLobInfo =    new StoreAsLobInfo(lobDesc, isVarray, !isVarray,
                                                            newColumn);
      
      _colLobDescMap.put(tableColumn, storeAsLobInfo);
      
      // Blank copy with the same columns, flags and an empty storage object, matching the storage
      // the new descriptor receives below, so commit can tell whether the user changed anything.
      LOBDescriptor returnLobDec = new LOBDescriptor();
      returnLobDec.setColumns(cols);
      returnLobDec.setStorage(new OracleStorageProperties());
      
      StoreAsLobInfo returnStoreAsLobInfo = 
         new StoreAsLobInfo(returnLobDec, isVarray, !isVarray,
                            newColumn);
      
      _newStoreAsLobInfo.add(returnStoreAsLobInfo);
    }
    
    // Ensures every descriptor has a storage object before the storage sub-panel is initialised
    // with it.
    if (lobDesc.getStorage() == null) {
      lobDesc.setStorage(new OracleStorageProperties());
    }
   
  }
  
  private void setupPanelForColumn() {
    // Resolves the selected name to its Column and loads that column's descriptor and flags into
    // the form; the column must have an entry in _colLobDescMap.
    _column = (Column)_table.findOwnedObject("COLUMN",
                                                  (String)_cmbColumns.getSelectedItem());
    _lobDescriptor = _colLobDescMap.get(_column).getLobDescriptor();
    _cbxStoreAsLob.setSelected(_colLobDescMap.get(_column).isStoreAsLob());
    boolean isVA = _colLobDescMap.get(_column).isVarray();
    
    _lblStoreAsLob.setVisible(_colLobDescMap.get(_column).showStoreAsLobCbx());
    _cbxStoreAsLob.setVisible(_colLobDescMap.get(_column).showStoreAsLobCbx());
    
    _pnlSubLobStorage.init(_prov, _lobDescriptor.getStorage(), 
                           _siVerifier, _tablespaces);
    
    // The segment name is shown in external form and converted back with getInternalName on
    // commit.
    _txtSegName.setText(_prov.getExternalName(_lobDescriptor.getLOBSegName()));
    // A null chunk, pct version or freepools value shows as an empty field.
    _txtChunk.setText(i2s(_lobDescriptor.getChunk()));
    _txtPctVersion.setText(i2s(_lobDescriptor.getPctVersion()));
    _txtFreePools.setText(i2s(_lobDescriptor.getFreepools()));
    _cbxStoreInRow.setSelected(_lobDescriptor.isStorageEnabledInRow());
    _cbxRetention.setSelected(_lobDescriptor.isRetention());
    if (_lobDescriptor.getCache() != null) {
      _cmbCache.setSelectedItem(_lobDescriptor.getCache());
    }
    else {
      _cmbCache.setSelectedItem(DEFAULT);
    }

    // Fields are enabled only while the descriptor is kept; the VARRAY step below must come after
    // this, because enabling would turn the tablespace controls back on.
    enableMainComponents(_cbxStoreAsLob.isSelected(),true);
    
    if (isVA) {
      // A VARRAY descriptor never keeps a tablespace; it is cleared and its controls are locked.
      _lobDescriptor.getStorage().setTablespace(null);
      _pnlSubLobStorage.lblTablespace.setEnabled(false);
      _pnlSubLobStorage.cmbTablespace.setEnabled(false);
    }
    
  }
  
 
  /**
   * Writes the edited LOB and VARRAY descriptors back to the table's columns.
   */
  public void onExit(TraversableContext traversableContext)
      throws TraversalException
  {     
    // Writes the panel's descriptors onto the table found under the same key onEntry used.
    Table table = (Table) traversableContext.find("NewObject");

    // Commit runs first so the form's last edits reach the current descriptor and unchanged blank
    // descriptors are dropped before they are attached.
    commit();
    
    // set the filed lobs & varrays (They may have been edited)
    Column[] columns = table.getColumns();
    for (int i = 0; i < columns.length; i++)
    {
      OracleColumnProperties colProp =
          (OracleColumnProperties)columns[i].getProperty("OracleColumnProperties");
      
      // Clearing both slots first means a column whose descriptor was removed ends without LOB or
      // VARRAY properties.
      if (colProp != null)
      {
        // First clear all subtypes to avoid dups in loop
        colProp.setLOBProperties(null);
        colProp.setVAProperties(null);
      }
      
      // now iterate over the existing LOB & VARRAY descriptors
      for (LOBDescriptor ld : _lobDescriptorList)
      {    
        // Descriptors are matched to columns by the name of their first column ID, and the break
        // attaches at most one descriptor per column.
        if (ld.getColumns().length > 0 &&
            DBUtil.getDBObjectName(ld.getColumns()[0]).
                   equals(columns[i].getName()))
        {
          if (colProp == null)
          {
            // A column that had no properties but now has a kept descriptor gets a new
            // OracleColumnProperties.
            colProp = new OracleColumnProperties();
            columns[i].setProperty("OracleColumnProperties", colProp);
          }
          // Column IDs are stripped before the descriptor is attached; onEntry adds them again on
          // the next visit.
          ld.setColumns(null);
        
          if (LOBDescriptor.isLOBColumn(columns[i].getID()))
          {
            // The column's own ID type decides which slot receives the descriptor.
            colProp.setLOBProperties(ld);
          }
          else if (LOBDescriptor.isVARRAYColumn(columns[i].getID()))
          {
            colProp.setVAProperties(ld);
          }
          
          break;
        }
      }
      
      // If empty colProp is no longer used, so remove it.
      if (colProp != null && colProp.getLOBProperties() == null &&  
          colProp.getVAProperties() == null &&colProp.getNestedTableProperties() == null)
         columns[i].getProperties().remove(colProp);
    }
      
  }

  /**
   * After committing the current form, any column's descriptor that is equivalent to one of the
   * blank copies is removed from the list. For example, a new LOB column left untouched matches
   * its copy and is dropped, while one whose chunk was set to 8192 is kept.
   */
  protected void commit() throws TraversalException
  {
    // May throw a TraversalException from the verifier, in which case nothing is pruned.
    commitLOBDescriptor();
    
    // Drop descriptors that are unchanged from the defaults created for them.
    for (StoreAsLobInfo origInfo: _colLobDescMap.values())
    {
      for (StoreAsLobInfo storeAsLobInfo: _newStoreAsLobInfo)
      {
        if (storeAsLobInfo.equivalentTo(origInfo))
          _lobDescriptorList.remove(origInfo.getLobDescriptor());
      }
    }
  }
  
  /**
   * Copies the form into the current descriptor; it does nothing before a column has been loaded.
   */
  private void commitLOBDescriptor() throws TraversalException
  {
    if (_lobDescriptor != null)
    {  
      // The pct version text and retention flag are checked together before anything is written,
      // so a failed check leaves the descriptor unchanged.
      if (_lpVerifier != null) 
        _lpVerifier.checkPctVersionAndRetention(_txtPctVersion.getText(),
                                                _cbxRetention.isSelected());
      
      // The storage sub-panel's values are written into the descriptor's storage object.
      _pnlSubLobStorage.commit(_lobDescriptor.getStorage(),false);  
      
      // An empty segment name becomes null; empty number fields become null through s2i.
      _lobDescriptor.setLOBSegName(s2s(_prov.getInternalName(_txtSegName.getText())));
      _lobDescriptor.setChunk(s2i(_txtChunk.getText()));
      _lobDescriptor.setPctVersion(s2i(_txtPctVersion.getText()));
      _lobDescriptor.setFreepools(s2i(_txtFreePools.getText()));
      _lobDescriptor.setStorageEnabledInRow(_cbxStoreInRow.isSelected());
      _lobDescriptor.setRetention(_cbxRetention.isSelected());
      String cache = (String)_cmbCache.getSelectedItem();
      // The DEFAULT sentinel is stored as null, so no cache setting is recorded.
      _lobDescriptor.setCache(DEFAULT.equals(cache) ? null : cache);
    }
  }
  
  public void actionPerformed(ActionEvent e)
  {
  
    Object source = e.getSource();
    
    // Saves the outgoing column's fields before loading the new one; if verification fails, the
    // error is shown, the combo goes back to the previous column and that column's form stays
    // loaded.
    if (source == _cmbColumns) {
      try {
        commitLOBDescriptor();
      } catch (TraversalException exc) {
        exc.showMessageDialog(this);
        _cmbColumns.setSelectedItem(lastColSelection);
        return;
      } 
      
      // Remembered so init can reselect the column when the panel is entered again.
      lastColSelection = (String)_cmbColumns.getSelectedItem(); 
      setupPanelForColumn();
      return;
    } 
   
    if (source == _cbxStoreAsLob) {
      
      // The flag is stored in the column's map entry so it survives switching columns.
      boolean enable = _cbxStoreAsLob.isSelected();
      _colLobDescMap.get(_column).setStoreAsLob(enable);
      enableMainComponents(enable,true);
      
      // Varrays must be stored in the default tablespace.
      if (_colLobDescMap.get(_column).isVarray()) {
        _lobDescriptor.getStorage().setTablespace(null);
        _pnlSubLobStorage.lblTablespace.setEnabled(false);
        _pnlSubLobStorage.cmbTablespace.setEnabled(false);  
      }
      
      // Kept descriptors must be in _lobDescriptorList for onExit to attach them; unchecking
      // removes the descriptor, so the column loses it on exit.
      if (enable && !_lobDescriptorList.contains(_lobDescriptor)) 
        _lobDescriptorList.add(_lobDescriptor);
      else        
        if (!enable)
          _lobDescriptorList.remove(_lobDescriptor);
      return;
    }
    
    if (source == _cmbCache) {
      // The logging controls depend on the chosen cache mode.
      setupLogging();
    }
  }
  
  /**
   * Labels are turned on whenever enabling, but turned off when disabling only if setEnabledLabels
   * is true.
   */
  protected void enableAllComponents(boolean enable, boolean setEnabledLabels)
  {
    _cmbColumns.setEnabled(enable);
    _cbxStoreAsLob.setEnabled(enable);
    
    if (enable || setEnabledLabels) 
    {
      _lblColumns.setEnabled(enable);
      _lblStoreAsLob.setEnabled(enable);
    }
     
    enableMainComponents(enable,setEnabledLabels);
  }
  
  /**
   * Lets _lpVerifier decide which fields may change. Here the argument is the caller's
   * setEnabledLabels, so labels are updated only when it is true, and the storage sub-panel is
   * left as it is; _lpVerifier must not be null.
   */
  private void enableMainComponents(boolean enable) {
    
     _cmbCache.setEnabled(_lpVerifier.canChangeCache());
     _txtSegName.setEnabled(_lpVerifier.canChangeSegName());
     _txtChunk.setEnabled(_lpVerifier.canChangeChunk());
     _txtPctVersion.setEnabled(_lpVerifier.canChangePctVersion());
     _txtFreePools.setEnabled(_lpVerifier.canChangeFreepools());
     _cbxStoreInRow.setEnabled(_lpVerifier.canChangeStoreInRow());
     _cbxRetention.setEnabled(_lpVerifier.canChangeRetention());
     
     if (enable) {
        _lblCache.setEnabled(_lpVerifier.canChangeCache());
        _lblSegName.setEnabled(_lpVerifier.canChangeSegName());
        _lblChunk.setEnabled(_lpVerifier.canChangeChunk());
        _lblPctVersion.setEnabled(_lpVerifier.canChangePctVersion());
        _lblFreePools.setEnabled(_lpVerifier.canChangeFreepools());
     }    
  }
  
  private void enableMainComponents(boolean enable,boolean setEnabledLabels) 
  {
    // Disabling, or having no verifier, sets every field to the same state; only enabling with a
    // verifier defers to it field by field.
    if (!enable || _lpVerifier == null)
    {
        _cmbCache.setEnabled(enable);
        _txtSegName.setEnabled(enable);
        _txtChunk.setEnabled(enable);
        _txtPctVersion.setEnabled(enable);
        _txtFreePools.setEnabled(enable);
        _cbxStoreInRow.setEnabled(enable);
        _cbxRetention.setEnabled(enable);
        
        if (enable || setEnabledLabels) 
        {
          _lblCache.setEnabled(enable);
          _lblSegName.setEnabled(enable);
          _lblChunk.setEnabled(enable);
          _lblPctVersion.setEnabled(enable);
          _lblFreePools.setEnabled(enable);
        }
      
      // use the storage verifier only when there is one
      if (enable && _siVerifier != null) 
      {
        // With a storage verifier, the sub-panel enables only what that verifier allows.
        _pnlSubLobStorage.enableAllComponents(_siVerifier,setEnabledLabels);        
      }
      else 
      {
        _pnlSubLobStorage.enableAllComponents(enable,setEnabledLabels);
      }
    }
    else 
    {
      // let table parameter verifier decide what can be changed
      enableMainComponents(setEnabledLabels);
    }
      // Runs last so the logging controls follow the cache combo's newly set enabled state.
      setupLogging();
  }
  
  private void setupLogging() {
    // Logging is offered only for NOCACHE and CACHE READS; for CACHE or DEFAULT it is disabled and
    // reset to its first item. While the cache combo is disabled, the logging controls are left
    // unchanged.
    if (_cmbCache.isEnabled()) 
    {
        if (_cmbCache.getSelectedItem().equals("NOCACHE") ||
            _cmbCache.getSelectedItem().equals("CACHE READS")) 
        {
          _pnlSubLobStorage.lblLogging.setEnabled(true);
          _pnlSubLobStorage.cmbLogging.setEnabled(true);
        }
        else {
            _pnlSubLobStorage.lblLogging.setEnabled(false);
            _pnlSubLobStorage.cmbLogging.setEnabled(false);
            _pnlSubLobStorage.cmbLogging.setSelectedIndex(0);
        }
    } 
  }
    
  private String i2s(Integer i) 
  {
    // null maps to "", the inverse of s2i.
    return i == null ? "" : i.toString();
  }
  
  private Integer s2i(String s) 
  {
    // Empty or null text means no value; any other text goes to Integer.valueOf, which throws
    // NumberFormatException if the text is not a plain integer.
    if (s == null || s.equals(""))
        return null;
    return Integer.valueOf(s);
  }
    
  private String s2s(String s)
  {
    // Text rejected by ModelUtil.hasLength is stored as null rather than as an empty name.
    return ModelUtil.hasLength(s) ? s : null;
  }
}
