/*
 * Panel with a label, a path text field and a browse button for editing the EXPORTDIR preference.
 * onEntry copies the value from the context's DBConfig into the field, and onExit writes the field
 * text back with setParameter. Browse opens a directory-only chooser and puts the selected folder
 * into the field.
 */
package oracle.dbtools.raptor.config;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.controls.FileField;

public final class ExportFileChooser extends DefaultTraversablePanel {
  private static final long serialVersionUID = 1L;
  private JLabel lblSqlPlusPath = new JLabel();
  private JTextField tfSqlPlusPath = new FileField();
  private JButton btnBrowse = new JButton();
  private GridBagLayout layMain = new GridBagLayout();

  public ExportFileChooser() {
    try {
      jbInit();
      setHelpID("f1_defaultsqlplusdir_html"); //$NON-NLS-1$
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }
  }

  public void onEntry(TraversableContext context) {
      // The literal key matches DBConfig.EXPORTDIR. The context must hold a DBConfig under
      // "DBConfig", or the call throws.
      String sPath = ((DBConfig)context.find("DBConfig")).getString("EXPORTDIR");
      tfSqlPlusPath.setText(sPath);
  }

  public void onExit(TraversableContext context) {
      DBConfig opt = (DBConfig)context.find("DBConfig");
      // Stores the field text as typed; an empty field stores an empty string, not null.
      opt.setParameter("EXPORTDIR", tfSqlPlusPath.getText());
  }

  /**
   * Returns the live field, so callers can read or change the displayed path directly.
   */
  public JTextField getPathField() {
    return tfSqlPlusPath;
  }

  /**
   * Label in row 0; the field in row 1, column 0 stretches horizontally, with the button beside it
   * in column 1.
   */
  private void jbInit() throws Exception {
    String resLabel = PreferencesArb.getString(PreferencesArb.EXPORT_DIR);
    ResourceUtils.resLabel(lblSqlPlusPath, 
                           tfSqlPlusPath,
                           resLabel);
    resLabel = PreferencesArb.getString(PreferencesArb.SQLPLUS_BROWSE_TEXT);
    ResourceUtils.resButton(btnBrowse,
                            resLabel);
    btnBrowse.setMnemonic('w'); //$NON-NLS-1$
    btnBrowse.addActionListener( new ActionListener() {public void actionPerformed(ActionEvent event) { btnBrowse_actionPerformed(event); }});
    this.setLayout(layMain);
    this.add(btnBrowse, 
             new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.NONE, new Insets( 0, 12, 0, 0 ), 0, 0 ));
    this.add(tfSqlPlusPath,
             new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
                    GridBagConstraints.HORIZONTAL, new Insets(  5, 0, 5, 0 ), 0, 0 ));
    this.add(lblSqlPlusPath,
             new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ));
  }

  /**
   * The chooser starts in the DEFAULTPATH of the shared config, or in the user home directory when
   * that is unset. Cancelling leaves the field unchanged.
   */
  void btnBrowse_actionPerformed(ActionEvent event) {
    File currypath ;
    if (DBConfig.getInstance().getString(DBConfig.DEFAULTPATH) == null)
        currypath = new File(Ide.getUserHomeDirectory());
    else
        currypath = new File(DBConfig.getInstance().getString(DBConfig.DEFAULTPATH));
    
    JFileChooser chooser = new JFileChooser(currypath);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    chooser.setDialogTitle("Select Directory"); //$NON-NLS-1$
    
    int returnVal = chooser.showOpenDialog( this );
    if (returnVal == JFileChooser.APPROVE_OPTION) {
        File selectedFile = chooser.getSelectedFile();
        if (selectedFile != null) {
            tfSqlPlusPath.setText(selectedFile.toString());
        }
    }
}
}
