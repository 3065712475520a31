/*
 * Carries one database object through the AWT data transfer API, with one DataFlavor per object
 * type whose human-presentable name is that type string. The flavors are constants, indexed by
 * type in s_flavors. The constructors only record the object, an optional path and whether a
 * table's or view's children travel with it. getTransferDataFlavors builds its array on first call
 * and keeps it. getTransferData matches a requested flavor's name against the object type, or, for
 * a relation sent with children, against COLUMN, CONSTRAINT or INDEX, and returns the matching
 * child collection.
 */
package oracle.ide.db;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.Relation;
import oracle.javatools.db.Table;
import oracle.javatools.db.View;

public class DBObjectTransferable implements Transferable {
  /**
   * The object handed over; its getType() selects the primary flavor and is compared with
   * requested flavor names.
   */
  private DBObject m_obj;
  /**
   * Optional path to the object; null until getPath stores a one-element array holding only the
   * object.
   */
  private DBObject[] m_path;
  /**
   * When true and the object is a Relation, columns and constraints are also offered, plus indexes
   * for a table.
   */
  private boolean m_incKids;
  private DataFlavor[] m_flavors;

  public DBObjectTransferable(DBObject object) {
    this(object, (DBObject[])null, false);
  }

  public DBObjectTransferable(DBObject object, boolean incKids) {
    this(object, (DBObject[])null, incKids);
  }

  public DBObjectTransferable(DBObject object, DBObject[] path) {
    this(object, path, false);
  }

  public DBObjectTransferable(DBObject obj, DBObject[] path, boolean incKids) {
    m_obj = obj;
    m_path = path;
    m_incKids = incKids;
  }

  public DBObject getDBObject() {
    return m_obj;
  }

  public DBObject[] getPath() {
    // The default path is stored once, so later calls return the same array.
    if (m_path == null) { m_path = new DBObject[] { m_obj }; }
    return m_path;
  }

  public DataFlavor getPrimaryFlavor() {
    // Null when the type string has no entry in s_flavors.
    return getDataFlavor(m_obj.getType());
  }

  public DataFlavor[] getTransferDataFlavors() {
    if (m_flavors == null) {
      // Example: a Table with incKids gives TABLE, COLUMN, CONSTRAINT, INDEX; a View gives VIEW,
      // COLUMN, CONSTRAINT; without incKids a table gives only TABLE.
      if (m_incKids && m_obj instanceof Relation) {
        if (m_obj instanceof Table) {
          m_flavors = new DataFlavor[] {TABLE, COLUMN, CONSTRAINT, INDEX};
        } else if (m_obj instanceof View) {
          m_flavors = new DataFlavor[] {VIEW, COLUMN, CONSTRAINT};
        }
      } else {
        m_flavors = new DataFlavor[] { getDataFlavor(m_obj.getType())};
      }
    }

    return m_flavors;
  }

  public boolean isDataFlavorSupported(DataFlavor flavor) {
    // Tested against the whole FLAVORS list, whatever object this transferable holds.
    return Arrays.asList(FLAVORS).contains(flavor);
  }

  public Object getTransferData(DataFlavor flavor)
    throws java.awt.datatransfer.UnsupportedFlavorException, java.io.IOException {
    // Flavors not held in s_flavors are rejected before any name comparison.
    if (!s_flavors.containsValue(flavor)) {
      throw new UnsupportedFlavorException(flavor);
    }

    // the flavor's human presentable name is the object type; for relations
    // transferred with their children it may also name a child type
    String humanPresentableName = flavor.getHumanPresentableName();
    // A flavor named like the object's own type returns the object itself, for example TABLE for a
    // Table.
    if (ModelUtil.areEqual(humanPresentableName, m_obj.getType())) {
      return m_obj;
    } else if (m_obj instanceof Relation&& m_incKids) {
      if ("COLUMN".equals(humanPresentableName)) {
        return ((Relation)m_obj).getColumns();
      } else if ("CONSTRAINT".equals(humanPresentableName)) {
        return ((Relation)m_obj).getConstraints();
      } else if (m_obj instanceof Table && "INDEX".equals(humanPresentableName)) {
        return ((Table)m_obj).getIndexes();
      }
    }
    return null;
  }

   public static final DataFlavor TABLE = new DataFlavor(DBObjectTransferable.class, "TABLE");
   public static final DataFlavor CONSTRAINT = new DataFlavor(DBObjectTransferable.class, "CONSTRAINT");
   public static final DataFlavor INDEX = new DataFlavor(DBObjectTransferable.class, "INDEX");
   public static final DataFlavor COLUMN = new DataFlavor(DBObjectTransferable.class, "COLUMN");

   public static final DataFlavor VIEW = new DataFlavor(DBObjectTransferable.class, "VIEW");
   public static final DataFlavor TYPE = new DataFlavor(DBObjectTransferable.class, "TYPE");
   public static final DataFlavor PACKAGE = new DataFlavor(DBObjectTransferable.class, "PACKAGE");

   public static final DataFlavor PROCEDURE = new DataFlavor(DBObjectTransferable.class, "PROCEDURE");

   public static final DataFlavor FUNCTION = new DataFlavor(DBObjectTransferable.class, "FUNCTION");
   public static final DataFlavor TRIGGER = new DataFlavor(DBObjectTransferable.class, "TRIGGER");

   public static final DataFlavor SEQUENCE = new DataFlavor(DBObjectTransferable.class, "SEQUENCE");
   public static final DataFlavor SYNONYM = new DataFlavor(DBObjectTransferable.class, "SYNONYM");

   public static final DataFlavor[] FLAVORS = { TABLE,  CONSTRAINT, COLUMN,
                                        INDEX, VIEW,
                                        TYPE, PACKAGE,
                                        PROCEDURE, FUNCTION,
                                        TRIGGER,
                                        SEQUENCE, SYNONYM};

  /**
   * Maps each type string to its flavor so getDataFlavor can look one up from DBObject.getType();
   * the keys equal the flavors' presentable names.
   */
  private static Map s_flavors = new HashMap();
  static
  {
    s_flavors.put("TABLE", TABLE);
    s_flavors.put("COLUMN", COLUMN);
    s_flavors.put("INDEX", INDEX);
    s_flavors.put("CONSTRAINT", CONSTRAINT);
    s_flavors.put("VIEW", VIEW);
    s_flavors.put("TYPE", TYPE);
    s_flavors.put("PACKAGE", PACKAGE);
    s_flavors.put("PROCEDURE", PROCEDURE);
    s_flavors.put("FUNCTION", FUNCTION);
    s_flavors.put("TRIGGER", TRIGGER);
    s_flavors.put("SEQUENCE", SEQUENCE);
    s_flavors.put("SYNONYM", SYNONYM);
  }

  public static DataFlavor getDataFlavor(String type) {
    return (DataFlavor)s_flavors.get(type);
  }

}
