/*
 * Builds and runs a tabbed dialog that creates or alters a database user. showDialog loads a
 * UserObject from the given connection and builds the user, role, privilege, quota, SQL and result
 * panels. It fills the panels from the user object and shows them as tabs. The connection, the
 * user object and the panels are static fields, so the static updateUserObject only works after
 * showDialog has set them, and a later call to showDialog replaces them. updateUserObject copies
 * the form back into the user object. The SQL tab's focus listener calls it to preview the
 * statements, and the dialog's action listener calls it before running those statements with
 * output piped to the Results tab.
 */
package oracle.dbtools.raptor.dialogs.user;

import java.awt.Dimension;
import java.awt.event.FocusEvent;
import java.io.BufferedOutputStream;
import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JOptionPane;
import javax.swing.JPanel;

import oracle.dbtools.raptor.controls.CustomTabbedPane;
import oracle.dbtools.raptor.scriptrunner.OutputRedirector;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.dbtools.raptor.utils.SimpleIdeCore;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.Ide;

public class UserDialog {

    private static Connection connection;
    private static UserObject uo;
   
    private static UserPanel up;
    private static RolePanel rp;
    private static QuotaPanel qp;
    private static SqlPanel sp;
    private static ResultPanel res;
    private static PrivilegesPanel pp;
    Runnable script  = null;
    final PipedInputStream in = new PipedInputStream();
    
    
    /**
     * @param args the command line arguments
     */
    public void main(String[] args) throws Exception{
        
        // Test harness: starts the IDE core, registers the Oracle JDBC driver, opens a connection
        // with autocommit off and shows the dialog for one user.
        SimpleIdeCore.initIde();
        
        DriverManager.registerDriver(new oracle.jdbc.driver.OracleDriver());   
        Connection connection = DriverManager.getConnection("jdbc:oracle:thin:@dbhost.example:1522:XE", "system", "<PASSWORD>");
       connection.setAutoCommit(false);        
        
        showDialog(connection, "SCOTT");  
        Ide.getMainWindow().pack();
    }
    
