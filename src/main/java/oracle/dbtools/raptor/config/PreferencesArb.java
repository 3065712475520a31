/*
 * Holds the English text for the preference pages in one array and exposes each string through an
 * int constant that is its index in that array. The bundle is loaded once through BundleLoader, by
 * this class's name and class loader. The static getters read from that loaded bundle, so a
 * constant, its array slot and every caller passing that constant must stay in step. Panels such
 * as ObjectViewerInfo, SQLPlusFileChooser and TPPanel fetch their captions and hints this way.
 */
package oracle.dbtools.raptor.config;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Array Resource Bundle for the preference panels
 */

// -----------------------------------------------------------------------------
public final class PreferencesArb
// ----------------------------------
        extends ArrayResourceBundle {
    /**
     * Loaded during class initialization. getString, getChar and getInteger all go through this
     * instance rather than reading contents directly, so they return whatever the loaded bundle
     * holds at the index.
     */
    private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle(PreferencesArb.class.getName(), PreferencesArb.class.getClassLoader());
    // database
    public static final int WORKSHEETOPEN = 0;
    /**
     * The constants run from 0 to 66 without gaps, in the same order as the strings in contents.
     * Inserting a string in the middle means shifting every later constant by one.
     */
    public static final int MAXSCRIPTROWS = 1;
    public static final int AUTOCOMMIT = 2;
    /**
     * SQLPLUS_HINT_TEXT (3) is the long explanatory sentence that SQLPlusFileChooser wraps across
     * lines, not a field caption.
     */
    public static final int SQLPLUS_HINT_TEXT = 3;
    public static final int SQLPLUS_EXECUTABLE = 4;
    public static final int SQLPLUS_BROWSE_TEXT = 5;
    public static final int SAVEBINDS = 6;
    // autotrace
    public static final int OBJECT_NAME = 7;
    public static final int OPTIONS = 8;
    public static final int COST = 9;
    public static final int CARDINALITY = 10;
    public static final int LAST_OUTPUT_ROWS = 11;
    public static final int LAST_CR_BUFFER_GETS = 12;
    public static final int LAST_ELAPSED_TIME = 13;
    public static final int PREDICATES = 14;
    public static final int PROJECTION = 15;
    public static final int OTHER_XML = 16;
    public static final int MYSTAT = 17;
    // objectviewer
    public static final int AUTO_PIN = 18;
    /**
     * DDL_LABEL (19) is a descriptive sentence that ObjectViewerInfo shows as a plain JLabel above
     * its DDL check boxes.
     */
    public static final int DDL_LABEL = 19;
    public static final int DDL_SEGMENTS = 20;
    public static final int DDL_TERMINATOR = 21;
    public static final int DDL_PRETTY = 22;
    public static final int DDL_BYTE = 23;
    public static final int DDL_FORCE = 24;
    public static final int DDL_ALTER = 25;
    public static final int DDL_SCHEMA = 26;
    // NLS
    public static final int NLS_LANG = 27;
    public static final int NLS_TERR = 28;
    public static final int NLS_CHAR = 29;
    public static final int NLS_SORT = 30;
    public static final int NLS_CAL = 31;
    public static final int NLS_DATE_LANG = 32;
    public static final int NLS_DATE_FORM = 33;
    // Advanced
    public static final int ARRAYFETCHSIZE = 34;
    public static final int NULLDISPLAY = 35;
    public static final int NULLCOLOR = 36;
    public static final int SINGLE_CLICK_TREE = 37;
    public static final int SEARCH_AUTO_WILDCARD = 38;
    // Main titles
    public static final int DATABASE_INFO = 39;
    public static final int WORKSHEET_INFO = 40;
    public static final int AUTOTRACE_INFO = 41;
    public static final int OBJECTVIEWER_INFO = 42;
    public static final int NLS_INFO = 43;
    public static final int ADVANCED_INFO = 44;
    public static final int TP_INFO = 45;
    /**
     * TP_PATH_LABEL (46) resolves to "Third-party JDBC Driver Path", the caption TPPanel gives its
     * path editor.
     */
    public static final int TP_PATH_LABEL = 46;
    
    public static final int EXT_INFO = 47;
    /**
     * EXT_WARN (48) is a restart notice rather than a caption.
     */
    public static final int EXT_WARN = 48;

    //Create SQL File page
    public static final int SQL_FILE_TITLE = 49;
    public static final int SQL_FILE_TYPE = 50;
    public static final int EXPORT_DIR = 51;
    public static final int EXPORT_PREF = 52;
    // NLS page (NLSInfo)
    public static final int NLS_COMP = 53;
    public static final int NLS_TS_FORM = 54;
    public static final int NLS_TS_TZ_FORM = 55;
    public static final int NLS_DEC_SEP = 56;
    public static final int NLS_GRP_SEP = 57;
    public static final int NLS_CURR = 58;
    public static final int NLS_ISO_CURR = 59;
    public static final int NLS_LENGTH = 60;
    /**
     * NLS_SEP_ERROR (61) is a validation message about the decimal and group separators, not a
     * field label.
     */
    public static final int NLS_SEP_ERROR = 61;
    // User defined extensions page (ExtensionPanel)
    public static final int EXT_TYPE = 62;
    public static final int EXT_LOCATION = 63;
    public static final int EXT_ADD = 64;
    public static final int EXT_REMOVE = 65;
    // PL/SQL compiler page (PlSqlCompilerOptionsPanel)
    public static final int PLSQL_COMPILER_INFO = 66;
    
    

    public static final ArrayResourceBundle getInstance() {
        return resources;
    }

    /**
     * Returns the string at index key; for example, SQLPLUS_BROWSE_TEXT (5) gives "&Browse". Only
     * indexes 0 through 66 have entries in contents.
     */
    public static String getString(int key) {
        return resources.getStringImpl(key);
    }

    public static char getChar(int key) {
        return resources.getCharImpl(key);
    }

    public static Integer getInteger(int key) {
        return resources.getIntegerImpl(key);
    }

    /**
     * Supplies the array that the ArrayResourceBundle get*Impl lookups index into.
     */
    protected Object[] getContents() {
        return contents;
    }

    /**
     * Array for Array Resource Bundle
     */
    private static final Object[] contents = { 
        "&Open a Worksheet on connect", "Max Rows to print in a script", 
        "&Autocommit in SQL Worksheet", 
        "This is the directory used when running a script using the @ syntax.", 
        "Select default path to look for scripts", "&Browse", "&Save Bind variables to disk on exit", 
        "Object &Name", "&Options", "&Cost", "C&ardinality", "Last Output &Rows", 
        "Last CR Buffer &Gets", "Last Elapsed &Time", "Pr&edicates", "&Projection", 
        "Other &XML", "V$MY&STAT", "Automatically Freeze Object Viewer Windows", 
        "The following parameters will affect the generated ddl on SQL tab.", 
        "Show Storage ", "Show Terminator", "Pretty Format", "Show Size Byte Keyword", 
        "Show Force", "Show Constraints as Alter", "Show Schema", "NLS Language", 
        "NLS Territory", "NLS Characterset", "NLS Sort", "NLS Calendar", 
        "NLS Date Language", "NLS Date Format", "Sql Array Fetch Size", 
        "Display Null Value As", "Display Null Using Background Color", 
        "Open Object on Single Click", "Automatically append a '%' to search", 
        "Database", "Worksheet Parameters", "Autotrace Parameters", 
        "ObjectViewer Parameters", "NLS Parameters", "Advanced Parameters", 
        "Third Party JDBC Drivers", "Third-party JDBC Driver Path", 
        "User Defined Extensions", "You must restart product for changes to take affect.",
        "Create SQL File", "SQL File", "Select default path to store export in", "General Export Parameters",
        "NLS Comp", "NLS Timestamp Format", "NLS Timestamp TZ Format", "NLS Decimal Separator",
        "NLS Group Separator", "NLS Currency", "NLS ISO Currency", "NLS Length Semantics",
        "Decimal and group separator must be two different single characters.",
        "Type", "Location", "&Add Row", "&Remove Row", "PL/SQL Compiler" };
}
