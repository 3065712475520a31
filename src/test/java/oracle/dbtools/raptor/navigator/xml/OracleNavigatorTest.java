/*
 * Builds connection navxml to a new database with two tables, an index, a view, a sequence and a
 * second user's table, then checks the tree that the descriptor-driven ObjectFactory makes for it.
 * setUp gives DBConfig settings if it has none, feeds the manifest's hook element to a
 * NavigatorHook, and only then registers the connection and gets the factory that all tests share.
 * names reduces items to one property. It sorts the values except for child items, so most
 * expected lists are alphabetical while columns keep table order.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.SearchForObjects;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;
import oracle.jdeveloper.cm.ConnectionManager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The Oracle navigator descriptor, registered in META-INF/extension.xml, drives the tree of a
 * connection to the stand-in database: type folders of the user's schema, their objects, an
 * object's child items, the other users, a folder filter, the look-up of objects by name; and
 * the object search (SearchForObjects, behind DBObjectSearch) finds objects by name and regex.
 */
public class OracleNavigatorTest
{
  private static final String NS = "http://xmlns.oracle.com/sqldeveloper/sqldev-navigator";

  private static ObjectFactory s_factory;

  @BeforeClass
  public static void setUp() throws Exception
  {
    // feedHookFromManifest comes after this, so the settings exist when the hook reads user
    // descriptors.
    if (DBConfig.getInstance() == null)
    {
      // what the addin does at start: the settings the hook reads user descriptors from
      ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
    }
    feedHookFromManifest();
    // a saved connection "navxml", as the connection dialog makes it (in a settings folder of its own)
    System.setProperty("ide.system.dir", java.nio.file.Files.createTempDirectory("ide").toString());
    String url = TestDatabase.get().newUrl();
    // The direct connect with the password checks the new database before it is saved as navxml.
    TestDatabase.connect(url, "scott", "tiger").close();
    ConnectionManager.getInstance().setConnectionTypesProperties("/oracle/dbtools/raptor/conntypes/RaptorConnectionTypes.properties");
    TestConnections.register("navxml", url, "scott", "tiger");
    Connection conn = Connections.getInstance().getConnection("navxml");
    Statement st = conn.createStatement();
    st.execute("create table dept (deptno number(2) constraint pk_dept primary key, dname varchar2(14))");
    // EMP gets the named constraints PK_EMP and FK_DEPTNO that the tree test expects under it.
    st.execute("create table emp (empno number(4) constraint pk_emp primary key, ename varchar2(10), " +
               "deptno number(2) constraint fk_deptno references dept)");
    st.execute("create index emp_ename_ix on emp (ename)");
    st.execute("create view emp_v as select empno, ename from emp");
    st.execute("create sequence emp_seq");
    // HR gives the user list a second schema, and a table to find outside SCOTT.
    st.execute("create user hr identified by hr");
    st.execute("create table hr.regions (region_id number primary key)");
    st.close();
    // Made once and shared; each test builds its folders afresh from it.
    s_factory = ObjectFactory.getFactory("navxml", conn);
  }

  @AfterClass
  public static void tearDown() throws Exception
  {
    // Closes the open connection by name and then drops the saved descriptor, so navxml does not
    // remain registered.
    Connections.getInstance().closeConnection("navxml");
    ConnectionManager.getInstance().removeConnectionDescriptor("navxml");
  }