    public void showDialog(Connection connection, String userName) throws Exception{
        // Sets the static connection field through an instance reference. The action listener
        // later reads it as UserDialog.connection.
        this.connection = connection;
        
        uo = new UserObject(connection, userName);        

        up = new UserPanel();
        rp = new RolePanel();
        qp = new QuotaPanel();
        sp = new SqlPanel();
        res = new ResultPanel();
        pp = new PrivilegesPanel();
        
        up.userName.setText(uo.getUserName());
        // The user name field is disabled when uo.isAlter() is true, and editable otherwise.
        up.userName.setEnabled(!uo.isAlter());
        up.userPass1.setText(uo.getPassword());
        up.userPass2.setText(uo.getPassword());
        up.accountLocked.setSelected(uo.isLocked());
        up.passExpired.setSelected(uo.isExpired());
        
        String quotaName;
        HashMap quotas = uo.getQuotas();        
        // Every tablespace key goes into the default-tablespace combo and gets a quota row. Only
        // keys whose contents equal "TEMPORARY" are also added to the temporary-tablespace combo.
        // Order follows HashMap iteration.
        for(Iterator i = quotas.keySet().iterator(); i.hasNext();){
            quotaName = (String) i.next();
            if ( uo.getQuotas().get(quotaName).getContents().equals("TEMPORARY")) {
                up.tempTablespace.addItem(quotaName);
            }      
	    up.defTablespace.addItem(quotaName);
            QuotaObject qo = (QuotaObject) quotas.get(quotaName);
            qp.myTableModel.addRow(quotaName, qo.isUnlimited(), qo.getQuota(), qo.getUnit());       
        }
        // These selections must come after the loop above, so that the saved names are already
        // among the combo items.
        up.tempTablespace.setSelectedItem(uo.getTempTableSpace());
        up.defTablespace.setSelectedItem(uo.getDefTableSpace());
                
        String rolename;
        HashMap roles = uo.getRoles();
        for (Iterator i = roles.keySet().iterator(); i.hasNext();){
            rolename = (String) i.next();
            RoleObject ro = (RoleObject) roles.get(rolename);            
            // addRow builds a new RoleObject from these flags, so table edits do not touch the
            // loaded objects. updateUserObject later hands the edited copies back through
            // updateRole.
            rp.myTableModel.addRow(rolename, ro.isGranted(), ro.isAdmin(), ro.isDef());  
        }        
        
        String privName;
        HashMap privs = uo.getPrivs();
        for (Iterator i = privs.keySet().iterator(); i.hasNext();){
            privName = (String) i.next();
            PrivilegeObject po = (PrivilegeObject) privs.get(privName);
            pp.myTableModel.addRow(privName, po.isGranted(), po.isAdmin());
        }
        
        // Each time the SQL panel gains focus, the editor is cleared first. It is then refilled
        // with uo.getSql() only if updateUserObject succeeds, so a password mismatch leaves it
        // empty and shows an error dialog.
        sp.addFocusListener(new java.awt.event.FocusListener() {
            public void focusGained(FocusEvent arg0) {
                      	   
              sp._sql.setEditable(true);
              sp._sql.setText("");
              sp._sql.setEditable(false);
            if (updateUserObject()){
              sp._sql.setEditable(true);  
              sp._sql.setText(uo.getSql());
              sp._sql.setEditable(false);      
            }
            }

            public void focusLost(FocusEvent arg0) {

            }});
       
        // Panels and titles share indexes. Index 5 is Results, which the action listener selects
        // by number before running the script.
        JPanel panels[] = new JPanel[6];
        String titles[] = new String[panels.length];

        UserPanel userPanel = new UserPanel();
        userPanel.setPreferredSize(new Dimension(600, 400));
        titles[0] = "User";
        panels[0] = up;
        titles[1] = "Roles";
        panels[1] = rp;
        titles[2] = "System Privileges";
        panels[2] = pp;
        titles[3] = "Quotas";
        panels[3] = qp;
        titles[4] = "SQL";
        panels[4] = sp;
        titles[5] = "Results";
        panels[5] = res;
        oracle.dbtools.raptor.utils.UIUtils.showPanelAsTabbedDialog2(panels, titles, Translate.translate("User Dialog"), 
			  new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                // When updateUserObject returns false, nothing is run. Otherwise the listener
                // switches to the Results tab and executes the current SQL.
                if (updateUserObject()){                 
                    
                  ( (CustomTabbedPane) res.getParent().getParent()).setSelectedIndex(5);
                    
                    
                  
                    // Runs the statements that uo generated from the form, on the static
                    // connection.
                    ScriptRunner sr = new ScriptRunner(uo.getSql(), UserDialog.connection);
                    sr.setScriptRunnerContext(new ScriptRunnerContext());                                                         
                    OutputRedirector orOUT   = null;
                    final PipedInputStream in = new PipedInputStream(); // a pipe per run: the last run's end stays connected
                    // The redirector reads from the pipe and writes into the results pane's
                    // document. It is started before the script so the reading end is active when
                    // output arrives.
                    orOUT = new OutputRedirector(in, res.getSqlPane().getDocument(), res.getSqlPane());
                    orOUT.setName("Report output reader"); 
                    orOUT.start();
                    try {
                    // Connects a buffered pipe writer to the redirector's input. An IOException
                    // from connecting is caught and ignored.
                    sr.setOut(new BufferedOutputStream(new PipedOutputStream(in)));
                    } catch (java.io.IOException oe){}

                    sr.start();
         
                    
                    
            }
            }
        });
        
    }
   
    
    /**
     * Copies the form fields and the three tables' live row vectors into uo. It returns false only
     * when the two password fields differ, and in that case it shows an error dialog first. The
     * user name, locked and expired values are already applied before that check, even when false
     * is returned.
     */
    public static Boolean updateUserObject(){
        
        uo.setUserName(up.userName.getText());        
        uo.setLocked(up.accountLocked.isSelected());
        uo.setExpired(up.passExpired.isSelected());

        String p1;
        String p2;
        
        p1 = new String(up.userPass1.getPassword());
        p2 = new String(up.userPass2.getPassword());        
        // Matching empty fields keep uo's current password. Matching "abc" and "abc" set it. "abc"
        // and "abd" show the error and stop before the tablespaces, roles, privileges and quotas
        // are copied.
        if (p1.equals(p2)){
            if (!p1.equals("")){
                uo.setPassword(p1);
            }    
        } else {
	    JOptionPane.showMessageDialog(up,"Passwords do not match.",
					   "Error Message", JOptionPane.ERROR_MESSAGE);        
	    return false;
        }
        
        uo.setDefTableSpace((String)up.defTablespace.getSelectedItem());
        uo.setTempTableSpace((String)up.tempTablespace.getSelectedItem());       
                      
        // Each of these loops passes the table models' own objects, which were edited in place by
        // the tables, to the matching update method of uo.
        for (Iterator i = rp.myTableModel.getData().iterator(); i.hasNext();){
            uo.updateRole((RoleObject)i.next());
        }
        
        for (Iterator i = pp.myTableModel.getData().iterator(); i.hasNext();){
            uo.updatePrivs((PrivilegeObject)i.next());
        }
        
        for (Iterator i = qp.myTableModel.getData().iterator(); i.hasNext();){
            uo.updateQuota((QuotaObject)i.next());
        }
        
        return true;
    }
    
}
