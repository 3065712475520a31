/*
 * Supplies the IDE's database-object context menu entries through one shared instance. When a menu
 * opens, menuWillShow works out a DBObject from the menu's context. It stores that object and its
 * connection name back on the context, where menu actions read them, and asks XMLBasedObjectAction
 * to add entries for that object. A context menu filter is added while the menu is shown and
 * removed in menuWillHide, so each show is meant to be followed by a hide.
 */
package oracle.dbtools.raptor.dialogs;

import java.util.logging.Logger;

import oracle.dbtools.raptor.ContextMenuFilter;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.dialogs.actions.XMLBasedObjectAction;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.performance.PerformanceLogger;
import oracle.javatools.db.DBException;
import oracle.javatools.db.SchemaObject;

public class BasicObjectModifier implements ContextMenuListener {
    private Logger          logger            = Logger.getLogger(BasicObjectModifier.class.getName());
    protected PropertyPanel _panel;
    protected SchemaObject  _schemaObject;
    protected String        _title;
    /**
     * Object resolved by the most recent menuWillShow; each call replaces it.
     */
    private DBObject        _dbObject         = null;
    private ObjectAction    _currAction;
    private static BasicObjectModifier _basicObjectModifier = null;
    private XMLBasedObjectAction _xmlActions;

    /**
     * A failure to load the XML action set goes to ExceptionHandler instead of being thrown, so
     * getInstance still returns an instance.
     */
    private BasicObjectModifier() {
        try {
            _xmlActions = XMLBasedObjectAction.getInstance();
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
    }

    /**
     * Synchronized so that concurrent first calls create only one instance.
     */
    public static synchronized BasicObjectModifier getInstance(){
        if (_basicObjectModifier == null) {
            _basicObjectModifier = new BasicObjectModifier();
        }
        return _basicObjectModifier;	
    }
    public void init() {

    }

    public ObjectAction getCurrentAction() {
        return _currAction;
    }

    /**
     * The object is resolved in this order: the DBObject already stored on the context, then one
     * built from the context node or the first selected element, then one built from that node's
     * URL when the node-based object has no type.
     */
    public void menuWillShow(ContextMenu menu) {
        PerformanceLogger.get().startTiming(this.getClass().getName()+".menuWillShow");
        Context context = menu.getContext();
        Element[] selection = context.getSelection();
        Element node = context.getNode();
        // Passed to addToMenu as the multi-select flag when more than one element is selected.
        boolean multiSelect = selection.length > 1;
        _dbObject =
                (DBObject) context.getProperty("ObjectAction.DBOBJECT");
        if (node == null && selection != null && selection.length > 0) {
            node = selection[0];
        }
        if (node != null) {
            _dbObject = new DBObject(node);
        }
        if (_dbObject != null && _dbObject.getObjectType() == null && node instanceof Locatable) {
            // fall back to the node's URL
            try {
                _dbObject = new DBObject(((Locatable)node).getURL());
            } catch (DBException e) {
                // keep the current object
            }
        }
        
        if (_dbObject != null) {
            // Stored on the context so that actions such as CreateBodyAction.isEnabled can read
            // the resolved object under ObjectAction.DBOBJECT.
            context.setProperty("ObjectAction.CONN_NAME",
                                _dbObject.getConnectionName());
            context.setProperty("ObjectAction.DBOBJECT", _dbObject);
            if (_dbObject != null) {
                if (_dbObject.getObjectType() != null &&
                    _dbObject.getObjectType().equals("SYNONYM")) {
                    // Synonyms and recycle-bin objects clear every entry already in the menu, so
                    // only the XML-based entries added below remain.
                    menu.removeAll();
                }
            }
            if (_dbObject.getObjectType()!=null && _dbObject.getObjectType().equals("RECYCLEBIN")) {
            	menu.removeAll();        	
            }
            logger.info("Finding Context Menu for:" + _dbObject.getKey() + ":" + _dbObject.getObjectName()+ "\n");
            // Entries are added only after any clearing above, so they are never removed by it.
            _xmlActions.addToMenu(menu, _dbObject, multiSelect);
            PerformanceLogger.get().stopTiming(
            this.getClass().getName() + ".menuWillShow",
            "Finished XML Based Menus");
            
            //add the right click context menu item filter
            menu.addMenuFilter( ContextMenuFilter.getInstance());
            logger.info( context.toString());
            
            menu.sortContainer( menu.getGUI(true)); //Ensure everything is sorted properly
        }
    }

    /**
     * Undoes the addMenuFilter call made in menuWillShow.
     */
    public void menuWillHide(ContextMenu menu) {
        menu.removeMenuFilter( ContextMenuFilter.getInstance());
    }
      
      public boolean handleDefaultAction( Context context ) {
        return false;
    }

}
