/*
 * Preferences panel that groups a date/time validation checkbox, the SQL*Plus options sub-panel
 * and the export directory chooser. onEntry loads each control from the traversable context, and
 * onExit writes the values back. The sub-panels are driven through their own onEntry and onExit
 * methods.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;

import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.GlobalSettings;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdevimpl.cm.dt.config.ConnectionOptions;
import oracle.jdevimpl.db.sqlplus.SqlPlusOptionsPanel;

public class DatabaseInfo extends DefaultTraversablePanel {
  
  private static final long serialVersionUID = 1L;

  private JCheckBox m_chkDateTime = new JCheckBox();
  
  private SqlPlusOptionsPanel m_sqlPlusOptions  = new SqlPlusOptionsPanel();
  private ExportFileChooser m_exportDir = new ExportFileChooser();

  /**
   * If building the layout fails, the trace is printed and the panel may be partly populated.
   */
  public DatabaseInfo() {
    super();
    setHelpID("f1_cdbdprefdatabaseconnections_html"); //$NON-NLS-1$
    try {
      jbInit();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }   
  
  public void onEntry(TraversableContext context) {
    // The checkbox takes its value from the context's connection options when present, and
    // otherwise from the global settings.
    ConnectionOptions opt = (ConnectionOptions)context.find("ConnectionOptions"); //$NON-NLS-1$
    
    if (opt != null) {
      m_chkDateTime.setSelected(opt.isValidateDateTime());
    } else {
      if (GlobalSettings.getInstance()!=null) {
        m_chkDateTime.setSelected(GlobalSettings.getInstance().isValidateDateTime());
      }
    }    
    
    // The SQL*Plus sub-panel is loaded only when the context carries its options object.
    if (context.find("SqlPlusOptions")!= null)
        m_sqlPlusOptions.onEntry(context);

     // The export chooser is always loaded and casts the context's "DBConfig" entry without a null
     // check.
     m_exportDir.onEntry(context);
    
    }

  public void onExit(TraversableContext context) throws TraversalException {
    ConnectionOptions opt = 
         (ConnectionOptions)context.find("ConnectionOptions"); //$NON-NLS-1$
     boolean bValidateDateTime = m_chkDateTime.isSelected();
      
     // The checkbox value goes to both the connection options and the global settings when each is
     // present, not just one of them.
     if (opt != null) {
         opt.setValidateDateTime(bValidateDateTime);
      } 
      if (GlobalSettings.getInstance()!=null) {
         GlobalSettings.getInstance().setValidateDateTime(bValidateDateTime);
      }

     if (context.find("SqlPlusOptions")!= null)
       m_sqlPlusOptions.onExit(context);
     
     m_exportDir.onExit(context);
     
  }

  /**
   * Controls sit in grid rows 2, 4 and 5. The glue in row 7 has vertical weight 1 and takes all
   * extra height, which keeps the controls at the top.
   */
  private void jbInit() throws Exception {
    this.setLayout(new GridBagLayout());
    
    ResourceUtils.resButton(m_chkDateTime,
                            ConnectionArb.getString(350));
    this.add(m_chkDateTime,
             new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets( 5, 5, 0, 0 ), 0, 0 ));

    this.add(m_sqlPlusOptions,
             new GridBagConstraints(0, 4, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.HORIZONTAL, new Insets( 10, 5, 0, 0 ), 0, 0 ));

    this.add(m_exportDir,       
               new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0, GridBagConstraints.WEST,
                      GridBagConstraints.HORIZONTAL, new Insets( 10, 5, 0, 0 ), 0, 0 ));              
    
    this.add(Box.createGlue(),
             new GridBagConstraints(0, 7, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets( 0, 0,  0, 0), 0, 0 ));
          
  }

}
