/*
 * Keeps a Swing combo box of connection names in step with the connection manager. init builds the
 * model, registers a ConnListener with the manager, preselects the connection of the current
 * database editor if there is one, and then fills the list. Connection events add or remove names
 * through addConnection and removeConnection, and each change resizes the box to its preferred
 * size. The selected name is the shared state: getCurrentConnection, getCurrentDatabase and the
 * listener all read it through getCurrentConnectionName.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Container;
import java.sql.Connection;
import java.text.Collator;
import java.util.Arrays;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Database;
import oracle.jdeveloper.cm.CMException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionEvent;
import oracle.jdeveloper.cm.ConnectionListener;
import oracle.jdeveloper.cm.dt.ConnectionArb;

/**
 * Widget that presents the connections in a combobox.
 */
public class DBConnectionComboBox {
 
    private JComboBox _dbConns;
    private Connections _conns;
    private DefaultComboBoxModel _model;
 
    /**
     * 
     * Construct a new DBConnectionComboBox
     * 
     */
    public DBConnectionComboBox() {
        init();
    }
    
    /**
     * 
     * Construct and add to a container
     * @param container
     */
    public DBConnectionComboBox(Container container) {
        init();
        add(container);
    }

    /**
     * 
     * Initialize the instance
     * 
     */
    public void init() {
        _conns = Connections.getInstance();
        _model = new DefaultComboBoxModel();
        _dbConns = new JComboBox(_model);
        _dbConns.setRenderer(new DBConnectionNameCellRenderer());
        _conns.getCm().addConnectionListener(new ConnListener());
        
        // If reading the editor's database fails in any way, conName stays null and the box starts
        // with no preset connection.
        String conName = null;
        if (EditorManager.getEditorManager().getCurrentEditor() instanceof IDBEditor) {
        	try {
        		Editor e = EditorManager.getEditorManager().getCurrentEditor();
        	if (e != null && e instanceof IDBEditor && ((IDBEditor)e).getDatabase() != null)
        		conName = ((IDBEditor) e).getDatabase().getConnectionName();
        	} catch (Exception ee) {
        		// Eat exception since we are going to continue operating as if no connection
        		conName = null;
        	}
            if (conName != null) {
                // Selecting before populate works because DefaultComboBoxModel keeps a selected
                // item even when that item is not yet in the list. addConnection forces a blank
                // selection only when nothing is preselected, so this choice survives the fill.
                setCurrentConnection(conName);
            }
        }
        populate();
    }
    
    /**
     * Set the current connection.
     * @param name
     */
    public void setCurrentConnection(String name) {
        // A null name clears the selection with index -1. A name that is not in the list is still
        // stored as the model's selected item.
        if (name != null) {
            _model.setSelectedItem(name);
        } else {
            _dbConns.setSelectedIndex(-1);
        }
    }
    
    /**
     * 
     * Return the JComboBox, in case the caller wants to add it, or listen to events
     * @return JComboBox
     */
    public JComboBox getJComboBox() {
        return _dbConns;
    }

    /**
     * 
     * Add this to a container
     * @param container
     */
    public void add(Container container) {
        container.add(_dbConns);
    }

