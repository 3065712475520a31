package oracle.ideimpl.db.ora;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.util.List;

import oracle.ide.db.UIArb;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The object dialogs: the navigator offers "New &lt;type&gt;..." only when an
 * editor factory is registered for the connection's provider; the pages of
 * a dialog, entered and left as the dialog does, create or change the
 * object in the database.
 */
public class OracleDBEditorFactoryTest extends OracleDBEditorFactory
{
  private static Object provider(Class<?> type)
  {
    return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type },
      new InvocationHandler()
      {
        public Object invoke(Object proxy, Method m, Object[] args)
        {
          throw new UnsupportedOperationException(m.getName());
        }
      });
  }

  @Test
  public void registeredForOracleDatabasesOnly()
  {
    OracleDBEditorFactory.register();
    OracleDBEditorFactory.register();
    DBObjectProvider oracle = (DBObjectProvider)provider(OracleDatabase.class);
    DBEditorFactory factory = DBEditorFactoryRegistry.getCreateFactory(oracle, "TABLE");
    assertTrue(factory instanceof OracleDBEditorFactory);
    assertEquals(UIArb.getString(39), factory.getCreateLabel("TABLE"));
    assertEquals(9, factory.listSupportedTypes().length);
    assertNull(DBEditorFactoryRegistry.getCreateFactory(oracle, "INDEXTYPE"));
    DBObjectProvider other = (DBObjectProvider)provider(DBObjectProvider.class);
    assertNull(DBEditorFactoryRegistry.getCreateFactory(other, "TABLE"));
  }

  /** Enters and leaves (OK) the pages of a dialog, as the dialog launcher does. */
  private void runDialog(PanelLibrary lib, DBObjectProvider db, DBObject obj, boolean edit)
    throws Exception
  {
    List<Navigable> navs = edit ? lib.getEditNavigables(obj, db) : lib.getCreateNavigables(obj, db);
    Traversable panel = lib.getMainDialogPanel(obj, db, null, navs.toArray(new Navigable[navs.size()]));
    Namespace ns = createNamespace(db, obj, null,
                                   edit ? lib.getEditVerifiers() : lib.getCreateVerifiers(), edit);
    ns.put("PANEL_LIBRARY", lib);
    TraversableContext ctx = new TraversableContext(ns, null, null);
    panel.onEntry(ctx);
    ctx.setDirection(TraversableContext.FORWARD_TRAVERSAL);
    if (edit)
    {
      // a change outside the page that is shown (the columns page)
      ((Table)ns.get("NewObject")).setProperty("Comment", "edited");
    }
    panel.onExit(ctx);
  }

  @Test
  public void tableDialogCreatesAndChangesTheTable() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("dialogs", conn);
    Schema scott = db.getSchema("SCOTT");
    PanelLibrary lib = getPanelLibrary("TABLE");

    DBObject created = lib.getObjectForCreate(scott, db, null);
    runDialog(lib, db, created, false);
    Table table = (Table)db.getObject("TABLE", scott, created.getName());
    assertNotNull(table);
    assertEquals(1, table.getColumns().length);

    runDialog(lib, db, table, true);
    table = (Table)db.getObject("TABLE", scott, created.getName());
    assertEquals("edited", table.getProperty("Comment"));
  }
}
