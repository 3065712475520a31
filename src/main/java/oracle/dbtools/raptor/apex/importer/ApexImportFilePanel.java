/*
 * Wizard page that takes the path of an exported application file and validates it before the
 * wizard moves on. On exit it checks that a path was typed, that the file exists and that
 * ApexImporter.getInfo finds a p_id in it. It then resolves a connection and reads a workspace id
 * from APEX_WORKSPACE_SCHEMAS. It writes the workspace id as "sgid" and the path as "FILENAME"
 * into the wizard context, which the final page reads. The nested FilePanel supplies the text
 * field and a Browse button that fills it from a file chooser.
 */
package oracle.dbtools.raptor.apex.importer;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.dialogs.DialogUtil;
import oracle.ide.net.URLChooser;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.jdeveloper.cm.CMException;

@SuppressWarnings("serial")
public class ApexImportFilePanel extends DefaultTraversablePanel {
  /**
   * Input row whose text field is the only source of the file name.
   */
  private FilePanel _f;

  public ApexImportFilePanel() {
    setLayout(new GridBagLayout());
    _f = new FilePanel();
    add(new JLabel(ApexImportArb.getString(ApexImportArb.FILE_TEXT)), new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                                                                             GridBagConstraints.NORTHWEST,
                                                                                             GridBagConstraints.HORIZONTAL,
                                                                                             new Insets(2, 1, 0, 0), 0,
                                                                                             0));
    add(_f, new GridBagConstraints(0, 2, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(10, 1, 10, 0), 0, 0));
    setDefaultTitle(ApexImportArb.getString(ApexImportArb.FILE_TITLE));
  }

  /**
   * Checks run cheapest first: a blank or whitespace-only path fails before the file system is
   * touched, and a missing file fails before the file is parsed.
   */
  @SuppressWarnings("unchecked")
  public void onExit(TraversableContext context) throws TraversalException {
   if ((_f.getFileName() == null) || _f.getFileName().trim().equals("")) {
     throw new TraversalException(ApexImportArb.getString(ApexImportArb.FILE_REQUIRED));
   }
   File f = new File(_f.getFileName());
   if (!f.exists()) {
     throw new TraversalException(ApexImportArb.getString(ApexImportArb.FILE_NOT_FOUND));
   }
   Map<String, String> info = ApexImporter.getInfo(_f.getFileName());
   // A null map or a map without p_id both count as not an export file.
   if ((info == null) || (info.get("p_id") == null)) {
     throw new TraversalException(ApexImportArb.getString(ApexImportArb.FILE_NOT_VALID));
   }
   Connection c = null;
   Context _ctx = (Context) context.get("CONTEXT");
   DBObject _dbo = (DBObject) _ctx.getProperty("DB_OBJECT");
   // Defaults to the connection of the DB object in the IDE context; when the deploy page stored a
   // name under "connection", the connection of that name replaces it.
   c = _dbo.getConnection();
   if (context.get("connection") != null) {
     // deploy wizard
     try {
       c = Connections.getInstance().getConnection((String)context.get("connection"));
     } catch (CMException e) {} 
   }
   DBUtil _util = DBUtil.getInstance();
   // Turns off error raising on the DBUtil instance before the query; the null check below handles
   // a missing workspace id.
   _util.setRaiseError(false);
   String sgid = _util.executeReturnOneCol(c,
                                           "select workspace_id " +
                                           "from APEX_WORKSPACE_SCHEMAS ", 
                                           new ArrayList());
   // No workspace id for the chosen connection stops the wizard here with the NO_WORKSPACE
   // message.
   if (sgid == null) {
     throw new TraversalException(ApexImportArb.getString(ApexImportArb.NO_WORKSPACE));    
   }
   // sgid feeds the rewrite done by the final page, and FILENAME names the file that page
   // processes.
   context.put("sgid", sgid);
   context.put("FILENAME", _f.getFileName());
  }
  
  /**
   * Label, path field and Browse button are laid out in one row; only the field stretches, since
   * it alone has non-zero weights.
   */
  class FilePanel extends JPanel implements ActionListener {
    private JButton _browse;
    private JTextField _file;

    public FilePanel() {
      setLayout(new GridBagLayout());
      add(new JLabel(ApexImportArb.getString(ApexImportArb.IMPORT_FILE_PROMPT)), new GridBagConstraints(0, 0, 1, 1, 0.0,
                                                                                                         0.0,
                                                                                                         GridBagConstraints.NORTHWEST,
                                                                                                         GridBagConstraints.NONE,
                                                                                                         new Insets(2, 5,
                                                                                                                    0,
                                                                                                                    5),
                                                                                                         0, 0));
      _file = new JTextField();
      add(_file, new GridBagConstraints(1, 0, 1, 1, 1d, 1d, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(2, 1, 0, 5), 0, 0));
      _browse = new JButton(ApexImportArb.getString(ApexImportArb.IMPORT_FILE_BROWSE));
      _browse.addActionListener(this);
      add(_browse, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(2,
                                                                                                                           1,
                                                                                                                           0,
                                                                                                                           0),
                                          0, 0));
      _file.requestFocus();
    }
    
    public String getFileName() {
      return _file.getText();
    } 

    /**
     * Opens the IDE URL chooser over the main window and, on the return code checked below, copies
     * the path part of the chosen URL into the field, replacing any typed text.
     */
    public void actionPerformed(ActionEvent event) {
      URLChooser chooser = DialogUtil.newURLChooser();
      chooser.setSelectionScope(2);
      chooser.setSelectionMode(0);
      int ret = chooser.showSaveDialog(Ide.getMainWindow());
      if (ret == 0) {
        _file.setText(chooser.getSelectedURL().getFile());
      }
    }
  }  
}