    /**
     * 
     * Return the current connection
     * @return
     */
    public Connection getCurrentConnection() {
        // Returns null both when no name is selected and when the lookup throws, so callers cannot
        // tell the two cases apart.
        Connection ret = null;
        try {
            String name = getCurrentConnectionName();
            if (name != null)
                ret = _conns.getConnection(name);
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }
    
    public Database getCurrentDatabase() throws DBException {
    	Database ret = null;
        String name = getCurrentConnectionName();
        if (name != null) {
            // The static SELECTOR_ACTIVE flag on ConnectionSelectorUI is raised only around the
            // lookup, and getConnection below does the same.
            ConnectionSelectorUI.SELECTOR_ACTIVE=true;
        	ret = _conns.getDatabase(name);
        	ConnectionSelectorUI.SELECTOR_ACTIVE=false;
        }
        return ret;
    }
    
    /**
     * 
     * @return the name of the current connection
     */
    public String getCurrentConnectionName() {
        String ret = null;
        try {
            // Reports null both for an empty list and for no selection. An exception from the
            // String cast also yields null.
            ret = _dbConns.getItemCount() > 0 && _dbConns.getSelectedItem()!=null ? (String) _dbConns.getSelectedItem() : null;
        } catch (Exception e) {
            ret = null;
        }
        return ret;
    }
    
    private void resize() {
        // Size and maximum size both follow the preferred size, so the box widens or narrows with
        // its longest name each time the list changes.
        _dbConns.setSize(_dbConns.getPreferredSize());
        _dbConns.setMaximumSize(_dbConns.getPreferredSize());
    }

    /**
     * Fill the list with the sorted connection names
     */
    private void populate() {
        
        Object current = null;

        String[] connNames = _conns.getConnNames();
        // The default locale's Collator orders names by locale rules, so "apple" sorts before
        // "Banana", unlike plain String order.
        Arrays.sort(connNames, Collator.getInstance());
        // current is never assigned, so the loop adds every name in sorted order.
        for (int i = 0; (current == null) && (i < connNames.length); i++) {
            addConnection(connNames[i]);
        }
    }

    public Connection getConnection(String name) throws CMException {
    	ConnectionSelectorUI.SELECTOR_ACTIVE=true;
    	Connection ret = _conns.getConnection(name);
    	ConnectionSelectorUI.SELECTOR_ACTIVE=false;
		return ret;
    }

    public String[] getConnNames() {
        return _conns.getConnNames();
    }

    /**
     * Add a connection name to the list if it is not there yet
     * 
     * @param name
     */
    public void addConnection(String name) {
        // Both values are read before the add, because adding the first item to an empty
        // DefaultComboBoxModel makes the model select that item.
        String oldCurrent = getCurrentConnectionName();
        Object preselected = _model.getSelectedItem();
        boolean found = false;
        for (int i = 0; i < _dbConns.getItemCount(); i++) {
            // Duplicates are checked with equals against every item. A name that is already
            // present is not added again and causes no resize.
            if (_dbConns.getItemAt(i).equals(name)) {
                found = true;
            }
        }
        if (found == false) {
            _dbConns.addItem(name);
            resize();
        }
        // Worked case: with nothing preselected, adding "A" to an empty box auto-selects "A", and
        // this line then replaces that with "", so the box starts blank. Later adds see "" as the
        // current name and leave it alone.
        if(oldCurrent==null && preselected==null) {            
            _model.setSelectedItem("");
        }
    }

    public void makeNewConnection() {
        // Asks ConnectionSelectorUI for a connection name and selects whatever it returns. A null
        // result clears the selection.
        this.setCurrentConnection
        (
          ConnectionSelectorUI.getConnection
          (
            ConnectionArb.getString(159), 
            ConnectionArb.getString(158),
            null, 
            "CLASS_DATABASE", 
            true
          )
        );
    }

    /**
     * Remove a connection name from the list
     * 
     * @param name
     */
    public void removeConnection(String name) {
        // The selection is not touched here. ConnListener.connectionRemoved clears it first when
        // the removed name is the selected one.
        _model.removeElement(name);
        resize();
    }

    private class ConnListener implements ConnectionListener {
        /**
         * Name of the most recently removed connection that was selected at the moment it was
         * removed.
         */
        private String _lastName;

        public void connectionAdded(ConnectionEvent event) {
            String name = ((ConnectionDescriptor) event.getSource()).getConnectionName();
            addConnection(name);
            // If the new descriptor's PREVIOUS_NAME equals the remembered name, the selection
            // moves to the new name. For example, removing the selected "DEV" and then adding
            // "DEV2" with PREVIOUS_NAME "DEV" leaves "DEV2" selected.
            if (_lastName != null && _lastName.equals(((ConnectionDescriptor) event.getSource()).get("PREVIOUS_NAME"))) {
                setCurrentConnection(name);
            }
        }

        public void connectionRemoved(ConnectionEvent event) {
            String name = ((ConnectionDescriptor) event.getSource()).getConnectionName();
            if (getCurrentConnectionName() != null && getCurrentConnectionName().equals(name)) {
                // Clearing the selection before the removal stops DefaultComboBoxModel from moving
                // the selection to a neighbouring name when the selected item is removed.
                _dbConns.setSelectedIndex(-1);
                _lastName = name;
            }            
            removeConnection(name);
        }

        public void connectionModified(ConnectionEvent event) {
            // NOP
        }

        public void connectionOpened(ConnectionEvent event) {
            // NOP
        }

        public void connectionClosed(ConnectionEvent event) {
            // NOP
        }
    }

}
