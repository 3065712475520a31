package oracle.ide.db;

import java.awt.Image;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.util.BundleLoader;

/**
 * DBIcons is a class that contains resource bundle keys for icons and images
 * used for the display of Database objects. To access an icon/image in this
 * class, you can call <code>getImage(int key)</code> or
 * <code>getIcon(int key)</code>, where the key is one of the constants
 * specified below <br/>
 * <br/>
 * <b>Note:</b> For the best performance, cache these images or icons in a place
 * where you think the images will be accessed often instead of accessing them
 * every time.
 */
public final class DBIcons extends ArrayResourceBundle
{

  /**
   * The bundle is looked up by this class's own name and class loader, and the result is cast to
   * ArrayResourceBundle, so every accessor below reads the contents array declared at the end of
   * this class.
   */
  private static final ArrayResourceBundle resources = 
    (ArrayResourceBundle)BundleLoader.getBundle(DBIcons.class.getName(),
                                DBIcons.class.getClassLoader());
                                
   /** add16.png */   public static final int  ADD_BUTTON = 0;

   /** delete.png */   public static final int  DELETE_BUTTON = 1;

   /** commit.png */   public static final int  COMMIT_BUTTON = 2;

   /** rollback.png */   public static final int  ROLLBACK_BUTTON = 3;

   /** database_header.png */   public static final int  DATABASE_HEADER = 4;

   /** filter.png */   public static final int  FILTER = 5;

   /** filter_overlay.png */   public static final int  FILTER_OVERLAY = 6;

   /** dbconn.png */   public static final int  DB_CONNECTION = 7;

   /** explain.png */   public static final int  EXPLAIN = 8;

   /** history.png */   public static final int  HISTORY = 9;

   /** sqlFile.png */   public static final int  SQL = 10;


   /** column.png */   public static final int  COLUMN = 11;

   /** constraints.png */   public static final int  CONSTRAINTS = 12;

   /** link.png */   public static final int  DATABASE_LINK = 13;

   /** domain.png */   public static final int  DOMAIN = 14;

   /** foreignkey.png */   public static final int  FOREIGN_KEY = 15;

   /** garbg.png */   public static final int  RECYCLED = 16;

   /** index.png */   public static final int  INDEX = 17;

   /** class.png */   public static final int  JAVA_CLASS = 18;

   /** filenode.png */   public static final int  JAVA_RESOURCE = 19;

   /** key.png */   public static final int  KEY = 20;

   /** plsql_func.png */   public static final int  FUNCTION = 21;

   /** plsql_package.png */   public static final int  PACKAGE = 22;

   /** plsql_proc.png */   public static final int  PROCEDURE = 23;

   /** relation_usage.png */   public static final int  RELATION_USAGE = 24;

   /** schema_folder.png */   public static final int  SCHEMA = 25;

   /** sequence.png */   public static final int  SEQUENCE = 26;

   /** synonym.png */   public static final int  SYNONYM = 27;

   /** publicsynonym.png */   public static final int  SYNONYM_PUBLIC = 28;

   /** table.png */   public static final int  TABLE = 29;

   /** trigger.png */   public static final int  TRIGGER = 30;

   /** user.png */   public static final int  USER = 31;

   /** view.png */   public static final int  VIEW = 32;

   /** filenode.png */   public static final int  XML_SCHEMA = 33;

   /** index.png */   public static final int  INDEXTYPE = 34;

  /**
   * For the best performance, cache the result in a place where you think the
   * Icon will be accessed often instead of calling this method every time you
   * need to access the resource.
   * @param key the key of the resource
   * @return the Icon resource
   * @see #getImage(int)
   */
  public static Icon getIcon(int key) {
    // key is a position in contents, valid from 0 to 34 for the constants declared here.
    return resources.getIconImpl(key);
  }

  /**
   * For the best performance, cache the result in a place where you think the
   * Image will be accessed often instead of calling this method every time you
   * need to access the resource.
   * @param key the key of the resource
   * @return the Image resource
   * @see #getIcon(int)
   */
  public static Image getImage(int key) {
    return resources.getImageImpl(key);
  }

