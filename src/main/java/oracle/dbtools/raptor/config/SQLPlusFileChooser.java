/*
 * Preference page for the default directory used when scripts run with the @ syntax. It shows a
 * caption, a path field with a Browse button, and a word-wrapped hint. The path moves between the
 * field and the DBConfig in the traversal context under DEFAULTPATH: onEntry fills the field, and
 * onExit stores whatever text it holds. Browse opens a directories-only chooser, adjusts that
 * chooser's own widgets by walking its component tree, and copies the chosen directory into the
 * field. Nothing is stored until onExit runs.
 */
package oracle.dbtools.raptor.config;

import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

import oracle.bali.ewt.text.MultiLineLabel;
import oracle.bali.ewt.text.WordWrapper;
import oracle.ide.Ide;
import oracle.ide.panels.DefaultTraversablePanel;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.controls.FileField;

/**
 * This is the directory chooser for the default script path
 * 
 */
public final class SQLPlusFileChooser extends DefaultTraversablePanel {
    private static final long serialVersionUID = 1L;
    private JLabel lblSqlPlusPath = new JLabel();
    private JTextField tfSqlPlusPath = new FileField();
    private JButton btnBrowse = new JButton();
    private MultiLineLabel hintText = new MultiLineLabel();
    private GridBagLayout layMain = new GridBagLayout();


    //=======================================================================
    // CONSTRUCTOR
    //=======================================================================


