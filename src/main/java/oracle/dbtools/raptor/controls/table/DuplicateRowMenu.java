/*
 * Adds a duplicate-row item to the context menu of editable result set tables and, when it is
 * chosen, inserts a new row copied from the row that was clicked. getInstance hands out one shared
 * instance. menuWillShow records the table and the row under the mouse in _table and _currRow, and
 * handleEvent later copies that row, so the menu must be shown first. Model column 0 is not
 * copied, and model column i is paired with the type at index i-1. Values that cannot be
 * duplicated become empty strings in the new row.
 */
package oracle.dbtools.raptor.controls.table;

import java.awt.event.MouseEvent;
import java.sql.SQLException;
import java.util.ArrayList;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.EditableResultSetTable;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.extendedtype.ExtendedTypeFactory;
import oracle.dbtools.raptor.models.EditableResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableModelBuffer;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * Add Duplicate row context menu item to editable result set tables
 */

public class DuplicateRowMenu implements Controller, ContextMenuListener {

    private static DuplicateRowMenu _instance = null;
    private static final Object LOCK = new Object();

    private static String _cmdName = "TABLE_DUPLICATE_ROW";
    private static int _cmdId = Ide.findOrCreateCmdID(_cmdName);
    private IdeAction _action = null;

    private JMenuItem _menuItem = null;
    private EditableResultSetTable _table;
    /**
     * Row under the pointer when the menu opened, as returned by rowAtPoint; handleEvent reads it
     * later.
     */
    private int _currRow;

    
    public boolean handleEvent(IdeAction ideAction, Context context) {
        if (_table == null)  return true;
        int id = ideAction.getCommandId();
        if (_cmdId == id) {
            // One entry is collected for each model column after column 0, so a model with 4
            // columns yields 3 values for the new row.
            ArrayList list = new ArrayList<Object>();
            //recreate row
            for (int i=1;i<_table.getModel().getColumnCount();i++) {
                Object retValue = _table.getModel().getValueAt(_currRow, i);
                int type = ((EditableResultSetTableModel)_table.getModel()).getType(i-1);
                // Extended-type values are copied only when they are non-null, non-empty and
                // duplicable: the factory wraps the value and duplicate() copies it, and a failure
                // leaves an empty string in that slot.
                if ( DataTypesUtil.isExtendedType(retValue, type) 
                    && (retValue!=null ) && (!retValue.toString().equals("")) 
                    && DataTypesUtil.canDuplicate(retValue, type)) {
                    // duplicate the extended type value for the new row
                    ExtendedType datetimestamp = (ExtendedType) ExtendedTypeFactory.getExtendedType(retValue,type);
                    try {
                        datetimestamp.duplicate();
                        list.add(datetimestamp);
                    }
                    catch (SQLException e) {
                        e.printStackTrace();
                        list.add("");
                    }
                }
                else if ( (!DataTypesUtil.isExtendedType(retValue, type) )){
                    //handle normal cases
                    if (DataTypesUtil.canDuplicate(retValue, type)) {
                        try {
                            list.add(DataTypesUtil.getDuplicate(retValue, ((ResultSetTableModel)_table.getModel()).getConnection(), type));   
                        }
                        catch (SQLException e) {
                            e.printStackTrace();
                            list.add("");
                        }
                    }
                    else {
                        list.add("");
                    }
                }
                else {
                    list.add("");
                }
            }
            
            // The buffer is flagged both new and changed before insertRow hands it to the table.
            ResultSetTableModelBuffer myBuffer = new ResultSetTableModelBuffer();
            myBuffer.setChangedRow(list);
            myBuffer.setNew(true); 
            myBuffer.setChanged(true);
            _table.insertRow(myBuffer);
        }

        return true;
    }

    public boolean update(IdeAction action, Context ctx) {
        return true;
    }

    public boolean handleDefaultAction(Context context) {
        return true;
    }


    public void menuWillHide(ContextMenu contextMenu) {
    }

    public void menuWillShow(ContextMenu contextMenu) { 
        this.initAction();
        if ( ((Context)contextMenu.getContext()).getEvent().getSource() instanceof EditableResultSetTable ) {
            _table = ((EditableResultSetTable)((Context)contextMenu.getContext()).getEvent().getSource());
            // The event is cast to MouseEvent so the row under the click point can be found.
            _currRow = _table.rowAtPoint(((MouseEvent)((Context)contextMenu.getContext()).getEvent()).getPoint());


            // With exactly two model columns there is only one data column, and if its value
            // cannot be duplicated the item is left out of the menu.
            if (_table.getModel().getColumnCount() == 2) {
                Object retValue = _table.getModel().getValueAt(_currRow, 1);
                int type = ((EditableResultSetTableModel)_table.getModel()).getType(0);
                if (DataTypesUtil.canDuplicate(retValue, type) == false) {
                    return;
                }
            }           
     
            _menuItem = contextMenu.createMenuItem(_action);

            _action.addController(this);
            _action.setEnabled(true);
            
            contextMenu.add(_menuItem);

        }

    }

    public static DuplicateRowMenu getInstance() {
        synchronized (LOCK) {
            if (_instance == null) {
                _instance = new DuplicateRowMenu();
            }
        }

        return _instance;
    }

    public void initAction() {
        // Built only once: "&" in the translated text marks the mnemonic, which is stripped from
        // the label and converted to the key code used as the shortcut.
        if (_action == null){
            String actionName = Translate.translate("&Duplicate Row");
            String actionLabelName = StringUtils.stripMnemonic(actionName);
            Integer shortcutKey = new Integer(StringUtils.getMnemonicKeyCode(actionName));
            _action = IdeAction.get(_cmdId, null,actionLabelName, null, shortcutKey, null, null, null,  false);
            _action.setEnabled(true);
        }
    }

}
