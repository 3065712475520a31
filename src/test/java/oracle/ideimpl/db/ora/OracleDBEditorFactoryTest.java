/*
 * Tests the Oracle editor factory in two ways: its registration, with lookups by provider type and
 * object type, and whole create and edit dialogs run against the H2-backed test database reached
 * through an Oracle thin URL. The class extends OracleDBEditorFactory so it can call the factory's
 * createNamespace and getPanelLibrary. runDialog drives a dialog's pages as the launcher does:
 * build the namespace, enter the main panel, then leave it forward. The results are then read back
 * from the data dictionary views with catalog.
 */
package oracle.ideimpl.db.ora;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import oracle.ide.db.UIArb;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.db.panels.PanelLibrary;
import oracle.ide.panels.Navigable;
import oracle.ide.panels.Traversable;
import oracle.ide.panels.TraversableContext;
import oracle.ide.util.Namespace;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBObjectProviderAdapter;
import oracle.javatools.db.DatabaseFactory;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Table;
import oracle.javatools.db.ora.OracleDatabase;
import oracle.javatools.db.sql.IndexObject;
import oracle.javatools.db.sql.SimpleSQLFragment;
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
  /**
   * A proxy implementing only the given interface, where every call throws: the registry lookups
   * here need nothing but the provider's type.
   */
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

  /**
   * register is called twice, and the repeated registration must still leave a working lookup.
   * TABLE on an Oracle provider finds this factory with label 39 and nine supported types;
   * INDEXTYPE finds none, and a provider that is not an OracleDatabase gets no factory even for
   * TABLE.
   */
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

  /**
   * Enters and leaves (OK) the pages of a dialog, as the dialog launcher
   * does; the change is made to the dialog's object before its pages show it.
   */
  private void runDialog(PanelLibrary lib, DBObjectProvider db, DBObject obj, boolean edit,
                         Consumer<Table> change)
    throws Exception
  {
    // Create and edit take different navigables, and different verifiers go into the namespace.
    List<Navigable> navs = edit ? lib.getEditNavigables(obj, db) : lib.getCreateNavigables(obj, db);
    Traversable panel = lib.getMainDialogPanel(obj, db, null, navs.toArray(new Navigable[navs.size()]));
    Namespace ns = createNamespace(db, obj, null,
                                   edit ? lib.getEditVerifiers() : lib.getCreateVerifiers(), edit);
    ns.put("PANEL_LIBRARY", lib);
    // The change is made to the namespace's NewObject rather than to obj, and before onEntry, so
    // the pages show it; the cast limits changes to tables.
    if (change != null)
      change.accept((Table)ns.get("NewObject"));
    TraversableContext ctx = new TraversableContext(ns, null, null);
    // Leaving with FORWARD_TRAVERSAL set stands for pressing OK, which is when the object is
    // created or changed in the database.
    panel.onEntry(ctx);
    ctx.setDirection(TraversableContext.FORWARD_TRAVERSAL);
    panel.onExit(ctx);
  }

  /**
   * Gives the column the default usage of the named datatype, as the provider defines it.
   */
  private static Column column(OracleDatabase db, String name, String type)
  {
    Column c = new Column(name);
    c.setDataTypeUsage(db.getDataType(type).createDefaultUsage());
    return c;
  }

  /** The first column of a dictionary query about table T, row by row. */
  private static String catalog(Connection conn, String query) throws Exception
  {
    // query is everything after SELECT; the rows' first column comes back as a list string such as
    // "[ID, NAME, NOTES]", in the order of the query's ORDER BY, if any.
    List<String> rows = new ArrayList<String>();
    ResultSet rs = conn.createStatement().executeQuery("SELECT " + query);
    while (rs.next())
      rows.add(rs.getString(1));
    return rows.toString();
  }

  @Test
  public void tableDialogCreatesAndChangesTheTable() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    final OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("dialogs", conn);
    Schema scott = db.getSchema("SCOTT");
    PanelLibrary lib = getPanelLibrary("TABLE");
    final List<SchemaObject> added = new ArrayList<SchemaObject>();
    // Collects the objects the provider reports as added; the create dialog must report exactly
    // one.
    db.addProviderListener(new DBObjectProviderAdapter()
    {
      public void schemaObjectsAdded(DBObjectProvider p, Schema s, SchemaObject[] objs)
      {
        added.addAll(Arrays.asList(objs));
      }
    });

    // New Table: three columns, a primary key and an index
    Table created = (Table)lib.getObjectForCreate(scott, db, null);
    created.setName("T");
    // The primary key is added to the table before its columns are set, and the index is ascending
    // on NAME. The result is checked in ALL_TAB_COLUMNS, ALL_CONSTRAINTS (type P) and
    // ALL_IND_COLUMNS.
    runDialog(lib, db, created, false, t ->
    {
      Column id = column(db, "ID", "NUMBER");
      t.addColumn(id);
      t.addColumn(column(db, "NAME", "VARCHAR2"));
      t.addColumn(column(db, "NOTES", "VARCHAR2"));
      PKConstraint pk = new PKConstraint();
      pk.setName("T_PK");
      t.addConstraint(pk);
      pk.setColumns(new Column[] { id });
      Index idx = new Index("T_NAME_IDX", t);
      idx.setColumnExpressions(new IndexObject[] { new IndexObject(new SimpleSQLFragment("NAME"), "ASC") });
      t.addIndex(idx);
    });
    assertEquals(1, added.size()); // the navigator adds the new node from this
    String cols = "COLUMN_NAME FROM ALL_TAB_COLUMNS WHERE OWNER = 'SCOTT' AND TABLE_NAME = 'T' ORDER BY COLUMN_ID";
    assertEquals("[ID, NAME, NOTES]", catalog(conn, cols));
    assertEquals("[T_PK]", catalog(conn, "CONSTRAINT_NAME FROM ALL_CONSTRAINTS WHERE OWNER = 'SCOTT' " +
                                         "AND TABLE_NAME = 'T' AND CONSTRAINT_TYPE = 'P'"));
    assertEquals("[NAME]", catalog(conn, "COLUMN_NAME FROM ALL_IND_COLUMNS WHERE INDEX_NAME = 'T_NAME_IDX'"));

    // Edit Table: add a column, rename one, drop one (updateObject)
    Table table = (Table)db.getObject("TABLE", scott, "T");
    // The table is read back from the provider for editing. Renaming NAME to ENAME must carry into
    // the existing index T_NAME_IDX, and dropping NOTES leaves ID, ENAME, SAL in column order.
    runDialog(lib, db, table, true, t ->
    {
      t.addColumn(column(db, "SAL", "NUMBER"));
      t.getColumn("NAME").setName("ENAME");
      t.removeColumn(t.getColumn("NOTES"));
    });
    assertEquals("[ID, ENAME, SAL]", catalog(conn, cols));
    assertEquals("[ENAME]", catalog(conn, "COLUMN_NAME FROM ALL_IND_COLUMNS WHERE INDEX_NAME = 'T_NAME_IDX'"));
  }

  /** Edit Synonym, OK: the page shows the existing target and the synonym keeps it. */
  @Test
  public void synonymDialogKeepsTheTarget() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    // The table and synonym are made with plain SQL before the provider is created; the edit
    // dialog then runs with no change.
    conn.createStatement().execute("CREATE TABLE EMP (ID NUMBER)");
    conn.createStatement().execute("CREATE SYNONYM EMP_SYN FOR SCOTT.EMP");
    OracleDatabase db = (OracleDatabase)DatabaseFactory.findOrCreateDatabase("synonyms", conn);
    DBObject syn = db.getObject("SYNONYM", db.getSchema("SCOTT"), "EMP_SYN");
    runDialog(getPanelLibrary("SYNONYM"), db, syn, true, null);
    assertEquals("[EMP]", catalog(conn, "TABLE_NAME FROM ALL_SYNONYMS WHERE SYNONYM_NAME = 'EMP_SYN'"));
  }
}
