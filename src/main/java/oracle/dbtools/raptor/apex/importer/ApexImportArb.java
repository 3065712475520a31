/*
 * Holds the wizard's display strings as one array indexed by the int constants below, so each
 * constant is the position of its text in contents. The static resources bundle is loaded once,
 * when the class initializes, through BundleLoader using this class's name and class loader. Every
 * static getter forwards its key to the matching Impl method on that bundle, and getContents hands
 * the array to the ArrayResourceBundle machinery.
 */
package oracle.dbtools.raptor.apex.importer;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * Immutable bundle for a single logical context.
 */
public final class ApexImportArb extends ArrayResourceBundle {
    
  /**
   * Shared by all static getters; the constants below run from 0 to 49, matching the 50 entries of
   * contents.
   */
  private static final ArrayResourceBundle resources = 
        (ArrayResourceBundle)BundleLoader.getBundle(ApexImportArb.class.getName(),
                                                    ApexImportArb.class.getClassLoader());

  /**
   * Each constant equals its string's position in contents: IMPORT_TITLE 0 selects "Import
   * Application Express Application", and APPLICATION_DROPPED 49 selects the last entry. Adding a
   * message means appending its text and a constant with the next number; inserting text in the
   * middle shifts every later key.
   */
  public static final int IMPORT_TITLE = 0;
  public static final int FILE_TITLE = 1;
  public static final int ID_TITLE = 2;
  public static final int FINISH_TITLE = 3;
  public static final int FILE_TEXT = 4;
  public static final int IMPORT_FILE_PROMPT = 5;
  public static final int IMPORT_FILE_BROWSE = 6;
  public static final int PARSE_AS = 7;
  public static final int RUN_OPTIONS = 8;  
  public static final int ID_OPTIONS = 9;
  public static final int FILE_REQUIRED = 10;
  public static final int NEW_ID = 11;
  public static final int AUTO_NEW_ID = 12;
  public static final int CUSTOM_ID = 13;
  public static final int FILE_NOT_FOUND = 14;
  public static final int APEX_IMPORT_CMD = 15;
  /**
   * Unlike the others, entry 16 is an image file name rather than display text; getIcon and
   * getImage take keys like this one.
   */
  public static final int WIZ_IMAGE = 16;
  public static final int APP_NAME = 17;
  public static final int ALIAS_NAME = 18;
  public static final int FILE_NOT_VALID = 19;
  public static final int OVERWRITE_ID = 20; 
  public static final int CURRENT_APPLICATION = 21;
  public static final int ID_UNAVAIL = 22;
  public static final int INVALID_ID = 23;
  public static final int OVERWRITE_MUST_BE_CHECKED = 24;
  public static final int REVIEW_FILE = 25;
  public static final int DEPLOY_TO = 26;
  public static final int DEPLOY_TO_CONN = 27;
  public static final int DEPLOY_TITLE = 28;
  public static final int DEPLOY_WIZ_TITLE = 29;
  public static final int WORKSPACE_PROMPT = 30;
  public static final int EXPORTING = 31;
  public static final int ALIAS_IN_USE = 32;
  /**
   * Shown by the deploy page when the selected connection has no APEX_RELEASE object.
   */
  public static final int APEX_301_REQUIRED = 33;
  public static final int DEPLOY_TO_NO_CONN = 34;
  public static final int CONN_PROMPT = 35;
  public static final int COMPLETE = 36;
  public static final int COMPLETE_TITLE = 37;
  public static final int STATUS_NOT_SUPPORTED = 38;
  public static final int NO_WORKSPACE = 39;
  public static final int CONTAINS_INSTALL_SCRIPT = 40;
  /**
   * Entry 41 is also compared against the "SCRIPT.RUN" wizard value in the final page, so changing
   * this text changes which choice triggers the install script run.
   */
  public static final int RUN_INSTALL = 41;
  public static final int CONTAINS_CONDITIONAL_INSTALL_SCRIPT = 42;
  public static final int CONTAINS_UNINSTALL_SCRIPT = 43;
  public static final int RUN_UNINSTALL = 44;
  public static final int CONTAINS_CONDITIONAL_UNINSTALL_SCRIPT = 45;
  public static final int INSTALL_SCRIPT = 46;
  public static final int RUNNING_INSTALL = 47;
  public static final int CONFIRM_DROP_APPLICATION = 48;
  public static final int APPLICATION_DROPPED = 49;
  
    /**
     * Returns the shared bundle itself, for callers that need the ArrayResourceBundle API
     * directly.
     */
    public static final ArrayResourceBundle getInstance() {
      return resources;
    }
  
    /**
     * Looks the key up in the loaded bundle; for example getString(DEPLOY_TITLE), key 28, gives
     * "Deploy to Connection".
     */
    public static String getString(int message) {
      return resources.getStringImpl(message);
    }

    public static char getChar(int message) {
      return resources.getCharImpl(message);
    }

    public static Integer getInteger(int message) {
      return resources.getIntegerImpl(message);
    }

    /**
     * Supplies the array that backs this bundle's lookups.
     */
    protected Object[] getContents() {
      return contents;
    }
  
    /**
     * Order matters: position i must hold the text for the constant whose value is i, and
     * positions 26 and 29 share the same text under different keys.
     */
    private static final Object[] contents =
        new Object[] { "Import Application Express Application", 
                       "Specify File to Import",
                       "Choose Import Options",
                       "Import Summary",
                       "Select the file to import.",
                       "Import File",
                       "Browse...",
                       "Parse As Schema:",
                       "Build Status:",
                       "Application ID:",
                       "File is required.",
                       "New Application ID:",
                       "Auto Assign Application ID",
                       "Specify New ID",
                       "File not found.",
                       "Import Application",
                       "apex_import.png",
                       "Application Name:",
                       "Application Alias:",
                       "Not a valid Application Express Export",
                       "Overwrite",
                       "ID Currently Used by:",
                       "ID Unavailable",
                       "Specified ID is not available.",
                       "Overwrite must be checked to overwrite an existing application.",
                       "New Import File:",
                       "Deploy Application",
                       "Choose Connection to Deploy Application:",
                       "Deploy to Connection",
                       "Deploy Application",
                       "Workspace:",
                       "Exporting Application",
                       "Alias in use",
                       "Application Express 3.0.1 or higher required",
                       "No Connection specified",
                       "Connection:",
                       "Application Imported Sucessfully",
				               "Sucess",
                       "This Application Status is not supported",
                       "No Workspace found",
                       "Application contains an install script.",
                       "Run Install Script",
                       "Application contains a conditional install script.",
                       "Application contains an uninstall script.",
                       "Run Uninstall Script?",
                       "Application contains a conditional uninstall script.",
                       "Install Script:",
                       "Running Install Script",
                       "Confirm drop for application.",
                       "Application Dropped"
                     };
  
    public static Icon getIcon(int key) {
      return resources.getIconImpl(key);
    }

    public static Image getImage(int key) {
      return resources.getImageImpl(key);
    }
}
