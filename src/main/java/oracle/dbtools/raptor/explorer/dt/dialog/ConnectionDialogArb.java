package oracle.dbtools.raptor.explorer.dt.dialog;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * An arb to provide the ConnectionDialog's strings
 */
public final class ConnectionDialogArb extends ArrayResourceBundle {
    /**
     * Each key is an index into contents below. Keys must stay contiguous from 0 and in the same
     * order as that array, so inserting a string means renumbering every later key.
     */
    public static final int CONNECTION_DIALOG_LIST_HEADER_HOST = 0;
    public static final int CONNECTION_DIALOG_LIST_HEADER_USER = 1;
    public static final int CONNECTION_DIALOG_LIST_HEADER_PORT = 2;
    public static final int CONNECTION_DIALOG_LIST_HEADER_SID = 3;
    public static final int CONNECTION_DIALOG_LIST_HEADER_NAME = 4;
    public static final int CONNECTION_DIALOG_LIST_HEADER_DETAIL= 5;
    public static final int CONNECTION_DIALOG_DETAILS_NAME = 6;
    public static final int CONNECTION_DIALOG_DETAILS_HOST = 7;
    public static final int CONNECTION_DIALOG_DETAILS_PORT = 8;
    public static final int CONNECTION_DIALOG_DETAILS_USER = 9;
    public static final int CONNECTION_DIALOG_DETAILS_PASSWORD = 10; 
    public static final int CONNECTION_DIALOG_DETAILS_SAVE_PASSWORD = 11;
    public static final int CONNECTION_DIALOG_DETAILS_ROLE = 12;
    public static final int CONNECTION_DIALOG_DETAILS_SID = 13;
    public static final int CONNECTION_DIALOG_DETAILS_SERVICE = 14;
    public static final int CONNECTION_DIALOG_DETAILS_URL   =   15;
    public static final int CONNECTION_DIALOG_DETAILS_TABNAME_BASIC = 16;
    public static final int CONNECTION_DIALOG_DETAILS_TABNAME_TNS = 17;
    public static final int CONNECTION_DIALOG_DETAILS_TNSNAME = 18;
    public static final int CONNECTION_DIALOG_DETAILS_SQLNETNAME = 19;
    public static final int CONNECTION_DIALOG_DETAILS_TABNAME_ADVANCED = 20;
    public static final int CONNECTION_DIALOG_BUTTON_CLEAR = 21;
    public static final int CONNECTION_DIALOG_BUTTON_TEST = 22;
    public static final int CONNECTION_DIALOG_BUTTON_CONNECT = 23;
    public static final int CONNECTION_DIALOG_TITLE = 24;
    public static final int CONNECTION_DIALOG_NEW_CONNNAME = 25;
    public static final int CONNECTION_DIALOG_STATUS = 26;
    public static final int CONNECTION_DIALOG_STATUS_SUCCESS = 27;
    public static final int CONNECTION_DIALOG_STATUS_FAILURE = 28;
    public static final int CONNECTION_DIALOG_ERROR_MESSAGE_CONNECTION_NAME_NULL = 29;
    public static final int CONNECTION_DIALOG_BIGFILE_PROMPT_TITLE = 30;
    public final static int CONNECTION_DIALOG_BIGFILE_PROMPT_REMEMBER = 31;
    public final static int CONNECTION_DIALOG_BIGFILE_PROMPT_MESSAGE = 32;
    public final static int CONNECTION_DIALOG_BUTTON_SAVE = 33;
    /**
     * This is the highest key, so contents must hold CONNECTION_TYPE + 1 = 35 entries (0 to 34)
     * for every key to resolve.
     */
    public static final int CONNECTION_TYPE = 34;
    /**
     * Obtain an instace of this arb
     * @return The instance
     */
    public static final ArrayResourceBundle getInstance() {
        // Returns the one shared bundle, which the static field resources loads once with this
        // class's class loader.
        return resources;
    }

