/*
 * Supplies the localized menu labels and the compile-for-debug icon path for the PL/SQL compile
 * UI. Each int constant is an index into the contents array. The static getters all read from one
 * bundle that BundleLoader loads under this class's name and class loader.
 */
package oracle.dbtools.raptor.plsql;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

public final class CompileArb extends ArrayResourceBundle {

  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle) BundleLoader.getBundle(CompileArb.class.getName(),
                                                 CompileArb.class.getClassLoader());
  /**
   * These constants are positions in contents, so their values must stay in step with the array
   * order.
   */
  public static final int COMPILE_DEBUG_MENU_LABEL = 0;
  public static final int PROFILE_MENU_LABEL = 1;
  public static final int COMPILE_DEBUG_ICON = 2;

  public static final ArrayResourceBundle getInstance() {
    return resources;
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

  protected Object[] getContents() {
    return contents;
  }

  /**
   * The entries are positional: index 0 and 1 are labels, and index 2 (COMPILE_DEBUG_ICON) is a
   * resource path that getIcon and getImage resolve. The "&" marks the mnemonic letter, which
   * PLSQLController and PLSQLEditorToolbar strip or turn into a key code.
   */
  private static final Object[] contents =
  {
    // LOCALIZE THIS
    "Compile for &Debug", // COMPILE_DEBUG_MENU_LABEL
    "&Profile", // PROFILE_MENU_LABEL
    // END OF MATERIAL TO LOCALIZE
    "/oracle/dbtools/raptor/images/compile_debug.png"
  };

  public static Icon getIcon(int key) {
    return resources.getIconImpl(key);
  }

  public static Image getImage(int key) {
    return resources.getImageImpl(key);
  }
}
