/*
 * Maps object type names to panel libraries and uses them to run create and edit dialogs for
 * database objects. Subclasses register a PanelLibrary class per type; getPanelLibrary
 * instantiates it on first use, runs initializeLibrary on it, and caches the instance in the same
 * map. Create and edit follow the same path: ask the library for navigables and a main panel,
 * build a Namespace holding the provider, the objects, the schema data and the verifiers, then
 * show a TDialogLauncher and return the result of showDialog. Privileges are checked only when the
 * provider is a Database; for any other provider a registered type is enough.
 */
package oracle.ide.db.dialogs;

import java.awt.Dimension;
import java.awt.Frame;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.ide.db.UIArb;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.db.verifiers.Verifier;
import oracle.ide.dialogs.SizeKeeperCallback;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.TDialogLauncher;
import oracle.ide.panels.Traversable;
import oracle.ide.util.IdeUtil;
import oracle.ide.util.Namespace;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * DBEditorFactory implementation.
 */
public class BaseDBEditorFactory
  implements DBEditorFactory {
  /**
   * Per type, holds either a PanelLibrary class not yet instantiated or the cached instance;
   * getPanelLibrary treats any other value as absent.
   */
  private Map<String, Object> m_libraries;
  /**
   * Handed to every verifier through setEditable; set to true at construction and not changed
   * elsewhere in this class.
   */
  private boolean           m_updatable;

  private void initFields() {
    m_libraries = new HashMap<String, Object>();
    m_updatable = true;
  }

  protected BaseDBEditorFactory() {
    initFields();
  }

  /**
   * Returns null for an unregistered type or when instantiation fails; in that case the error is
   * logged and the class stays in the map, so the next call tries again. A successful
   * instantiation replaces the class entry with the instance, so initializeLibrary runs once per
   * instance.
   */
  protected PanelLibrary getPanelLibrary(String type) {
    // Get PanelLibrary, initializing if necessary and caching.
    Object panlib = m_libraries.get(type);
    if (panlib instanceof Class) {
      try {
        // newInstance needs an accessible no-argument constructor; any failure here or in
        // initializeLibrary lands in the catch below.
        PanelLibrary pl = (PanelLibrary)((Class)panlib).newInstance();
        initializeLibrary(pl);
        m_libraries.put(type, pl);
        return pl;
      }
      catch (Exception e) {
        DBUtil.logStackTrace(e);
      }
    }
    else if (panlib instanceof PanelLibrary) {
      return (PanelLibrary)panlib;
    }
    return null;
  }

  /**
   * Hook for subclasses, called once on each newly created library before it is cached.
   */
  protected void initializeLibrary(PanelLibrary lib) { /* noop */ }

  /**
   * Replacing the value of a key that is already present leaves the key set unchanged, so the loop
   * can keep iterating. Always returns true.
   */
  private boolean purgeLibraryCache() {
    // Replace each cached library instance by its class, so that it is
    // instantiated again on next use.
    Iterator<String> iter = m_libraries.keySet().iterator();
    while (iter.hasNext()) {
      String type = iter.next();
      Object panlib = m_libraries.get(type);
      if (panlib instanceof PanelLibrary)
        m_libraries.put(type, panlib.getClass());
    }
    return true;
  }

  /**
   * Registering a type again overwrites its entry and drops any cached instance for that type.
   */
  protected void registerLibrary(String type, Class<? extends PanelLibrary> plClass) {
    m_libraries.put(type, plClass);
  }

  /**
   * The order follows HashMap iteration, so it is not defined.
   */
  public String[] listSupportedTypes() {
    return m_libraries.keySet().toArray(new String[m_libraries.size()]);
  }

  /**
   * True for any registered type, whether or not its library can be instantiated.
   */
  public boolean isCreateSupported(String type) {
    return m_libraries.containsKey(type);
  }

  /**
   * Unregistered types give false. For a Database provider, the result is its CREATE privilege
   * check on the schema.
   */
  public boolean canCreateDBObject(Schema schema, DBObjectProvider prov,
                                   String type) {
    boolean canCreate = false;
    if (m_libraries.containsKey(type)) {
      if (prov instanceof Database)
        canCreate = ((Database)prov).hasPriviledge(type, schema, "CREATE");
      else
        canCreate = true;
    }
    return canCreate;
  }

  public SchemaObject createDBObject(Schema schema, DBObjectProvider prov,
                                     String type) {
    // Passes no default child; the cast assumes the library builds a SchemaObject for this type.
    return (SchemaObject)createDBObject(schema, prov, type, null, true);
  }

  /**
   * Returns the new object only when the create dialog returns true; otherwise, or when the type
   * has no library, returns null. A null schema is replaced by the provider's default schema; if
   * that lookup throws, schema stays null and reaches the library unchanged.
   */
  public DBObject createDBObject(Schema schema, DBObjectProvider prov,
                                 String type, DBObject dflt,
                                 boolean bUseDefaultName) {
    DBObject newobj = null;
    PanelLibrary lib = getPanelLibrary(type);
    if (lib != null) {
      try {
        if (schema == null)
          schema = prov.getDefaultSchema();
      }
      catch (DBException e) { }
      // In create mode the namespace holds this same object under NewObject, not a copy.
      newobj = lib.getObjectForCreate(schema, prov, dflt);
      if (createDBObject(newobj, prov))
        return newobj;
      newobj = null;
    }
    return newobj;
  }

  /**
   * Needs a library for newObject's type, non-null create navigables and a main panel; if any of
   * these is missing, no dialog opens and false is returned.
   */
  public boolean createDBObject(DBObject newObject, DBObjectProvider prov) {
    boolean isCreateSuccessful = false;
    PanelLibrary lib = getPanelLibrary(newObject.getType());
    if (lib != null) {
      List nlist = lib.getCreateNavigables(newObject, prov);
      if (nlist != null) {
        Traversable panel =
          lib.getMainDialogPanel(newObject, prov, null,
                                 (Navigable[])nlist.toArray(new Navigable[nlist.size()]));
        if (panel != null) {
          // bEdit false stores newObject itself under NewObject, with no OriginalObject entry and
          // no default child.
          Namespace ns =
            createNamespace(prov, newObject, null, lib.getCreateVerifiers(), false);
          ns.put("PANEL_LIBRARY", lib);
          isCreateSuccessful =
              launchDialog(ns, lib.getCreateTitle(), panel, lib.getSize());
        }
      }
    }
    return isCreateSuccessful;
  }

  /**
   * Editing needs a library whose getEditNavigables returns non-null for this object; the list is
   * built here only to test it. After that, a Database provider checks MODIFY on the object's
   * schema, and any other provider allows the edit.
   */
  public boolean canEditDBObject(DBObject dbobj, DBObjectProvider prov) {
    boolean canEdit = false;
    String type = dbobj.getType();
    PanelLibrary lib = getPanelLibrary(type);
    boolean hasNavigables =
      (lib != null) ? lib.getEditNavigables(dbobj, prov) != null : false;
    if (hasNavigables) {
      if (prov instanceof Database)
        canEdit = ((Database)prov).hasPriviledge(type, DBUtil.getSchema(dbobj), "MODIFY");
      else
        canEdit = true;
    }
    return canEdit;
  }

  /**
   * Final, so the form without a default child always goes through the three-argument overload,
   * which subclasses may override.
   */
  public final boolean editDBObject(DBObject dbobj, DBObjectProvider prov) {
    return editDBObject(dbobj, prov, null);
  }

  /**
   * dflt is a child of dbobj; createNamespace maps it to the matching child in the working copy.
   */
  public boolean editDBObject(DBObject dbobj, DBObjectProvider prov,
                              DBObject dflt) {
    boolean isEditSuccessful = false;
    PanelLibrary lib = getPanelLibrary(dbobj.getType());
    if (lib != null) {
      List<Navigable> nlist = lib.getEditNavigables(dbobj, prov);
      if (nlist != null) {
        Navigable startingNav[] =
          nlist.toArray(new Navigable[nlist.size()]);
        // Find the dialog panel, create a namespace, and launch.
        Traversable panel =
          lib.getMainDialogPanel(dbobj, prov, dflt, startingNav);
        if (panel != null) {
          // bEdit true makes the namespace hold a copy under NewObject and dbobj itself under
          // OriginalObject.
          Namespace ns =
            createNamespace(prov, dbobj, dflt, lib.getEditVerifiers(), true);
          ns.put("PANEL_LIBRARY", lib);
          isEditSuccessful =
              launchDialog(ns, lib.getEditTitle(), panel, lib.getSize());
        }
      }
    }
    return isEditSuccessful;
  }

  /**
   * Null when the type has no library or the library cannot be instantiated.
   */
  public String getCreateLabel(String type) {
    String label = null;
    PanelLibrary lib = getPanelLibrary(type);
    if (lib != null)
      label = lib.getCreateText();
    return label;
  }

  /**
   * Builds the shared state for one dialog. With a null dbobj, only the provider is stored. The
   * possible keys are DBObjectProvider, NewObject, OriginalObject (edit only), DefaultChild,
   * Schema, SchemaList, plus one entry per verifier name.
   */
  protected Namespace createNamespace(DBObjectProvider prov, DBObject dbobj,
                                      DBObject dflt,
                                      Map<String, Class> verfcls,
                                      boolean bEdit) {
    DBObject copy = null;
    Namespace ns = new Namespace();
    ns.put("DBObjectProvider", prov);
    if (dbobj != null) {
      if (bEdit) {
        // Only edit mode makes a working copy, so copy stays null when creating.
        copy = dbobj.copyTo(null, true);
        ns.put("OriginalObject", dbobj);
        ns.put("NewObject", copy);
      }
      else  
        ns.put("NewObject", dbobj);
      // Because copy is set only in edit mode, the default child is dropped when creating; it is
      // also dropped when findChildInCopy returns null.
      if (dflt != null && copy != null) {
        dflt = DBUtil.findChildInCopy(dbobj, copy, dflt);
        if (dflt != null)
          ns.put("DefaultChild", dflt);
      }
  
      // Populate the object's schema and the list of schemas
      try {
        // If fetching the schema or the schema list throws, an error dialog is shown and the
        // namespace is still returned, possibly without Schema or SchemaList.
        Schema sc = DBUtil.getSchema(dbobj);
        ns.put("Schema", sc);
        ns.put("SchemaList", prov.listSchemas());
      }
      catch (DBException e) {
        Throwable cause = e.getCause();
        // A DBException that wraps an SQLException is shown with the SQL error dialog, which
        // reports the SQL error code; otherwise the DBException dialog is used.
        if (cause instanceof SQLException)
          SQLErrorDialog.showErrorDialog(IdeUtil.getMainWindow(),
                                         UIArb.getString(76),
                                         (SQLException)cause);
        else
          DBExceptionDialog.showErrorDialog(IdeUtil.getMainWindow(),
                                            UIArb.getString(76),
                                            e);
      }
  
      // Each class is instantiated anew for every dialog and stored under its map key, even when
      // it is not a Verifier. A class that fails to instantiate or initialize is skipped without a
      // message.
      if (verfcls != null) {
        Iterator<String> verfkeys = verfcls.keySet().iterator();
        while (verfkeys.hasNext()) {
          String name = verfkeys.next();
          Class verfclass = verfcls.get(name);
          try {
            Object verf = verfclass.newInstance();
            if (verf instanceof Verifier) {
              // An object that is not a SchemaObject is mapped through DBUtil.getSchemaObject,
              // since initializeVerifier takes SchemaObjects.
              DBObject virgin =
                  (dbobj instanceof SchemaObject) ? dbobj : DBUtil.getSchemaObject(dbobj);
              Verifier v = (Verifier)verf;
              // In create mode there is no original, so the object being built is passed as the
              // modified object; edit mode passes the original and the copy.
              if (copy == null)
                v.initializeVerifier(prov, null, (SchemaObject)virgin);
              else {
                DBObject modified =
                    (copy instanceof SchemaObject) ? copy : DBUtil.getSchemaObject(copy);
                v.initializeVerifier(prov, (SchemaObject)virgin,
                                     (SchemaObject)modified);
              }
              v.setEditable(m_updatable);
            }
            ns.put(name, verf);
          }
          catch (Exception ignore) {
          }
        }
      }
    } // if dbobj != null
    return ns;
  }

  /**
   * When the library gives no size, a SizeKeeperCallback under the key edit.object supplies it;
   * otherwise the library's size is the initial size. initDialog runs before showDialog, whose
   * result is returned.
   */
  private boolean launchDialog(Namespace ns, String title, Traversable panel, Dimension size) {
    Frame f = IdeUtil.getMainWindow();
    TDialogLauncher tdl = null;
    if (size == null) {
      tdl =
          new TDialogLauncher(f, title, panel, ns, new SizeKeeperCallback("edit.object"));
    }
    else {
      tdl = new TDialogLauncher(f, title, panel, ns);
      tdl.setInitialSize(size);
    }
    tdl.initDialog();
    return tdl.showDialog();
  }
}