  /**
   * Exposes the shared bundle itself, so callers can hold it together with a key and resolve the
   * icon later.
   */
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

  /**
   * Returns the one static array, so every lookup through this bundle sees the same entries in the
   * same order.
   */
  protected Object[] getContents() {
    return contents;
  }

  /**
   * Order is the contract: the position of each path is its public key. Add new icons only at the
   * end with the next constant, because inserting or removing an entry shifts every later key.
   * Entries 18, 19 and 33 come from the general images folder, not the db folder.
   */
  private static final Object[] contents = {
      /** 0 'add16.png' */"/oracle/ide/icons/images/db/add16.png",
          /** 1 'delete.png' */"/oracle/ide/icons/images/db/delete.png",
          /** 2 'commit.png' */
          "/oracle/ide/icons/images/db/commit.png",
          /** 3 'rollback.png' */
          "/oracle/ide/icons/images/db/rollback.png",
          /** 4 'database_header.png' */
          "/oracle/ide/icons/images/db/database_header.png",
          /** 5 'filter.png' */
          "/oracle/ide/icons/images/db/filter.png",
          /** 6 'filter_overlay.png' */
          "/oracle/ide/icons/images/db/filter_overlay.png",
          /** 7 'dbconn.png' */
          "/oracle/ide/icons/images/db/dbconn.png",
          /** 8 'explain.png' */
          "/oracle/ide/icons/images/db/explain.png",
          /** 9 'history.png' */
          "/oracle/ide/icons/images/db/history.png",
          /** 10 'sqlFile.png' */
          "/oracle/ide/icons/images/db/sqlFile.png",

          /** 11 'column.png' */
          "/oracle/ide/icons/images/db/column.png",
          /** 12 'constraints.png' */
          "/oracle/ide/icons/images/db/constraints.png",
          /** 13 'link.png' */
          "/oracle/ide/icons/images/db/link.png",
          /** 14 'domain.png' */
          "/oracle/ide/icons/images/db/domain.png",
          /** 15 'foreignkey.png' */
          "/oracle/ide/icons/images/db/foreignkey.png",
          /** 16 'garbg.png' */
          "/oracle/ide/icons/images/db/garbg.png",
          /** 17 'index.png' */
          "/oracle/ide/icons/images/db/index.png",
          /** 18 'class.png' */
          "/oracle/ide/icons/images/class.png",
          /** 19 'filenode.png' */
          "/oracle/ide/icons/images/filenode.png",
          /** 20 'key.png' */
          "/oracle/ide/icons/images/db/key.png",
          /** 21 'plsql_func.png' */
          "/oracle/ide/icons/images/db/plsql_func.png",
          /** 22 'plsql_package.png' */
          "/oracle/ide/icons/images/db/plsql_package.png",
          /** 23 'plsql_proc.png' */
          "/oracle/ide/icons/images/db/plsql_proc.png",
          /** 24 'relation_usage.png' */
          "/oracle/ide/icons/images/db/relation_usage.png",
          /** 25 'schema_folder.png' */
          "/oracle/ide/icons/images/db/schema_folder.png",
          /** 26 'sequence.png' */
          "/oracle/ide/icons/images/db/sequence.png",
          /** 27 'synonym.png' */
          "/oracle/ide/icons/images/db/synonym.png",
          /** 28 'publicsynonym.png' */
          "/oracle/ide/icons/images/db/publicsynonym.png",
          /** 29 'table.png' */
          "/oracle/ide/icons/images/db/table.png",
          /** 30 'trigger.png' */
          "/oracle/ide/icons/images/db/trigger.png",
          /** 31 'user.png' */
          "/oracle/ide/icons/images/db/user.png",
          /** 32 'view.png' */
          "/oracle/ide/icons/images/db/view.png",
          /** 33 'filenode.png' */
          "/oracle/ide/icons/images/filenode.png",
          /** 34 'index.png' */
          "/oracle/ide/icons/images/db/index.png" };

}