    /**
     * Obtain the string value of the given key from the only instance
     * of this arb
     * @param key - key to obtain
     * @return String The resource String
     */
    public static String getString(int key) {
        // Returns the entry at index key in contents. For example, CONNECTION_DIALOG_DETAILS_PORT
        // (8) yields "Po&rt".
        return resources.getStringImpl(key);
    }

    /**
     * Obtain the character value of the given key from the only instance
     * of this arb
     * @param key - key to obtain
     * @return char The resource char
     */
     public static char getChar(int key) {
        // Every entry in contents is a String; turning it into a char is left to getCharImpl.
        return resources.getCharImpl(key);
     }

    /**
    * Obtain the Integer value of the given key from the only instance
    * of this arb
    * @param key - key to obtain
    * @return Integer The resource Integer
    */
    public static Integer getInteger(int key) {
        return resources.getIntegerImpl(key);
    }

    /**
     * Obtain the contents of this arb
     * @return Object[]
     */
    @Override
    protected Object[] getContents() {
      // The position of each string in this array is its key, so reordering it changes every
      // lookup.
      return contents;
    }

    /**
     * The only instance of this arb
     */
    private static final ArrayResourceBundle resources =
                (ArrayResourceBundle)BundleLoader.getBundle(ConnectionDialogArb.class.getName(),
                                                            ConnectionDialogArb.class.getClassLoader());

    /**
     * The string values, indexed by the keys above
     */
    private static final Object[] contents = {
        "Hostname",
        "Username", 
        "Port", 
        "SID / Service name", 
        "Connection Name",        
        "Connection Details",
        "Connection &Name",
        "Hostn&ame",
        "Po&rt",
        "&Username",
        "&Password",
        "Sa&ve Password",
        "Ro&le",
        "S&ID",
        "S&ervice name",
        "Custom JDBC &URL",
        "Basic",
        "TNS",
        "N&etwork Alias",
        "Connect &Identifier",
        "Ad&vanced",
        "&Clear",
        "&Test",
        "C&onnect",
        "New / Select Database Connection",
        "DBConnection", 
        "Status :", 
        "Status : Success",
        "Status : Failure -",
        "Status : Please specify a Connection Name",
        "Confirm TNS file processing.",
        "Remember my decision for this session.",
            "{0}  is about {1} KB long. Do you want to process the file ?",
        "&Save",
        "Connection T&ype"
        
    };

    /**
     * Formats the string with {0} - {3} parameter substitution, if supplied
     * @param key - The key to look up
     * @param params - The parameters
     * @return String The resolved string
     */
    public static String format(int key, Object[] params) {
        // Substitutes params into the pattern at key. Of the strings shown, only
        // CONNECTION_DIALOG_BIGFILE_PROMPT_MESSAGE (32) has placeholders. For example, params
        // {"a.ora", "12"} give "a.ora  is about 12 KB long. Do you want to process the file ?",
        // including the double space.
        return resources.formatImpl(key, params);
    }

    /**
     * Formats the string with {0} parameter substitution, if supplied
     * @param key - The key to look up
     * @param p0
     * @return String The resolved string
     */
    public static String format(int key, Object p0) {
        // Single-argument form, enough for a pattern that uses only {0}.
        return resources.formatImpl(key, p0);
    }

    /**
     * Formats the string with {0}-{1} parameter substitution, if supplied
     * @param key - The key to look up
     * @param p0
     * @param p1
     * @return String The resolved string
     */
    public static String format(int key, Object p0, Object p1) {
        // Two-argument form. It is the one that fills both {0} and {1} of the big-file prompt.
        return resources.formatImpl(key, p0, p1);
    }

    /**
     * Formats the string with {0}-{2} parameter substitution, if supplied
     * @param key - The key to look up
     * @param p0
     * @param p1
     * @param p2
     * @return String The resolved string
     */
    public static String format(int key, Object p0, Object p1, Object p2) {
        // Three-argument form. No string in contents uses {2}.
        return resources.formatImpl(key, p0, p1, p2);
    }
}
