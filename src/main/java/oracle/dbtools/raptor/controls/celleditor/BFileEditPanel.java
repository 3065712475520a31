/*
 * Edits a BFILE cell by letting the user pick a database directory and a file name instead of
 * loading content. load reads the directory list from the database, shows a BFileInsertPanel in a
 * one-page wizard dialog and keeps the chosen alias and file name in two fields.
 * processExtendedType later hands those names to the BFILEType. getTableData reports the locator's
 * name, length, existence and directory alias, and the show methods open the file around the
 * inherited display code. The two pending-name fields are the state shared between load and
 * processExtendedType, so nothing is applied unless load has set them.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.dbtools.raptor.controls.ControlsArb;
import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.extendedtype.BFILEType;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.dialogs.OnePageWizardDialogFactory;
import oracle.ide.dialogs.WizardLauncher;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpSystem;
import oracle.sql.BFILE;

public class BFileEditPanel extends ExtendedTypeEditPanel {

    /**
     * Holds the constructor argument cast to BFILEType, so an argument of any other type fails in
     * the constructor with ClassCastException.
     */
    protected BFILEType bfileType;

    /**
     * Pending alias and file name (next field) set by load; processExtendedType applies them only
     * when both are non-null.
     */
    private String dirAlias_new = null;
    private String fileName_new = null;

    public BFileEditPanel(ExtendedType bfileType) {
        super(bfileType);
        this.bfileType = (BFILEType) bfileType;
    }

    protected void createGUI() {
        createDefaultGUI();
    }

    /**
     * Each property is read in its own try block, so a failing call leaves only that row's value
     * empty while the other rows are still filled.
     */
    protected String[][] getTableData() {
        BFILEType imageType = (BFILEType) extendedType;
        String length = "";
        String name = "";
        String exists = "";
        String dirAlias = "";
        try {
            length = Long.toString(imageType.length());
        } catch (Exception e) {
        }
        try {
            name = imageType.getName();
        } catch (Exception e) {
        }
        try {
            exists = Boolean.toString(imageType.fileExists());
        } catch (Exception e) {
        }
        try {
            dirAlias = imageType.getDirAlias();
        } catch (Exception e) {
        }

        return new String[][] { { "Name", name }, { Translate.translate("Data Length"), length },
                { Translate.translate("File Exists"), exists },
                { Translate.translate("Directory Alias"), dirAlias } };
    }

    protected void load() {
        final BFILE bfile = (BFILE) this.extendedType;

        Connection conn = null;

        final List dirList = new ArrayList();

        try {
            // If the locator cannot supply a connection, the current editor's connection is used
            // when that editor is an IDBEditor; otherwise conn stays null and the directory list
            // stays empty.
            conn = bfile.getOracleConnection();
        } catch (Exception e1) {
            // No Connection
            // Lets use the Current Connection
            Object currentEditor = EditorManager.getEditorManager().getCurrentEditor();
            if (currentEditor instanceof IDBEditor) {
                IDBEditor dbEditor = (IDBEditor) currentEditor;
                conn = dbEditor.getConnection();
            }
        }

        PreparedStatement pstmt;
        if (conn != null) {
            try {
                // Columns are read by position, with the first, second and third becoming owner,
                // name and path. A SQLException is printed and keeps the rows already read.
                pstmt = conn.prepareStatement("select  * from all_directories");
                ResultSet rs = pstmt.executeQuery();
                if (rs != null) {
                    while (rs.next()) {
                        dirList.add(new DbDirectory(rs.getString(1), rs.getString(2), rs.getString(3)));
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        // With an original BFILE, its current alias and name preselect the dialog and also serve
        // as the baseline for detecting an unchanged choice below.
        if (this.bfileType.getOrigBFile() != null) {
            try {
                dirAlias_new = bfileType.getDirAlias();
                fileName_new = bfileType.getName();

            } catch (Exception e) {
            }
        }

        final BFileInsertPanel bfPnl = new BFileInsertPanel(dirList, dirAlias_new, fileName_new);

        JEWTDialog wizardDialog =
            OnePageWizardDialogFactory.createJEWTDialog(bfPnl, bfPnl, ControlsArb.getString(ControlsArb.RESULTSET_EDIT_VALUE_TITLE));
        HelpSystem.getHelpSystem().registerTopic(bfPnl, "f1_extendeddataedit_html");

        // A "closed" event whose new value is TRUE is the OK close, and throwing the veto with a
        // translated message stops it until a directory and a non-empty file name are chosen. The
        // editable file combo can return an empty string, which is why the length check is needed.
        wizardDialog.addVetoableChangeListener(new VetoableChangeListener() {

            public void vetoableChange(PropertyChangeEvent evt) throws PropertyVetoException {
                if ("closed".equals(evt.getPropertyName())) {
                    if (Boolean.TRUE.equals(evt.getNewValue())) {
                        Object source = evt.getSource();

                        if (bfPnl.getDir() != null && bfPnl.getFile() != null && bfPnl.getFile().length() > 0) {
                            // We Have data that We can work with.
                        } else {
                            // Alert the User that they need to provide data
                            // that makes sense for them.
                            PropertyVetoException pExp =
                                new PropertyVetoException(Translate.translate("Select Directory and File"), evt);
                            throw pExp;
                        }
                    }
                }
            }

        });

        wizardDialog.setResizable(true);
        wizardDialog.setOKButtonEnabled(true);

        // After acceptance, an unchanged choice clears both fields so that processExtendedType has
        // nothing to apply. For example, preset DIR_A/x.txt with result DIR_A/x.txt gives nulls,
        // while DIR_A/y.txt is kept. When runDialog returns false, the fields keep the values set
        // above.
        if (WizardLauncher.runDialog(wizardDialog)) {
            String dir = bfPnl.getDir();
            String file = bfPnl.getFile();

            if (dir != null && file != null) {
                if (dir.equals(dirAlias_new) && file.equals(fileName_new)) {
                    // Selection unchanged, nothing to set.

                    dirAlias_new = null;
                    fileName_new = null;

                } else {
                    dirAlias_new = dir;
                    fileName_new = file;
                }
            } else {
                dirAlias_new = null;
                fileName_new = null;

            }
        }
    }

    /**
     * The BFILE is opened before the inherited display reads it. On any exception the image label
     * is cleared and closeFile is not reached.
     */
    public void showAsImage(ExtendedType extendedType) {
        try {
            BFILEType bfileType = (BFILEType) extendedType;
            bfileType.openFile();
            super.showAsImage(extendedType);
            bfileType.closeFile();
        } catch (Exception e) {
            imageLabel.setIcon(null);
            imageLabel.setText(null);
        }
    }

    /**
     * Uses the same open, display and close sequence as showAsImage, but a failure is ignored and
     * nothing is reset.
     */
    protected void showAsText(ExtendedType extendedType) {
        try {
            BFILEType bfileType = (BFILEType) extendedType;
            bfileType.openFile();
            super.showAsText(extendedType);
            bfileType.closeFile();
        } catch (Exception e) {
        }
    }

    /**
     * One row of all_directories as read in load; toString gives the directory name so the combo
     * box displays it.
     */
    protected class DbDirectory {

        private String owner;
        private String name;
        private String path;

        public DbDirectory(String owner, String name, String path) {
            this.owner = owner;
            this.name = name;
            this.path = path;
        }

        public String toString() {
            return name;
        }

        public String getName() {
            return name;
        }

        public String getOwner() {
            return owner;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * For BFILE, use the selected dir & file.
     * 
     * @return boolean true if a new directory and file were selected.
     */
    protected boolean processExtendedType() {
        // saveToDisk runs first in every case; the names are passed on and true is returned only
        // when both fields are non-null.
        boolean ok = false;
        saveToDisk();
        String dir = dirAlias_new;
        String file = fileName_new;
        if (dir != null && file != null) {
            ok = true;
            bfileType.setDirAlias_new(dir);
            bfileType.setFileName_new(file);
        }
        return ok;
    }

    protected Component getDefaultComponent() {
        return this;
    }
}
