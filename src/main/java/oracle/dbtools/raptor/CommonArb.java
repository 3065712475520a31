/*
 * Supplies indexed UI strings and image paths: each int constant below is an index into contents,
 * and the static helpers look values up through one bundle loaded when the class initializes.
 * Callers pass a constant to a static method, such as getString(ERROR_CONNECTING), rather than
 * creating instances.
 */
package oracle.dbtools.raptor;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class CommonArb extends ArrayResourceBundle {
    private static final ArrayResourceBundle resources;
    static {
        // Fetched once, during static initialization, by this class's name through its own class
        // loader; every static helper reads through it.
        resources = (ArrayResourceBundle)BundleLoader.getBundle(CommonArb.class.getName(), CommonArb.class.getClassLoader());
    }

    public static final ArrayResourceBundle getInstance() {
        return resources;
    }

    public CommonArb() {
        super();
    }

    /**
     * Returns the shared array itself, whose positions must line up with the index constants.
     */
    protected Object[] getContents() {
        return contents;
    }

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
     * The format overloads fill numbered placeholders with their arguments:
     * format(SQL_EXCEPTION_MSG, message, code) puts message at {0} and code at {1}.
     */
    public static String format(int key, Object arg) {
        return resources.formatImpl(key,arg);
    }

    public static String format(int key, Object arg1, Object arg2) {
        return resources.formatImpl(key,arg1,arg2);
    }

    public static String format(int key, Object arg1, Object arg2,Object arg3) {
        return resources.formatImpl(key,arg1,arg2,arg3);
    }

    public static String format(int key, Object[] args) {
        return resources.formatImpl(key,args);
    }

    /**
     * getIcon and getImage take the index of an entry that holds a resource path, such as
     * SQLWORKSHEET_ICON or AUTOTRACE_ICON.
     */
    public static Icon getIcon(int key) {
        return resources.getIconImpl(key);
    }

    public static Image getImage(int key) {
        return resources.getImageImpl(key);
    }

    public static char getMnemonic(int key) {
        return resources.getMnemonicImpl(key);
    }

    /**
     * The constants run from 0 to 14 without gaps; a new one takes the next number, and its value
     * must be appended at the same position in contents.
     */
    public static final int SQLWORKSHEET_ICON = 0;
    public static final int UNIQUE_LIST_AVAILABLE = 1;
    public static final int UNIQUE_LIST_SELECTED = 2;
    public static final int SQL_EXCEPTION_BUTTON_BACK = 3;
    public static final int SQL_EXCEPTION_BUTTON_NEXT = 4;
    public static final int SQL_EXCEPTION_MSG = 5;
    public static final int SQL_EXCEPTION_UNKNOWN_MSG = 6;
    public static final int CONN_NAVIGATOR_TOOLBAR = 7;
    public static final int CONN_NAVIGATOR_TOOLBAR_MNEMONIC = 8;
    public static final int NAVIGATOR_TOOLBAR_ICON = 9;
    public static final int EXCEL_EXTENSION_ERROR = 10;
    public static final int EXCEL_EXTENSION_TITLE = 11;
    public static final int AUTOTRACE_ICON = 12;
    public static final int QB_CANVAS_TIP = 13;
    public static final int ERROR_CONNECTING = 14;
    /**
     * Entry order is lookup order: the comment above each value names the constant whose index it
     * fills, so moving an entry returns the wrong text for every shifted key.
     */
    private static final Object[] contents =
    {
      // SQLWORKSHEET_ICON
      "images/sqlworksheet.png",
      // UNIQUE_LIST_AVAILABLE,
      "A&vailable Columns",
      // UNIQUE_LIST_SELECTED,
      "&Selected Columns",
      // SQL_EXCEPTION_BUTTON_BACK,
      "< &Back",
      // SQL_EXCEPTION_BUTTON_NEXT,
      "&Next >",
      // SQL_EXCEPTION_MSG,
      "An error was encountered performing the requested operation:\n\n{0}\nVendor code {1}",
      // SQL_EXCEPTION_UNKNOWN_MSG,
      "An unknown error was encountered performing the operation.",
      // CONN_NAVIGATOR_TOOLBAR,
      "Connection Navigator",
      // CONN_NAVIGATOR_TOOLBAR_MNEMONIC,
      "C",
      // NAVIGATOR_TOOLBAR_ICON,
      "",
      // EXCEL_EXTENSION_ERROR,
      "Choose a file with an xls extension",
      // EXCEL_EXTENSION_TITLE,
      "Excel Extension Error",
      // AUTOTRACE_ICON,
      "/oracle/dbtools/raptor/images/autotrace.png",
      // QB_CANVAS_TIP,
      "Drag tables to the canvas to begin.",
          // ERROR_CONNECTING,
          "Error Connecting",
    };
}
