/*
 * Maps fixed integer constants to image file names held in an array-backed resource bundle, and
 * hands out strings, icons and images by those indexes. Every static accessor delegates to one
 * shared bundle loaded when the class initializes, passing the caller's index straight through.
 * Each constant is the position of its file name in contents, so the constants and the array must
 * stay in the same order and have the same length.
 */
package oracle.dbtools.raptor.images;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class RaptorImagesArb extends ArrayResourceBundle {

    /**
     * Loaded once, through BundleLoader by this class's name and its own class loader. All the
     * static accessors read this instance, not whatever object getContents happens to be called
     * on.
     */
    private static final ArrayResourceBundle resources = (ArrayResourceBundle)
                       BundleLoader.getBundle(RaptorImagesArb.class.getName(),
                        RaptorImagesArb.class.getClassLoader());

    /**
     * Constants run from 0 upward without gaps and index contents directly: AUTOTRACE = 0 selects
     * "autotrace.png" and SCHEMA = 39 selects "schema.png". A new image needs its constant and its
     * array entry at the same position, and inserting one in the middle shifts every later index.
     */
    public static final int AUTOTRACE = 0;
    public static final int COMPILE_DEBUG = 1;
    public static final int CONNECTIONS_FOLDER = 2;
    public static final int COPY = 3;
    public static final int CREATERTS = 4;
    public static final int CUT = 5;
    public static final int DATABASELINK_FOLDER = 6;
    public static final int DATE = 7;
    public static final int DB = 8;
    public static final int DB_W_PLUG = 9;
    public static final int DELETE = 10;
    public static final int EDIT = 11;
    public static final int EDIT_CODE = 12;
    public static final int ERASER = 13;
    public static final int EXC = 14;
    public static final int FIRST_ENA = 15;
    public static final int FOLDER = 16;
    public static final int FUNCTION_FOLDER = 17;
    public static final int INDEX_FOLDER = 18;
    public static final int JAVA_FOLDER = 19;
    public static final int LAST_ENA = 20;
    public static final int MATERIALIZED_VIEW_FOLDER = 21;
    public static final int MVIEW_LOG = 22;
    public static final int NEXT_ENA = 23;
    public static final int OBJECT_FOLDER = 24;
    public static final int PACKAGE_FOLDER = 25;
    public static final int PARTITION = 26;
    public static final int PASTE = 27;
    public static final int PLUG_OVERLAY = 28;
    public static final int PREV_ENA = 29;
    public static final int PROCEDURE_FOLDER = 30;
    public static final int PRODUCT = 31;
    public static final int PUB_DBLINKS = 32;
    public static final int PUB_SYNONYM = 33;
    public static final int RECENTACTIVITIES_QUALIFIER = 34;
    public static final int RECYCLE_BIN = 35;
    public static final int RECYCLE_BIN_FULL = 36;
    public static final int REPORT = 37;
    public static final int RUN = 38;
    public static final int SCHEMA = 39;
    public static final int SCHEMA_FOLDER = 40;
    public static final int SEQUENCE_FOLDER = 41;
    public static final int SORTASCENDING_ENA = 42;
    public static final int SORTDESCENDING_ENA = 43;
    public static final int SORTNONE_ENA = 44;
    public static final int SPEECHBUBBLE = 45;
    public static final int SQLWORKSHEET = 46;
    public static final int STRING = 47;
    public static final int SYNONYM_FOLDER = 48;
    public static final int TABLE_FOLDER = 49;
    public static final int TRIGGER_FOLDER = 50;
    public static final int TYPE_FOLDER = 51;
    public static final int USERS = 52;
    public static final int VIEW_FOLDER = 53;
    public static final int XML_SCHEMAS = 54;
    /**
     * The last four constants index the tail of contents, and the constant name and the file name
     * need not match: APEX_ICON_64 = 57 selects "apex_logo_64.gif".
     */
    public static final int APEX_FOLDER = 55;
    public static final int APEX_ICON = 56;
    public static final int APEX_ICON_64 = 57;
    public static final int APEX_PAGE_ICON = 58;
    /**
     * Returns the shared bundle, so callers can make lookups that the typed helpers here do not
     * wrap.
     */
    public static final ArrayResourceBundle getInstance() {
        return resources;
    }

    /**
     * The index is passed to the bundle unchecked; only 0 to 58 have entries in contents.
     */
    public static String getString(int key) {
        return resources.getStringImpl(key);
    }

    /**
     * Like getString, this passes the index straight to the shared bundle's typed lookup.
     */
    public static char getChar(int key) {
        return resources.getCharImpl(key);
    }

    public static Integer getInteger(int key) {
        return resources.getIntegerImpl(key);
    }

    /**
     * Supplies the array the bundle reads, and its order is what gives each constant its meaning.
     */
    protected Object[] getContents() {
        return contents;
    }

        // ARB resource values, indexed by the constants above
        private static final Object[] contents = { "autotrace.png", "compile_debug.png",
                                           "connections_folder.png", "copy.gif",
                                           "createRTS.", "cut.gif",
                                           "databaselink_folder.png", "date.png",
                                           "db.png", "db_w_plug.png",
                                           "delete.gif", "edit.gif",
                                           "edit_code.png", "eraser.png",
                                           "exc.png", "first_ena.png",
                                           "folder.gif", "function_folder.png",
                                           "index_folder.png", "java_folder.png",
                                           "last_ena.png", "materialized_view_folder.png",
                                           "mview_log.png", "next_ena.png",
                                           "object_folder.png", "package_folder.png",
                                           "partition.png", "paste.gif",
                                           "plug_overlay.png", "prev_ena.png",
                                           "procedure_folder.png", "product.png",
                                           "pub_dblinks.png", "pub_synonym.png",
                                           "recentactivities_qualifier.png",
                                           "recycle_bin.png", "recycle_bin_full.png",
                                           "report.gif", "run.gif", 
                                           "schema.png", 
                                           "schema_folder.png", 
                                           "sequence_folder.png",  
                                           "sortascending_ena.png",
                                           "sortdescending_ena.png",
                                           "sortnone_ena.png",
                                           "speechbubble.png",
                                           "sqlworksheet.png",
                                           "string.png",
                                           "synonym_folder.png",
                                           "table_folder.png",
                                           "trigger_folder.png",
                                           "type_folder.png",
                                           "users.png",
                                           "view_folder.png",
                                           "xml_schemas.png",
                                           "apex_folder_16.png",
                                           "apex_icon_16.png",
                                           "apex_logo_64.gif",
                                           "apex_page.png"


                                          };
        /**
         * Delegates to the shared bundle with the same index, e.g. getIcon(RaptorImagesArb.DB)
         * asks for entry 8, "db.png".
         */
        public static Icon getIcon(int key) {
            return resources.getIconImpl(key);
        }

        /**
         * Follows the same index rule as getIcon, but returns an AWT Image instead of a Swing
         * Icon.
         */
        public static Image getImage(int key) {
            return resources.getImageImpl(key);
        }     
}
