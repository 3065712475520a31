/*
 * Lets the user pick the target schema for a diff. Choosing a connection in the combo box reloads
 * the list with that database's schema names. getSchema resolves the selected name against the
 * combo's current database, while getDatabase returns the database loaded by the last successful
 * reload.
 */
package oracle.dbtools.raptor.controls.diff;

import java.awt.Dimension;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.DefaultListModel;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SpringLayout;

import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.SpringUtilities;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.help.HelpSystem;
import oracle.javatools.db.DBException;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ora.OracleDatabase;

/**
 * This class handles displaying a database and schema list so the user can choose a schema for diff
 */
public class DestinationSelector extends JPanel{
	private static final long serialVersionUID = 1L;
    private DBConnectionComboBox _dbComboBox;  //databases
    /**
     * Set only in initList, so it stays null until a connection is first selected.
     */
    private OracleDatabase _db;  // current database
    private JScrollPane _sp; // ScrollPane
    private JList _list;  //list of schemas
    private DefaultListModel _model = new DefaultListModel(); //schemas list model
    
    /**
     * Set up the layout of this panel
     */
    public DestinationSelector(){
    	HelpSystem.getHelpSystem().registerTopic(this,"f1_diffdest_html");
    	this.setLayout(new SpringLayout());
    	this.add(new JLabel(Translate.translate("Connection:")));
    	_dbComboBox = new DBConnectionComboBox();
    	this.add(_dbComboBox.getJComboBox());
    	this.add(new JLabel(Translate.translate("Schemas:")));
    	_sp = new JScrollPane();
    	_sp.setMinimumSize(new Dimension(200,200));
    	this.add(_sp);
    	// The list is not added here; it is placed in the scroll pane after the first successful
    	// load.
    	_list = new JList(_model);
    	_list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    	_dbComboBox.getJComboBox().addItemListener(new ItemListener(){
			@Override
			public void itemStateChanged(ItemEvent event) {
				// A change of selection also fires DESELECTED for the old item; filtering on
				// SELECTED reloads only once.
				if (event.getStateChange() == ItemEvent.SELECTED) {
					initList();
				}
			}
    	});
    	// Four rows by one column stack the label, combo, label and scroll pane vertically.
    	SpringUtilities.makeCompactGrid(this, 4, 1, 0, 0, 0, 2);
    }
    
    /**
     * Populate the lists
     */
    private void initList()
    {
    	// Clearing first means a failed load leaves an empty list instead of the previous
    	// connection's schemas.
    	_model.clear();
    	try {
    		_db = (OracleDatabase)_dbComboBox.getCurrentDatabase();
    		for (Schema schema : _db.listSchemas())
    		{
    			_model.addElement(schema.toString());
    		}
            _sp.setViewportView(_list); 
    	
    	} catch (DBException ex)
    	{
    		// The wrapped cause is reported when there is one, otherwise the DBException itself.
    		Exception handledException = ex.getCause() instanceof Exception ? (Exception) ex.getCause():ex; 
    		ExceptionHandler.handleException(handledException);
    	}
    }
    
    /**
     * Get the selected SCHEMA
     * @return Schema
     */
    public Schema getSchema()
    {
    	try {
    		// Any failure, including no selection, where getSelectedValue gives null, returns
    		// null, which DiffPanel reports as no destination schema.
    		return _dbComboBox.getCurrentDatabase().getSchema(_list.getSelectedValue().toString());
    	} catch (Exception e)
    	{
    		return null;
    	}
    }
    
    /**
     * Get the selected database.
     * @return OracleDatabase.
     */
    public OracleDatabase getDatabase()
    {
    	return _db;
    }
}
