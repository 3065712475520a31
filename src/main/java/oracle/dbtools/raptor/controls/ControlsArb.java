/*
 * Localized strings for these controls, kept as an array resource bundle. Each int constant is the
 * index of its text in contents, so the order of contents must match the constants 0 through 13.
 * The bundle is loaded once through BundleLoader by this class's name and class loader, and every
 * static getter and format method delegates to that single instance.
 */
package oracle.dbtools.raptor.controls;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class ControlsArb
  extends ArrayResourceBundle
{
  private static final ArrayResourceBundle resources = (ArrayResourceBundle) BundleLoader.getBundle( ControlsArb.class.getName(),
                                                                                                     ControlsArb.class.getClassLoader() );
  /**
   * Positions in contents; a new string needs an entry appended at the end and a constant with the
   * next number.
   */
  public static final int RESULTSET_EDIT_VALUE_TITLE = 0;
  public static final int RESULTSET_EDIT_VALUE = 1;
  public static final int COUNT_ROWS_MENUITEM = 2;
  public static final int COUNT_ROWS_DIALOG_TITLE = 3;
  public static final int COUNT_ALL_ROWS_LABEL = 4;
  public static final int COUNT_FILTERED_ROWS_LABEL = 5;
  public static final int MESSAGE_CONNECTION_PROMPT = 6;
  public static final int LABEL_CONNECTION = 7;
  public static final int BUTTON_NEW = 8;
  public static final int BUTTON_EDIT = 9;
  public static final int LABEL_USERNAME = 10;
  public static final int LABEL_DRIVER = 11;
  public static final int LABEL_URL = 12;
  public static final int TITLE_CONNECTION = 13;

  public static final ArrayResourceBundle getInstance() {
    return resources;
  }
  
  public static String getString(int id) {
    return resources.getStringImpl(id);
  }
  
  public static char getChar(int id) {
    return resources.getCharImpl(id);
  }
  
  public static Integer getInteger(int id) {
    return resources.getIntegerImpl(id);
  }
  
  protected Object[] getContents() {
    return contents;
  }
  
  /**
   * Entries are positional and must stay in step with the constants above; {0} marks where a
   * format argument goes.
   */
  private static final Object[] contents = {
    "Edit Value",
    "&Value:",
    "Count Rows",
    "Row Count",
    "{0} Rows.",
    "{0} Rows (with filter applied).",
    "Select the connection you wish to use from the list or create a new connection.",
    "&Connection",
    "Ne&w...",
    "&Edit...",
    "User Name:",
    "Driver:",
    "Connect String:",
    "Select Connection",
  };
  
  /**
   * Fills the placeholders of the entry at id; e.g. format(COUNT_ALL_ROWS_LABEL, 42) turns "{0}
   * Rows." into "42 Rows.".
   */
  public static String format(int id, Object[] objects) {
    return resources.formatImpl(id, objects);
  }
  
  public static String format(int id, Object object) {
    return resources.formatImpl(id, object);
  }
  
  public static String format(int id, Object object1, Object object2) {
    return resources.formatImpl(id, object1, object2);
  }
  
  public static String format(int id, Object object1, Object object2, Object object3) {
    return resources.formatImpl(id, object1, object2, object3);
  }
}