  /**
   * As the launcher does: the manifest's sqldev-navigator-hook element goes to a NavigatorHook.
   * The hook's descriptors load on first use; when another test of this JVM used the navigator
   * before with none, the descriptor the manifest names is registered as a user's would be.
   */
  private static void feedHookFromManifest() throws Exception
  {
    DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
    // getElementsByTagNameNS below matches on the NS namespace, which needs a namespace-aware
    // parser.
    dbf.setNamespaceAware(true);
    InputStream in = OracleNavigatorTest.class.getResourceAsStream("/META-INF/extension.xml");
    Document manifest = dbf.newDocumentBuilder().parse(in);
    in.close();
    final List<ElementVisitor> visitors = new ArrayList<ElementVisitor>();
    // The start context names the hook element and gives no attributes. The hook's one expected
    // registerChildVisitor call must be for the descriptor element, and its visitor is kept to
    // receive each descriptor path.
    new NavigatorHook().start(new ElementStartContext()
    {
      public ElementName getElementName()
      {
        return NavigatorHook.ELEMENT_NAME;
      }

      public String getAttributeValue(String name)
      {
        return null;
      }

      public void registerChildVisitor(ElementName name, ElementVisitor visitor)
      {
        assertEquals(new ElementName(NS, "descriptor"), name);
        visitors.add(visitor);
      }
    });
    NodeList descriptors = manifest.getElementsByTagNameNS(NS, "descriptor");
    for (int i = 0; i < descriptors.getLength(); i++)
    {
      final String path = ((Element)descriptors.item(i)).getTextContent().trim();
      // The end context hands the visitor the element's trimmed text, the descriptor's resource
      // path, as on the close of that element.
      visitors.get(0).end(new ElementEndContext()
      {
        public ElementName getElementName()
        {
          return new ElementName(NS, "descriptor");
        }

        public String getText()
        {
          return path;
        }
      });
      // If the Oracle type is still unknown after the visitor (descriptors loaded earlier in this
      // JVM without it), the path is registered directly as a resource URL.
      if (NavigatorHook.getConnectionType("Oracle") == null)
        NavigatorHook.registerDescriptor(NavigatorHook.class.getResource(path).toString());
    }
    // The manifest must name exactly one descriptor; the loop hands every path to visitors.get(0).
    assertEquals(1, descriptors.getLength());
  }

  @Test
  public void schemaTreeComesFromTheDescriptor() throws Exception
  {
    assertTrue(s_factory instanceof XmlObjectFactory);
    assertTrue(s_factory.getConnectionTypeDescriptor().getImpl().isOracle());
    assertNotNull(s_factory.getConnectionTypeDescriptor().getIcon());

    DBSchemaInstance schema = s_factory.createSchemaInstance(s_factory.getSchema());
    List<String> labels = new ArrayList<String>();
    DBFolderInstance tables = null;
    DBFolderInstance views = null;
    DBFolderInstance sequences = null;
    // Records each folder's label, checks that it has an icon, and keeps the Tables, Views and
    // Sequences folders for the object checks.
    for (DBFolderInstance folder : schema.listTypeFolders())
    {
      DatabaseFolder desc = (DatabaseFolder)folder.getDescriptor();
      labels.add(desc.getLabel());
      assertNotNull(desc.getLabel(), desc.getIcon());
      if ("TABLE".equals(folder.getType()))
        tables = folder;
      else if ("VIEW".equals(folder.getType()))
        views = folder;
      else if ("SEQUENCE".equals(folder.getType()))
        sequences = folder;
    }
    // The labels are gathered directly, not through names, so this is the descriptor's own folder
    // order.
    assertEquals("[Tables, Views, Indexes, Packages, Procedures, Functions, Triggers, Sequences, Synonyms, " +
                 "Application Express]", labels.toString());

    assertEquals("[DEPT, EMP]", names(tables.listChildren()).toString());
    assertEquals("[EMP_V]", names(views.listChildren()).toString());
    assertEquals("[EMP_SEQ]", names(sequences.listChildren()).toString());

    DBObjectInstance emp = null;
    // EMP is found by its NAME property rather than by position in the list.
    for (DBChildInstance table : tables.listChildren())
    {
      if ("EMP".equals(table.getProperty("NAME")))
        emp = (DBObjectInstance)table;
    }
    assertNotNull(emp.getDescriptor().getIcon());
    assertEquals("SCOTT", emp.getProperty("SCHEMA"));
    // Properties come back as strings, so the flag is compared with "false".
    assertEquals("false", emp.getProperty("INVALID"));
    // Columns are child items, so names keeps their query order, the order they were declared in.
    assertEquals("[EMPNO, ENAME, DEPTNO]", names(emp.listChildren("COLUMN")).toString());
    // Only membership is checked, so other indexes listed on EMP do not affect it.
    assertTrue(names(emp.listChildren("INDEX")).contains("EMP_ENAME_IX"));
    assertEquals("[FK_DEPTNO, PK_EMP]", names(emp.listChildren("CONSTRAINT")).toString());

    // Users are read by their SCHEMA property, not NAME.
    List<String> users = names(s_factory.getSchemasInstance(null).listChildren(), "SCHEMA");
    assertTrue(users.toString(), users.contains("HR") && users.contains("SCOTT"));
    DBSchemaInstance hr = s_factory.createSchemaInstance("HR");
    for (DBFolderInstance folder : hr.listTypeFolders())
    {
      if ("TABLE".equals(folder.getType()))
        assertEquals("[REGIONS]", names(folder.listChildren()).toString());
    }
  }

