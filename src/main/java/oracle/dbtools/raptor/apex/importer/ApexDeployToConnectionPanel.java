/*
 * Wizard page that picks the database connection an application is deployed to. onEntry caches the
 * IDE context and its DB_OBJECT property. onExit refuses to leave until a connection is selected
 * and that connection can see an object named APEX_RELEASE. It then stores the connection name
 * under "connection" in the wizard context, where the file and final pages switch to it. A main
 * method times ApexImporter.getInfo on a fixed path and prints the returned map.
 */
package oracle.dbtools.raptor.apex.importer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.controls.DBConnectionComboBox;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;

/**
 * @pre
 * <code>
 *   context.get("CONTEXT") == IDE Context
 * </code>
 *
 */
@SuppressWarnings("serial")
public class ApexDeployToConnectionPanel extends DefaultTraversablePanel  {
  private DBConnectionComboBox _conns;
  private Context _ctx;
  private DBObject _dbo;
  
  public ApexDeployToConnectionPanel() {
    setLayout(new GridBagLayout());
    _conns = new DBConnectionComboBox();
    add(new JLabel(ApexImportArb.getString(ApexImportArb.DEPLOY_TO_CONN)), new GridBagConstraints(0, 1, 1, 1,
                                                                                                  0.0, 0.0,
                                                                                                  GridBagConstraints.NORTHWEST,
                                                                                                  GridBagConstraints.HORIZONTAL,
                                                                                                  new Insets(2, 1, 0, 0),
                                                                                                  0, 0));
    add(_conns.getJComboBox(), new GridBagConstraints(0, 2, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                                     new Insets(10, 1, 10, 0), 0, 0));
    setDefaultTitle(ApexImportArb.getString(ApexImportArb.DEPLOY_TITLE));
  }
  
  /**
   * Precondition: the wizard context holds the IDE Context under "CONTEXT"; a missing entry makes
   * the getProperty call throw NullPointerException.
   */
  public void onEntry(TraversableContext context) {
    _ctx = (Context) context.get("CONTEXT");
    _dbo = (DBObject) _ctx.getProperty("DB_OBJECT");
  }
  
  public void onExit(TraversableContext context) throws TraversalException {
    // The connection check comes first because validateApexVersion queries the selected
    // connection.
    if (_conns.getCurrentConnection() == null) {
      throw new TraversalException(ApexImportArb.getString(ApexImportArb.DEPLOY_TO_NO_CONN));      
    }      
    if (!validateApexVersion()) {
      throw new TraversalException(ApexImportArb.getString(ApexImportArb.APEX_301_REQUIRED));
    }
    // Only the name is stored, so later pages look the connection up again by that name.
    context.put("connection", _conns.getCurrentConnectionName());
  }
  
  /**
   * Counts APEX_RELEASE entries in all_objects on the selected connection; a result such as "1"
   * returns true and "0" returns false. A null or non-numeric result makes Integer.parseInt throw
   * NumberFormatException.
   */
  private boolean validateApexVersion() {
    String ver = DBUtil.getInstance().executeReturnOneCol(_conns.getCurrentConnection(),
                   "select count(1) from all_objects where object_name = 'APEX_RELEASE'", 
                   new ArrayList());
    if (Integer.parseInt(ver) > 0) {
      return true;
    } else {
      return false;
    }   
  }

  public static void main(String[] args) {
    long start = System.currentTimeMillis();
    Map<String, String> h = ApexImporter.getInfo("/tmp/k2.sql");
    System.out.println("elapsed:" + (System.currentTimeMillis() - start));
    for (String x : h.keySet()) {
      System.out.println(x + "=" + h.get(x));
    }
  }
  
}
