/*
 * Adds import and deploy items to the navigator's context menu and handles their commands by
 * opening ApexImporter wizards. The items are created on the first menuWillShow, which also
 * registers this object as controller for both actions; later shows reuse them. Import is offered
 * when the selected element's folder type is "apex" in any case, and deploy when its object type
 * is exactly "APEX". handleEvent reacts only to these two command ids.
 */
package oracle.dbtools.raptor.apex;

import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.apex.importer.ApexImportArb;
import oracle.dbtools.raptor.apex.importer.ApexImporter;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;

public class ApexImporterContextMenu implements ContextMenuListener, Controller {
    public static final String APEX_IMPORT_CMD = "DatabaseNavigator.APEX_IMPORT_CMD";
    /**
     * Each command id is looked up or created once, when the class loads.
     */
    public static final int APEX_IMPORT_CMD_ID = Ide.findOrCreateCmdID(APEX_IMPORT_CMD);
    /**
     * The label is the resource string without its mnemonic marker, and the mnemonic key code
     * comes from the same string.
     */
    public static final IdeAction APEX_IMPORT =
        IdeAction.get(APEX_IMPORT_CMD_ID, StringUtils.stripMnemonic(ApexImportArb.getString(ApexImportArb.APEX_IMPORT_CMD)), new Integer(StringUtils.getMnemonicKeyCode(ApexImportArb.getString(ApexImportArb.APEX_IMPORT_CMD))));
    private JMenuItem _mi;

    public static final String APEX_DEPLOY_CMD = "DatabaseNavigator.APEX_DEPLOY_CMD";
    public static final int APEX_DEPLOY_CMD_ID = Ide.findOrCreateCmdID(APEX_DEPLOY_CMD);
    public static final IdeAction APEX_DEPLOY =
        IdeAction.get(APEX_DEPLOY_CMD_ID, StringUtils.stripMnemonic(ApexImportArb.getString(ApexImportArb.DEPLOY_TO)), new Integer(StringUtils.getMnemonicKeyCode(ApexImportArb.getString(ApexImportArb.DEPLOY_TO))));
    private JMenuItem _miDeploy;

    /**
     * Returning true consumes the default action for APEX objects; any other type returns false,
     * leaving the action to other handlers.
     */
    public boolean handleDefaultAction(Context context) {
        // an application has no viewer: opening it opens nothing
        return "APEX".equals(new DBObject(context.getElement()).getObjectType());
    }

    public void menuWillHide(ContextMenu menu) {
    }

    public void menuWillShow(ContextMenu menu) {
        // The null check makes item creation and controller registration happen only on the first
        // show.
        if (_mi == null) {
            _mi = menu.createMenuItem(APEX_IMPORT, 0.1f);
            APEX_IMPORT.addController(this);
            
            _miDeploy =
                menu.createMenuItem(APEX_DEPLOY, 0.11f);
                APEX_DEPLOY.addController(this);
        }
        // Only the first selected element decides which items appear.
        Element e = menu.getContext().getSelection()[0];
        DBObject d = new DBObject(e);        
        // The folder type is lowercased before comparing, while the object type below must match
        // "APEX" exactly.
        if(d.getObjectFolderType().toLowerCase().equals("apex"))
        {
          menu.add(_mi);
        }
        if(d.getObjectType().equals("APEX")){
          menu.add(_miDeploy);
        }
    }

    /**
     * Any other command id returns false so that other controllers can handle it.
     */
    public boolean handleEvent(IdeAction action, Context context) {
        if (action.getCommandId() == APEX_IMPORT_CMD_ID) {
            ApexImporter.showWizard(context);
            return true;
        }
        if (action.getCommandId() == APEX_DEPLOY_CMD_ID) {
            ApexImporter.showDeployWizard(context);
            return true;
        }
        return false;
    }

    public boolean update(IdeAction action, Context context) {
        return false;
    }
}
