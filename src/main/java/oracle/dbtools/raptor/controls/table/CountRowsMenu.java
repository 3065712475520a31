/*
 * Adds a count-rows item to the context menu of result set tables and, when it is chosen, runs a
 * count query over the table's SQL and shows the total in a dialog. getInstance hands out one
 * shared instance. menuWillShow stores the clicked table in _table and registers this object as
 * the action's controller, and handleEvent later reads that stored table, so the menu must be
 * shown before the command can do anything. The item is left out when the table's model is a
 * ResultSetTableModel whose connection is not Oracle.
 */
package oracle.dbtools.raptor.controls.table;

import java.util.HashMap;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.UIUtils;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;

/**
 * Add Count rows context menu item to SQL result set tables
 */

public class CountRowsMenu  implements Controller, ContextMenuListener {

    private static CountRowsMenu _instance = null;
    private static final Object LOCK = new Object();

    private static String _cmdName = "TABLE_COUNT_ROWS";
    /**
     * The command id is looked up or created once, when the class loads, and handleEvent compares
     * each incoming action against it.
     */
    private static int _cmdId = Ide.findOrCreateCmdID(_cmdName);
    private IdeAction _action = null;

    private JMenuItem _menuItem = null;
    private ResultSetTable _table;


    public boolean handleEvent(IdeAction ideAction, Context context) {

        // Wraps the model's query as a subquery: for example, SQL "SELECT * FROM emp" becomes
        // "SELECT COUNT(1) FROM (\nSELECT * FROM emp\n) sub1".
        StringBuilder sbf = new StringBuilder("SELECT COUNT(1) FROM (\n");

        // There is nothing to count until menuWillShow has recorded a table, but true is still
        // returned so the action counts as handled.
        if (_table == null)  return true;

        String connName = _table.getDefaultExportName() == null ? "" : _table.getDefaultExportName();

        int id = ideAction.getCommandId();
        if (_cmdId == id &&  _table.getModel() instanceof ResultSetTableModel) {
            ResultSetTableModel model = (ResultSetTableModel)_table.getModel();
            sbf.append(model.getSQL());
            sbf.append("\n) sub1");
            // The query runs under the connection name registered for the model's own connection.
            String schemaName = Connections.getInstance().getConnectioName( model.getConnection());
            String rowNum = null;
            // A bind list takes precedence over a bind map, and with neither the query runs with
            // no binds.
            if (model.getBindList() != null) {
                rowNum = DBUtil.getInstance().executeReturnOneCol(schemaName, sbf.toString(), model.getBindList() );
            }
            else if (model.getBindMap() != null) {
                rowNum = DBUtil.getInstance().executeReturnOneCol(schemaName, sbf.toString(), model.getBindMap() );
            }
            else {
                rowNum = DBUtil.getInstance().executeReturnOneCol(schemaName, sbf.toString(), (HashMap) null);
            }

            PropertyPanel panel = new PropertyPanel();
            panel.removeAll();
            panel.addSingleComp(ControlsArb.format(ControlsArb.COUNT_ALL_ROWS_LABEL, rowNum));
            // When the model carries a where filter, a second label is added to the dialog,
            // formatted with no argument.
            if ( model.getWhere() != null ) {
                panel.addSingleComp(ControlsArb.format(ControlsArb.COUNT_FILTERED_ROWS_LABEL, (Object) null));
            }

            // show user
            UIUtils.showPanelAsDialog(panel, ControlsArb.getString(ControlsArb.COUNT_ROWS_DIALOG_TITLE), null, JOptionPane.INFORMATION_MESSAGE);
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
        // The table is taken from the source of the event that opened the menu, and other sources
        // get no item.
        if ( ((Context)contextMenu.getContext()).getEvent().getSource() instanceof ResultSetTable ) {
            _table = ((ResultSetTable)((Context)contextMenu.getContext()).getEvent().getSource());

            // The item is created and the action enabled before the Oracle check, so a non-Oracle
            // table still becomes _table even though its item is not added.
            _menuItem = contextMenu.createMenuItem(_action);

            _action.addController(this);
            _action.setEnabled(true);

            // Only allow rows to be counted if the connection is Oracle
            if (_table.getModel() instanceof ResultSetTableModel) {
                String connName = ((ResultSetTableModel)_table.getModel()).getConnName();
                if (!Connections.getInstance().isOracle(connName)) {
                    return;
                }
            }

            contextMenu.add(_menuItem);

        }

    }

    public static CountRowsMenu getInstance() {
        // Creation is guarded by LOCK so that concurrent first calls share one instance.
        synchronized (LOCK) {
            if (_instance == null) {
                _instance = new CountRowsMenu();
            }
        }

        return _instance;
    }

    public void initAction() {
        // The action is built only once: the mnemonic marker is stripped from the label, and the
        // mnemonic's key code is passed as the shortcut.
        if (_action == null){
            String actionName = ControlsArb.getString(ControlsArb.COUNT_ROWS_MENUITEM);
            String actionLabelName = StringUtils.stripMnemonic(actionName);
            Integer shortcutKey = new Integer(StringUtils.getMnemonicKeyCode(actionName));
            _action = IdeAction.get(_cmdId, null,actionLabelName, null, shortcutKey, null, null, null,  false);
            _action.setEnabled(true);
        }
    }

}