    public SQLPlusFileChooser() {
        // A failure in jbInit is only printed, and setHelpID is then skipped too because it
        // follows jbInit in the same try block.
        try {
            jbInit();
            setHelpID("f1_defaultsqlplusdir_html");
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }


    //===============================================================================
    // OnEntry/OnExit Methods
    //===============================================================================


    public void onEntry(TraversableContext context) {
        DBConfig db = (DBConfig)context.find("DBConfig");
        // get the path
        String path = db.getString("DEFAULTPATH");
        // A null DEFAULTPATH goes straight to setText, which leaves a JTextField empty.
        tfSqlPlusPath.setText(path);

    }

    public void onExit(TraversableContext context) {
        // Set the new path
        DBConfig db = (DBConfig)context.find("DBConfig");
        // The raw field text is stored, so an empty field is saved as an empty string rather than
        // null.
        db.setParameter("DEFAULTPATH",tfSqlPlusPath.getText());
    }


    /**
     * Exposes the path field itself, so callers outside the panel can read or change the path
     * before onExit stores it.
     */
    public JTextField getPathField() {
        return tfSqlPlusPath;
    }

    private void jbInit() throws Exception {

        String str = PreferencesArb.getString(PreferencesArb.SQLPLUS_HINT_TEXT);
        // The word wrapper lets the long hint break across lines within whatever width its grid
        // cell receives.
        hintText.setTextWrapper(WordWrapper.getTextWrapper());
        hintText.setText(str);

        String label = PreferencesArb.getString(PreferencesArb.SQLPLUS_EXECUTABLE);
        ResourceUtils.resLabel(lblSqlPlusPath,tfSqlPlusPath,label);

        String bLabel = PreferencesArb.getString(PreferencesArb.SQLPLUS_BROWSE_TEXT);
        ResourceUtils.resButton(btnBrowse,bLabel);
        btnBrowse.setMnemonic('w');
        btnBrowse.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    btnBrowse_actionPerformed(e);
                }
            });

        // The grid places the caption in row 0, the field and the Browse button in row 1 (columns
        // 0 and 1), and the hint in row 2.
        this.setLayout(layMain);

        // The hint is the only component with weighty 1.0 and BOTH fill, so it absorbs all spare
        // height below the path row.
        this.add(hintText,new GridBagConstraints(0,
                                                 2,1,1,0.0,
                                                 1.0,GridBagConstraints.NORTHWEST,GridBagConstraints.BOTH,new Insets(0,
                                                                                                                     0,
                                                                                                                     0,
                                                                                                                     0),
                                                 0,0));
       
        
        // The 12-pixel left inset separates Browse from the field; with weightx 0.0 the button
        // keeps its preferred width.
        this.add(btnBrowse,
                 new GridBagConstraints(1,1,1,1,0.0,
                                        0.0,GridBagConstraints.CENTER,GridBagConstraints.NONE,new Insets(0,
                                                                                                         12,
                                                                                                         0,
                                                                                                         0),
                                        0,0));
        
        // The field alone has weightx 1.0, so it takes all spare width. Its 5-pixel top and bottom
        // insets space it from the caption and the hint.
        this.add(tfSqlPlusPath,new GridBagConstraints(0,
                                                      1,1,1,1.0,
                                                      0.0,GridBagConstraints.CENTER,GridBagConstraints.HORIZONTAL,new Insets(5,
                                                                                                                             0,
                                                                                                                             5,
                                                                                                                             0),
                                                      0,0));
        
        this.add(lblSqlPlusPath,
                 new GridBagConstraints(0,0,1,1,0.0,
                                        0.0,GridBagConstraints.WEST,GridBagConstraints.NONE,new Insets(0,
                                                                                                       0,
                                                                                                       0,
                                                                                                       0),
                                        0,0));
    }


    //===============================================================================
    // Listener Methods
    //===============================================================================


    void btnBrowse_actionPerformed(ActionEvent e) {
        // The chooser starts at the saved DEFAULTPATH read from DBConfig.getInstance(), not at the
        // text in the field, so a path typed but not yet stored is not the starting point. When no
        // path is saved, the chooser starts in the IDE user home directory.
        File s;
        if (DBConfig.getInstance().getString("DEFAULTPATH") == null) {
            s = new File(Ide.getUserHomeDirectory());
        } else {
            s = new File(DBConfig.getInstance().getString("DEFAULTPATH"));
        }

        JFileChooser chooser = new JFileChooser(s);


        // Only directories can be selected, and the dialog title is fixed text.
        chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);

        chooser.setDialogTitle("Select Directory");

        // The chooser's widgets are adjusted before showOpenDialog, which blocks until the user
        // closes the dialog.
        removeNewFolderButton(chooser);
        if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
            // set the path
            File fl = chooser.getSelectedFile();
            // Only an approved choice with a selected file changes the field; cancelling leaves
            // the current text in place.
            if (fl != null) {
                tfSqlPlusPath.setText(fl.toString());
            }
        }
    }

    /**
     * Walks the container tree depth first and adjusts the chooser's widgets by type and text. It
     * removes the button whose action is named "New Folder", and hides a combo box only when that
     * box is the second child of its container. It makes every text field read-only, renames the
     * "File Name:" label to "Directory Name", and hides the "File Type:" label. Only components
     * that are none of these four types are descended into, so the result depends on how the
     * current look and feel builds the chooser and on its English texts.
     */
    private void removeNewFolderButton(Container c) {
        for (int i = 0,count = c.getComponentCount(); i < count; i++) {
            Component comp = c.getComponent(i);

            if (comp instanceof JButton) {
                JButton btn = (JButton)comp;
                Action action = btn.getAction();
                if (action != null) {
                    String name = (String)action.getValue("Name");
                    if (name != null && name.equals("New Folder")) {
                        c.remove(btn);
                        // The break ends the scan of this container at once. This keeps the cached
                        // count from indexing past the child list that remove just shortened, but
                        // any later siblings are not visited.
                        break;
                    }
                }
            } else if (comp instanceof JComboBox) {
                JComboBox cbx = (JComboBox)comp;
                if (i == 1)
                    cbx.setVisible(false);
            } else if (comp instanceof JTextField) {
                JTextField tf = (JTextField)comp;
                tf.setEditable(false);
            } else if (comp instanceof JLabel) {
                JLabel lbl = (JLabel)comp;
                // The matches compare exact strings, including the trailing colon, against the
                // label text as the chooser set it.
                if (lbl.getText().equals("File Name:"))
                    lbl.setText("Directory Name");
                if (lbl.getText().equals("File Type:"))
                    lbl.setVisible(false);
            } else if (comp instanceof Container) {
                removeNewFolderButton((Container)comp);
            }
        }
    }
}