  @Test
  public void filterNarrowsAFolder() throws Exception
  {
    XmlFolderInstance tables = tablesFolder();
    Column nameCol = null;
    for (Column col : tables.getQuery().getCols())
    {
      if ("NAME".equals(col.getID()))
        nameCol = col;
    }
    FilterArguments args = new FilterArguments();
    // One LIKE condition on the NAME column of the folder's own query with the pattern d%, so only
    // DEPT of DEPT and EMP is listed.
    args.setQueryArguments(new QueryAttributeInstance[]
        { new QueryAttributeInstance(nameCol, Predicate.LIKE, new String[] { "d%" }, false) });
    tables.setQueryArguments(args);
    try
    {
      assertTrue(tables.isFiltered());
      assertEquals("[DEPT]", names(tables.listChildren()).toString());
    }
    finally
    {
      // Runs in finally so the filter is removed even when an assert fails. The check after it
      // shows both tables back.
      tables.clearFilter();
    }
    assertEquals("[DEPT, EMP]", names(tables.listChildren()).toString());
  }

  /** After creating objects, the navigator finds their nodes by name: a case-insensitive IN list. */
  @Test
  public void folderFindsObjectsByName() throws Exception
  {
    DBFolderInstance tables = tablesFolder();
    // Names in mixed case still match. names sorts the result, so the order of the given names
    // does not matter.
    assertEquals("[DEPT, EMP]", names(tables.getChildren(new String[] { "emp", "Dept" }, true)).toString());
    assertEquals("[EMP]", names(tables.getChildren(new String[] { "emp" }, true)).toString());
  }

  /** DBObjectSearch's search: owner.name patterns, and /regex/ (i: any case) over owner.name. */
  @Test
  public void searchFindsObjectsByNameAndRegex() throws Exception
  {
    assertEquals("[EMP]", search("SCOTT.EMP").toString());
    // The anchored regex is tried on owner.name, and i lets "scott" match SCOTT. EMP_SEQ and EMP_V
    // match; EMP has no suffix and does not.
    assertEquals("[EMP_SEQ, EMP_V]", search("/^scott\\.emp_(v|seq)$/i").toString());
  }

  private static List<String> search(String filter)
  {
    // preWork and finish are left empty, so doWork can run on this thread and its result, a list
    // of object URLs, is read here.
    SearchForObjects search = new SearchForObjects("navxml", null, filter)
    {
      public void preWork()
      {
      }

      public void finish(Object result)
      {
      }
    };
    List<String> found = new ArrayList<String>();
    for (Object url : (List<?>)search.doWork())
    {
      found.add(DBURLFormatHelper.getName((URL)url));
    }
    return found;
  }

  /**
   * Each call builds a new schema instance. It returns null when there is no TABLE folder.
   */
  private static XmlFolderInstance tablesFolder() throws Exception
  {
    for (DBFolderInstance folder : s_factory.createSchemaInstance(s_factory.getSchema()).listTypeFolders())
    {
      if ("TABLE".equals(folder.getType()))
        return (XmlFolderInstance)folder;
    }
    return null;
  }

  private static List<String> names(List<? extends DBItemInstance> items)
  {
    return names(items, "NAME");
  }

  /** The values of a property of the items, sorted but for child items (their queries order them). */
  private static List<String> names(List<? extends DBItemInstance> items, String key)
  {
    List<String> names = new ArrayList<String>();
    for (DBItemInstance item : items)
    {
      names.add((String)item.getProperty(key));
    }
    // Only the first item's descriptor decides. An empty list is returned as it is, child-item
    // names keep their query order, and all other names are sorted.
    if (!items.isEmpty() && !(items.get(0).getDescriptor() instanceof XmlChildImpl))
    {
      Collections.sort(names);
    }
    return names;
  }
}
