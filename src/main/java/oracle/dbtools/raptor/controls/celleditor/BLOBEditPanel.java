/*
 * Edit panel for BLOB-like cell values: its load action picks a local file and processExtendedType
 * streams that file into the value. getTableData always reports the length and, for a BLOBType,
 * also the empty, temporary and open flags. load only records the chosen URL, and nothing is read
 * until processExtendedType runs. The last chosen URL is remembered across panels.
 */
package oracle.dbtools.raptor.controls.celleditor;

import java.awt.Component;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.net.MalformedURLException;
import java.net.URL;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;

import oracle.dbtools.raptor.extendedtype.BLOBType;
import oracle.dbtools.raptor.extendedtype.ExtendedType;
import oracle.dbtools.raptor.extendedtype.GenericBlobType;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.raptor.utils.Translate;
import oracle.ide.net.URLChooser;

public class BLOBEditPanel extends ExtendedTypeEditPanel {

    protected URL loadFromURL = null;
    /**
     * Static, so the file chooser's starting location is shared by every BLOBEditPanel in the JVM.
     */
    protected static URL _lastLoadUrl = null;
    protected GenericBlobType blobType;
    protected JCheckBox jButton3;
    protected static boolean showImage = false;

    public BLOBEditPanel(ExtendedType blobType) {
        super(blobType);
        this.blobType = (GenericBlobType) blobType;
        // Loading from a file is offered only for BLOBType; for other GenericBlobType values the
        // load button is disabled.
        if (!(this.blobType instanceof BLOBType)) {
            loadButton.setEnabled(false);
        }

    }

    protected void createGUI() {
        createDefaultGUI();

    }

    /**
     * Each lookup is guarded separately, so a failing call leaves only its own value blank.
     */
    protected String[][] getTableData() {
        GenericBlobType blobType = (GenericBlobType) extendedType;
        String length = "";
        String temp = "";
        String empty = "";
        String open = "";
        try {
            length = Long.toString(blobType.length());
        } catch (Exception e) {
        }
        if (blobType instanceof BLOBType) {
            BLOBType lobType = (BLOBType) blobType;
            try {

                temp = Boolean.toString(lobType.isTemporary());
            } catch (Exception e) {
            }
            try {

                empty = Boolean.toString(lobType.isEmptyLob());
            } catch (Exception e) {
            }
            try {

                open = Boolean.toString(lobType.isOpen());
            } catch (Exception e) {
            }
            return new String[][] { { Translate.translate("Length"), length },
                    { Translate.translate("Empty"), empty }, { Translate.translate("Temporary"), temp },
                    { Translate.translate("Open"), open } };
        } else {
            return new String[][] { { Translate.translate("Length"), length } };
        }
    }

    protected void load() {

        final URLChooser urlChooser = new URLChooser();
        urlChooser.setDefaultTitle("Choose File");
        urlChooser.setSelectionMode(0);
        urlChooser.setSelectionScope(0);
        urlChooser.clearChooseableURLFilters();

        // The chooser starts at the last chosen URL, or at the user's home directory the first
        // time. When that start is a directory, getFileName is appended so that a file name is
        // prefilled.
        if (_lastLoadUrl == null) {
            try {
                String uh = System.getProperty("user.home");
                urlChooser.setSelectedURL((new File(uh)).toURL());
            } catch (MalformedURLException e) {
            }
        } else {
            urlChooser.setSelectedURL(_lastLoadUrl);
        }

        File file = new File(urlChooser.getSelectedURL().getFile());
        if (file.isDirectory()) {
            try {
                urlChooser.setSelectedURL(new URL(urlChooser.getSelectedURL() + File.separator + getFileName()));
            } catch (MalformedURLException e) {
            }
        }

        // Only an approved dialog updates loadFromURL and the shared last URL; cancelling keeps
        // any earlier choice.
        if (urlChooser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) {
            loadFromURL = urlChooser.getSelectedURL();
            _lastLoadUrl = urlChooser.getSelectedURL();
        }
    }

    public URL getLoadFromURL() {
        return loadFromURL;
    }

    /**
     * saveToDisk runs first. If a URL was chosen, its path is opened as a FileInputStream and
     * handed to setFromDiskStream. A missing file is reported through ExceptionHandler and gives
     * false, as does having no URL.
     */
    protected boolean processExtendedType() {
        boolean ok = false;
        saveToDisk();
        URL url = getLoadFromURL();
        FileInputStream fis;
        if (url != null) {
            try {
                fis = new FileInputStream(url.getFile());
                blobType.setFromDiskStream(fis);
                ok = true;
            } catch (FileNotFoundException e) {
                ExceptionHandler.handleException(e);
            }
        }
        return ok;
    }

    protected Component getDefaultComponent() {
        return this;
    }
}
