/*
 * Revokes object privileges from a chosen grantee. Construction queries the column and table
 * privileges granted on the object, groups them by grantee and fills the users combo; picking a
 * user loads that user's privileges into the shuttle's available list. When the dialog fires its
 * action, performRevoke builds one REVOKE statement from either ALL or the privileges moved to the
 * selected list, runs it on the object's connection, and the dialog is closed.
 */
package oracle.dbtools.raptor.dialogs.grants;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.dialogs.SQLErrorDialog;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Log;

public class RevokePrivilegesPanel extends PrivilegesInfoPanel implements ActionListener
  {
    /**
     * Grantees in the order the query first returns them, each listed once.
     */
    private final ArrayList<String> _usersWithGrants = new ArrayList<String>();
    /**
     * Each grantee's privileges from both views; repeats are kept.
     */
    private final HashMap<String, ArrayList> _usersPrivs = new HashMap<String,ArrayList>();
    
    protected RevokePrivilegesPanel(DBObject obj)
    {
      super(obj);
      
      // Runs after the base constructor has built the components, so cbxUsers and mdlPrivFrom
      // already exist.
      init();
    }
    
    protected void init()
    {      
      populateUserGrants();

      ((DefaultComboBoxModel)cbxUsers.getModel()).removeAllElements();
      
      for(int i = 0; i < _usersWithGrants.size(); i++)
      {
        ((DefaultComboBoxModel)cbxUsers.getModel()).addElement(_usersWithGrants.get(i));
      }
      
      // No user starts selected, so the available list stays empty until one is picked.
      cbxUsers.setSelectedIndex(-1);
      
      mdlPrivFrom.removeAllElements();
      
      cbxUsers.addItemListener(new ItemListener()
                               {
                                public void itemStateChanged(ItemEvent e) 
                                {
                                  // The combo fires for both deselection and selection; only a
                                  // non-null selection reloads the list, and clearing it first
                                  // keeps one user's privileges from piling onto another's.
                                  Object obj = 
                                    ((JComboBox)e.getSource()).getSelectedItem();
                                  
                                  if(obj != null)
                                  {
                                    String user = (String)obj;
                                    
                                    try
                                    {
                                      mdlPrivFrom.removeAllElements();
                                      
                                      for(int i = 0; i < _usersPrivs.get(user).size(); i++)
                                      {
                                        mdlPrivFrom.addElement(_usersPrivs.get(user).get(i));
                                      }
                                      
                                      lstPrivFrom.updateUI();
                                    }
                                    catch(Exception ex)
                                    {
                                      SQLErrorDialog.showErrorDialog(null, "Error updating privileges. ", (SQLException)ex);
                                    }
                                  }
                                }
                               });
    }
    
    private void populateUserGrants()
    {
      // Column privileges and table privileges on the same owner and object; union all keeps
      // duplicate rows, so a privilege can appear twice for one grantee.
      String sql = "Select GRANTEE, PRIVILEGE  " +
                   "from sys.all_col_privs  " +
                   "where TABLE_SCHEMA = :OWNER  " +
                   "and TABLE_NAME =  :OBJECT_NAME  " +
                   "union all  " +
                   "Select  GRANTEE, PRIVILEGE " +
                   "from sys.all_tab_privs " +
                   "where TABLE_SCHEMA = :OWNER  " +
                   "and TABLE_NAME = :OBJECT_NAME";

      HashMap binds = new HashMap();
      binds.put("OWNER", getDBObject().getSchemaName());
      binds.put("OBJECT_NAME", getDBObject().getObjectName());
      
      ResultSet rs = new DBUtil().executeQuery(getDBObject().getConnectionName(), sql, binds);
      
      try
      {
        // For rows (U1, SELECT) and (U1, UPDATE), U1 is added once and mapped to [SELECT, UPDATE].
        while(rs.next())
        {
          if(!_usersWithGrants.contains(rs.getString(1)))
          {
            _usersWithGrants.add(rs.getString(1));
          }
          
          if(_usersPrivs.get(rs.getString(1)) == null)
          {
            _usersPrivs.put(rs.getString(1), new ArrayList());
          }
          
          _usersPrivs.get(rs.getString(1)).add(rs.getString(2));
        }
      }
      catch(Exception ex)
      {
        ExceptionHandler.handleException(ex);
      }
      finally
      {
        // Each close swallows its own error so one failure does not skip the other.
        try{rs.close();}catch(Exception ex){}
        try{rs.getStatement().close();}catch(Exception ex){}  
      }

    }
    
    /**
     * Builds, for example, revoke SELECT,UPDATE on "S"."T" from U1: schema and object name are
     * quoted, the grantee is used as it appears in the combo, and a checked all box replaces the
     * privilege list with ALL.
     */
    protected void performRevoke()
    {
      StringBuilder sb = new StringBuilder();
      
      sb.append("revoke ");
      
      if(chkAll.isSelected())
      {
        sb.append("ALL");
      }
      else
      {
        List privs = getSelectedPrivileges();
        
        for(int i = 0; i < privs.size(); i++)
        {
          if(i != privs.size()-1)
          {
            sb.append(privs.get(i)+",");
          }
          else
          {
            sb.append(privs.get(i));
          }
        }
      }
      
      sb.append(" on ");
      
      sb.append("\"" + getDBObject().getSchemaName() + "\".\"" + getDBObject().getObjectName() + "\"");
      
      sb.append(" from ");
            
      sb.append((String)cbxUsers.getSelectedItem());
      
      DBUtil dbUtil = new DBUtil();

      // execute the revoke
      Log.log("REVOKE:"+sb.toString());
      dbUtil.execute(getDBObject().getConnectionName(), sb.toString(), (ArrayList)null);

    }
    
    public void actionPerformed(ActionEvent e) 
    {
      performRevoke();
      
      close(e);
    }    
  }
