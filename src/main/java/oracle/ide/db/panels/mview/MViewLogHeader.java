/*
 * Header panel for a materialized view log editor, offering an owner schema picker and a master
 * table combo. onEntry reads the provider, schema list and the new and original objects from the
 * traversal context and hands them to init, which fills both controls and then commits once.
 * commit copies the selected schema and master table into the log object and fires property change
 * events, and action events from the controls re-run commit while the _listening flag is set.
 * setupMasterTable builds the candidate tables, and registered header listeners receive panel set
 * changes through changePanels.
 */
package oracle.ide.db.panels.mview;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.db.UIArb;
import oracle.ide.db.controls.SchemaPicker;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.QueryWrapper;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.MaterializedViewLog;
import oracle.javatools.db.ora.OracleDatabaseImpl;

public class MViewLogHeader extends DefaultTraversablePanel
                            implements ActionListener {
    /**
     * Listeners notified in registration order by changePanels; an ArrayList, so the same listener
     * can be registered twice.
     */
    private List<PanelLibrary.HeaderPanelListener> m_list =
            new ArrayList<PanelLibrary.HeaderPanelListener>();

    private SchemaPicker _cmbOwner = new SchemaPicker();
    private JComboBox  _cmbMasterTable = new JComboBox();

    boolean _create = true;
    boolean _firstInit = true;
    private boolean _listening;
    private SchemaObject _originalObject;
    private Schema[] _schemas;
    /**
     * The log being edited; init must set it before commit, actionPerformed or setupMasterTable
     * run, as they all dereference it.
     */
    private MaterializedViewLog _schemaObject = null;
    private DBObjectProvider _pro ;

    private SchemaObjectInfoVerifier _verifier = null;

    public MViewLogHeader() {
        super();
        buildPanel(this);
    }
    
    private void buildPanel(JPanel p) {
        p.setLayout(new GridBagLayout());

        JLabel lbl = new JLabel();
        _cmbOwner.addActionListener(this);
        ResourceUtils.resLabel(lbl, _cmbOwner, UIArb.getString(72));
        p.add(lbl,
              new GridBagConstraints(0, 4, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 15),
                                     0, 0));
        p.add(_cmbOwner,
              new GridBagConstraints(1, 4, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(0, 0, 0, 0),
                                     0, 0));
        _cmbMasterTable.addActionListener(this);
        lbl = new JLabel();
        ResourceUtils.resLabel(lbl, _cmbMasterTable, UIArb.getString(681));

        p.add(lbl,
              new GridBagConstraints(0, 5, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.WEST,
                                     GridBagConstraints.NONE,
                                     new Insets(5, 0, 0, 15),
                                     0, 0));
        p.add(_cmbMasterTable,
              new GridBagConstraints(1, 5, 1, 1, 0.0, 0.0,
                                     GridBagConstraints.CENTER,
                                     GridBagConstraints.HORIZONTAL,
                                     new Insets(5, 0, 0, 0),
                                     0, 0));
        p.add(Box.createHorizontalGlue(),
              new GridBagConstraints(2, 5, 1, 1, 1.0, 0.0,
                                     GridBagConstraints.EAST,
                                     GridBagConstraints.NONE,
                                     new Insets(0, 0, 0, 0),
                                     0, 0));
        
    }
    
    /**
     * Only called from init in create mode, after _originalObject is already null, so the
     * privilege checked is always "CREATE" for the log's type. Non-Database providers get the list
     * back unchanged.
     */
    private Schema[] validateSchemaPermissions(Schema[] schemas)
    {
        Schema[] result;
        
        if(_pro instanceof Database) {
            List<Schema> newList =
                    new ArrayList<Schema>();
            String s = _schemaObject.getType();
            for (int i = 0; i < schemas.length; i++) {
                if (_pro.hasPriviledge(s, schemas[i], isEditing() ? "MODIFY" : "CREATE"))  
                    newList.add(schemas[i]);
            }            
            result = newList.toArray(new Schema[newList.size()]);
        }
        else {
            result = schemas;
        }
        return result;
    }

    protected SchemaObjectInfoVerifier getVerifier()
      {
        return _verifier;
      }

    protected SchemaPicker getSchemaPicker()
    {
        return _cmbOwner;
    }

    protected DBObjectProvider getProvider() {
        return _pro;
    }

    protected SchemaObject getSchemaObject() {
        return _schemaObject;
    }

    protected boolean isEditing()
    {
        return _originalObject != null;
    }

    /**
     * Initializes the panel for editing        
     */    
    protected void init(SchemaObject newObj, // populated
                        SchemaObject oldObj, // null for create, populated for edit
                        SchemaObjectInfoVerifier verifier,
                        DBObjectProvider pro,
                        Schema[] schemas)
    {
        _originalObject = oldObj;
        _pro = pro;
        _schemaObject = (MaterializedViewLog) newObj;
        _schemas = schemas;
        _verifier = verifier;

        // Create mode means there is no original object in the context.
        _create = (oldObj == null);

        // In create mode the owner choices are the permitted schemas; in edit mode the picker
        // holds only the log's current schema, so the owner cannot be changed.
        if (_create) {
            _cmbOwner.init(_pro, newObj.getSchema(), validateSchemaPermissions(_schemas));
        } else {
            Schema[] s = new Schema[1];
            s[0] = _schemaObject.getSchema();
            _cmbOwner.init(_pro, newObj.getSchema(), s);
        }
        // In create mode this clears the log's name and master, and commit below then writes the
        // first candidate table back into it.
        setupMasterTable();

        // Non-editable, so only listed schemas and tables can be chosen.
        _cmbOwner.setEditable(false);
        _cmbMasterTable.setEditable(false);
        
        // Any TraversalException is swallowed so init always reaches the point where listening is
        // enabled.
        try {
            commit();
        }
        catch (TraversalException te) {
            // does nothing
        }
        
        // Enabled only now so the action events fired while the combos were filled did not trigger
        // commit.
        _listening = true;
    }
    public void commit() throws TraversalException
      {
        // Cleared so that reloading the master table combo inside this method cannot re-enter
        // commit through actionPerformed; init and actionPerformed set it again afterwards.
        _listening = false;

        Schema oldSchema = _schemaObject.getSchema();
        Schema newSchema = _cmbOwner.getSchema();
        String oldMasterTableName = _schemaObject.getName();
        String newMasterTableName = (String) _cmbMasterTable.getSelectedItem();
          
        // Compared by reference, so a different Schema instance counts as a change even if it has
        // the same name.
        if (oldSchema != newSchema) {
            _schemaObject.setSchema(newSchema);
            // Holds the "schema" and "name" events keyed by property name so both are fired in one
            // call.
            Map<Object, PropertyChangeEvent> map = new HashMap<Object, PropertyChangeEvent>(2);
            PropertyChangeEvent se =
                new PropertyChangeEvent(_schemaObject, "schema", oldSchema, newSchema);

            map.put(se.getPropertyName(), se);
            
            // The master table list depends on the schema, so reload it.
            setupMasterTable();
            
            // After the reload the selection is the first candidate in the new schema, because
            // adding to an empty Swing combo selects its first item.
            newMasterTableName = (String) _cmbMasterTable.getSelectedItem();
           
            // The log takes its master table's name as its own name. Example: a log named after
            // table T1 in schema A, moved to schema B whose first candidate is T2, yields events A
            // to B and T1 to T2.
            _schemaObject.setName(newMasterTableName);
            _schemaObject.setMaster(newMasterTableName);
            String newReallyMasterTableName = (String) _cmbMasterTable.getSelectedItem();

            PropertyChangeEvent e =
                new PropertyChangeEvent(_schemaObject, "name", oldMasterTableName,
                                        newReallyMasterTableName);
            map.put(e.getPropertyName(), e);

            // Fire both events, with the second being the name change.
            DBObjectChange.firePropertiesChanged(_schemaObject, map);                
        }
        else {
          // A null selection or an unchanged name fires nothing.
          if (newMasterTableName != null &&
              !newMasterTableName.equals(oldMasterTableName)) {
            _schemaObject.setName(newMasterTableName);
            _schemaObject.setMaster(newMasterTableName);
            PropertyChangeEvent e =
                new PropertyChangeEvent(_schemaObject, "name", oldMasterTableName,
                                        newMasterTableName);
            DBObjectChange.firePropertyChanged(_schemaObject, e);                
          }
        }

      }

    /**
     * Components that use switch in panels could declare this as final.
     */
    public void onEntry(TraversableContext data) {
        // The verifier is passed as null, so getVerifier returns null after entry.
        DBObjectProvider pro = (DBObjectProvider)data.get("DBObjectProvider");
        Schema[] schemas = (Schema[])data.get("SchemaList");
        init((SchemaObject)data.get("NewObject"),
             (SchemaObject)data.get("OriginalObject"), null, pro, schemas);
    }
    /**
     * Components that use switch in panels could declare this as final.
     */
    public void onExit(TraversableContext data) throws TraversalException
      {
        // Leaves the context's new object holding the panel's current selections.
        commit();
      }

    // ActionListener implementation

    public void actionPerformed(ActionEvent e)
      {
        // Ignored during init and during a running commit, which keeps re-entrant commits out.
        if (_listening) {
          try
            {
              commit();
            }
            catch (TraversalException te)
            {
                // do nothing
            }
          // Restored because commit clears the flag.
          _listening = true;
        }
      }

    // Listener implementation

    public final void addHeaderPanelListener(PanelLibrary.HeaderPanelListener listener)
      {
        m_list.add(listener);
      }

    public final boolean removeHeaderPanelListener(PanelLibrary.HeaderPanelListener listener)
      {
        // Removes the first matching entry and reports whether one was found.
        return m_list.remove(listener);
      }
    protected final void changePanels(String panelSetName, Navigable[] productNodes) throws TraversalException
    {
        // A TraversalException from one listener stops the remaining listeners from being called.
        for (PanelLibrary.HeaderPanelListener hpl: m_list) {
            hpl.panelSetChange(panelSetName, productNodes);
        }
    }

    /**
     * Attempts to load the schema objects from the schema that can
     * be put into an MView Log (tables and not materialized views).
     */
    private void setupMasterTable() {

      // Cleared first so candidates from a previously selected schema never remain.
      _cmbMasterTable.removeAllItems();
        if (_create) {

            // Resetting both values lets the commit that follows treat the first candidate as a
            // fresh selection.
            _schemaObject.setName(null);
            _schemaObject.setMaster(null);            
        // We need to parse out those tables that have materialized view logs
        // on them already and create a list of valid candidate tables.
            if (!(_pro instanceof OracleDatabaseImpl)) {
              String[] validList = null;
              try {
                validList =
                    _pro.listObjects("TABLE", _schemaObject.getSchema());
                // Sorted so the combo lists tables alphabetically; a listing failure leaves no
                // candidates.
                Arrays.sort(validList);
              }
              catch (DBException de) { validList = new String[0]; }
              
              String[] s = { "MATERIALIZED VIEW LOG" };
              SchemaObject[] objs = null;
              try {
                objs = _pro.listObjects(s, _schemaObject.getSchema());
              }
              catch (DBException de) { objs = new SchemaObject[0]; }

              // A table is dropped when it is an existing log's name or a log's log table.
              // Example: tables A, B, C with a log named B whose log table is C leaves only A. The
              // cast assumes every listed object is a MaterializedViewLog.
              for (int x = 0; x < validList.length; x++) {
                
                for (int y = 0; y < objs.length; y++) {
                  if (validList[x].equals(objs[y].getName())) {
                    validList[x] = null;
                    break;
                  }
                  if (validList[x].equals(((MaterializedViewLog)objs[y]).getLogTable())) {
                    validList[x] = null;
                    break;
                  }
                }
              }
              // Entries nulled above are skipped, and a table whose lookup fails is left out.
              for (int x = 0; x < validList.length; x++) {
                if (validList[x] == null)
                  continue;
                Table t = null;

                try {
                  t = (Table)_pro.getObject("TABLE",
                                          _schemaObject.getSchema(),
                                          validList[x]);
                }
                catch (DBException de) {  }
                if (t != null) {
                  // Temporary and external tables are excluded by comparing the property with
                  // those enum constants by reference.
                  Object prop = t.getProperty("TableType");
                  if ((prop != Table.TableType.TRANSACTION_TEMP) &&
                      (prop != Table.TableType.SESSION_TEMP)     &&
                      (prop != Table.TableType.EXTERNAL))
                    _cmbMasterTable.addItem(validList[x]);
                }
              }
              // Unlike the query path, this branch leaves the master null until commit takes the
              // combo selection.
              return;
            }

        // The schema is the single query parameter, and the cast requires the provider to be a
        // Database.
        QueryWrapper qw =
            new QueryWrapper((Database)_pro,
                             MaterializedViewLog.getCandidateTablesQuery(),
                             new Object[] { _schemaObject.getSchema()});
        try {
            ResultSet resultSet = qw.executeQuery();

            while (resultSet.next()) {
                _cmbMasterTable.addItem(resultSet.getString(1));
                // The master was cleared above, so the first returned row becomes the master.
                if (_schemaObject.getMaster() == null)
                     _schemaObject.setMaster(resultSet.getString(1));
            }
        } catch (SQLException e) {
        } finally {
            // Runs even after an SQLException, which only stops the list where it failed.
            qw.close();
        }
        }
        else
        {
            // Edit mode shows only the existing name, which equals the master table, so the master
            // cannot be changed.
            _cmbMasterTable.addItem(_schemaObject.getName());
        }
    }
    
}
