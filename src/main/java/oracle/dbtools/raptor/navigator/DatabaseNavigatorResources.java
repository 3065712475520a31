/*
 * Array resource bundle of navigator strings plus one icon path, indexed by int constants. Each
 * constant is a position in the contents array, so the constants and entries must stay in the same
 * order. Inserting an entry shifts every later key. All static accessors delegate to one bundle
 * instance, loaded under this class's name with its class loader.
 */
package oracle.dbtools.raptor.navigator;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * DatabaseNavigator resources.
 */
public final class DatabaseNavigatorResources
  extends ArrayResourceBundle
{
  /**
   * Loaded once when the class initializes and shared by every static accessor.
   */
  private static final ArrayResourceBundle resources =
    (ArrayResourceBundle)BundleLoader.getBundle(DatabaseNavigatorResources.class.getName(), DatabaseNavigatorResources.class.getClassLoader());

  /**
   * This entry is a resource path, so it is read through getIcon or getImage rather than
   * getString.
   */
  public static final int ICON_FILTER_BUTTON = 0;
  public static final int FILTER_SCHEMAS  = 1;
  public static final int CONNECTIONS_NEW_DB = 2;
  public static final int CONNECTIONS_CBR_CONNECT = 3;
  public static final int CONNECTIONS_CBR_DISCONNECT = 4;
  public static final int MGR_CONFIRM_DEL = 5;
  public static final int MGR_CONFIRM_TITLE = 6;
  
  public static final int NEW_TABLE_MENU = 7;
  public static final int EDIT_TABLE_MENU = 8;
  
  public static final int STANDALONE_NAVIGATOR_LABEL = 9;
  public static final int PACKAGED_NAVIGATOR_LABEL = 10;
  public static final int LOADING_OBJECT_TYPE = 11;
  public static final int LOADING_OBJECTS = 12;
  
  public static final int EXPORT_DDL = 13;
  public static final int EXPORT_DDL_TO_FILE = 14;
  public static final int EXPORT_DDL_TO_WORKSHEET = 15;
  public static final int EXPORT_DDL_TO_CLIPBOARD = 16;
  public static final int EXPORT_DDL_TO_ZIP_FILE = 17;
  
  
  
  
  
  public static final ArrayResourceBundle getInstance()
  {
    return resources;
  }

  public static String getString(int key)
  {
    return resources.getStringImpl(key);
  }

  public static char getChar(int key)
  {
    return resources.getCharImpl(key);
  }

  public static Integer getInteger(int key)
  {
    return resources.getIntegerImpl(key);
  }

  protected Object[] getContents()
  {
    return contents;
  }

  /**
   * From index 5 on, the entries have no marker comments, so only their position ties them to the
   * constants. For example, MGR_CONFIRM_DEL = 5 is the sixth entry, "Are you sure you want to
   * delete connection \"{0}\"?".
   */
  private static final Object[] contents =
  {
    /*
     * Icons.
     */
    /*ICON_FILTER_BUTTON*/
    "/oracle/ide/icons/images/db/filter.png",
    
    /*FILTER_SCHEMAS*/
    "&Apply Filter...",
    
    /*CONNECTIONS_NEW_DB*/
    "New &Database Connection...",
    
	/*CONNECTIONS_CBR_CONNECT*/
    "&Connect",  

	/*CONNECTIONS_CBR_DISCONNECT*/
    "D&isconnect", 
    "Are you sure you want to delete connection \"{0}\"?",
    "Delete Confirmation",
    "New &Table...",
    "&Edit...",
    "&Connections",
    "&Database Navigator",
    "Loading {0}",
    "Loading...",
    "Export DDL",
    "Save to File",
    "Save to Worksheet",
    "Save to Clipboard",
    "Save to Zip File"
  };

  /**
   * Fills numbered placeholders in the entry. For example, format(LOADING_OBJECT_TYPE, "Tables")
   * turns "Loading {0}" into "Loading Tables".
   */
  public static String format(int key, Object[] args)
  {
    return resources.formatImpl(key, args);
  }

  public static String format(int key, Object o0)
  {
    return resources.formatImpl(key, o0);
  }

  public static String format(int key, Object o0, Object o1)
  {
    return resources.formatImpl(key, o0, o1);
  }

  public static String format(int key, Object o0, Object o1, Object o2)
  {
    return resources.formatImpl(key, o0, o1, o2);
  }

  /**
   * Only useful for entries that hold an image path, which here is just ICON_FILTER_BUTTON.
   */
  public static Icon getIcon(int key)
  {
    return resources.getIconImpl(key);
  }

  public static Image getImage(int key)
  {
    return resources.getImageImpl(key);
  }
}
