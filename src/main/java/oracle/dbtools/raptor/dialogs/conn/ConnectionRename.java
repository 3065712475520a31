/*
 * Menu action that renames a saved database connection. launch opens a dialog prefilled with the
 * current name, and the dialog's action listener checks the new name and calls renameConnection.
 * On success the dialog closes; when the name is taken, an error dialog appears. renameConnection
 * moves the descriptor to the new key in the connection manager, records the old name under
 * PREVIOUS_NAME, renames the entry in the connection options, and points this action's database
 * object at the navigator node for the new name. The fields dlg, gName and oName are shared by
 * ShowPanel and the listener, so ShowPanel must run before validateInput.
 */
package oracle.dbtools.raptor.dialogs.conn;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.net.URL;

import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.border.LineBorder;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.PropertyPanel;
import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.log.LogManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.util.IdeUtil;
import oracle.javatools.dialogs.MessageDialog;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdevimpl.cm.dt.config.ConnectionOptions;

public class ConnectionRename extends AbstractMenuAction {
    
    private static final long serialVersionUID = 1L;
    private JEWTDialog dlg ;   
    private JTextField gName = null;  
    private String oName;

    /**
     * Rejects a null, empty or whitespace-only name, for example "   ", and logs it to the IDE log
     * window instead of showing a dialog.
     */
    public boolean validateInput()
    {
        boolean vInput = true;
        if(gName.getText()==null || gName.getText().trim().length()==0)
        {
            LogManager.getIdeLogWindow().log("Connection Name invalid.\n");
            vInput=false;
        }
       
        return vInput;
    }   
    
    public void ShowPanel(String name)
    {
        // Stored so the listener can pass the name being renamed.
        oName=name;
        PropertyPanel panel;
        String label;
        String title;                            
        
        panel = new PropertyPanel();
        title = Translate.translate("Rename Connection");
        panel.addSingleComp(new JLabel(Translate.translate("Warning: Renaming a connection will close all open editors/viewers.")));
        label = new String(Translate.translate("*Name"));
        gName = new JTextField();
        gName.setColumns(30);
        gName.setEditable(true);          
        gName.setBorder(new LineBorder(Color.black,1));
        gName.setText(name);
        panel.addComp(label,gName);
     
        dlg = OnePageWizardDialogFactory.createJEWTDialog(panel, null,title,10 );
        dlg.addActionListener(new ActionListener() {                
          public void actionPerformed(ActionEvent e) {
              // An empty name is ignored with no log line, because validateInput is never reached.
              // A whitespace-only name is logged. In both cases the dialog stays open.
              if(!gName.getText().equals("") && validateInput()) {
                // False means the target name already exists. Keeping the original name also lands
                // here, since that name is still stored.
                if (Boolean.valueOf(renameConnection(oName,gName.getText()))) {
                      dlg.dispose();
                  }
                  else 
                  {
                      MessageDialog.error(Ide.getMainWindow(), "Connection name exists use a different name.\n", "Error", "f1_connectionnamedup_html");
                  }
  
              }
          }
        });  
        Dimension dPanel;
        dPanel = panel.getPreferredSize();
        // The dialog gets the panel's preferred size plus 100 pixels each way; for example, a
        // 400x120 panel gives a 500x220 dialog.
        int heightFudge = 100;
        int widthFudge = 100;
        int height =(int)dPanel.getHeight()+heightFudge;
        int width=(int)dPanel.getWidth()+widthFudge;
        dlg.setSize( width, height );
        dlg.setPreferredSize(width,height);
        IdeUtil.centerWindow (Ide.getMainWindow(),dlg);        
        dlg.setVisible(true);
    }       
    
    /**
     * Returns false with nothing changed when nName already exists. Otherwise the order of steps
     * is: rename in the options, remove the old key, tag the descriptor with the old name, then
     * store the same descriptor object under nName.
     */
    boolean renameConnection(String oName,String nName)
    {
        boolean rval = true;
        ConnectionManager cm = ConnectionManager.getInstance();
        ConnectionDescriptor cd = null;
        
        try {
            if (cm.connectionDescriptorExists(nName))
            {
                rval = false;
            }
            else
            {
                cd = cm.getConnectionDescriptor(oName);      
                ConnectionOptions cOpt = (ConnectionOptions)Ide.getSettings().getData("ConnectionOptions");
                if (cOpt!=null) cOpt.renameConnection(oName, nName);
                cm.removeConnectionDescriptor(oName);
                cd.setProperty("PREVIOUS_NAME", oName);
                cm.putConnectionDescriptor(nName, cd);     
                // Finds or creates the navigator node for the new name so this action refers to
                // the renamed connection. Reflection failures here are ignored, and the method
                // still returns true.
                URL url = DBURLFormatHelper.getURL( "sqldev.nav", nName);
                try{
                    DatabaseConnection dc = (DatabaseConnection)NodeFactory.findOrCreate(DatabaseConnection.class, url);
                    
                    setDBObject(new DBObject(dc));
                }
                catch (IllegalAccessException e)
                {
                }
                catch (InstantiationException e)
                {
                }                
            }
        } catch (IOException e) {
            e.printStackTrace();
            rval = false;
            // the old name was removed but the new one not stored: put it back
            try {
                // Restores the descriptor only when neither name is stored, so the restore cannot
                // leave two copies.
                if (cd != null && !cm.connectionDescriptorExists(oName) && !cm.connectionDescriptorExists(nName))
                    cm.putConnectionDescriptor(oName, cd);
            } catch (IOException e2) {
                e2.printStackTrace();
            }
        }
        
        return rval;
    }

    @Override
    public void launch() {
        // The name to rename is taken from the action's current database object.
        ShowPanel(this.getDBObject().getObjectName());

    }

    @Override
    public void setArgs(String args) {
        
    }    
}
