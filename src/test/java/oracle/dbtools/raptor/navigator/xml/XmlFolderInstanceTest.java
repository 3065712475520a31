package oracle.dbtools.raptor.navigator.xml;

import static org.junit.Assert.assertEquals;

import java.sql.Connection;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * A folder of the navigator lists the objects its descriptor's query finds; after objects are
 * created the navigator looks them up by name (an IN list, case-insensitive).
 */
public class XmlFolderInstanceTest
{
  @Test
  public void folderFindsObjectsByName() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "scott", "tiger");
    try
    {
      Statement st = conn.createStatement();
      st.execute("CREATE TABLE EMP (ID NUMBER)");
      st.execute("CREATE TABLE DEPT (ID NUMBER)");
      st.execute("CREATE TABLE BONUS (ID NUMBER)");
      if (DBConfig.getInstance() == null)
      {
        // what the addin does at start: the settings the navigator reads its extensions from
        ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
      }
      NavigatorHook.registerDescriptor(getClass().getResource("TestNavigator.xml").toString());

      ObjectFactory factory = ObjectFactory.getFactory("nav-test", conn);
      ObjectType tables = null;
      for (ObjectType type : factory.listTypes())
      {
        if ("TABLE".equals(type.getType()))
        {
          tables = type;
        }
      }
      DBFolderInstance folder = factory.createFolderInstance("TABLE", tables.getFolders()[0]);
      folder.setProperty("SCHEMA", "SCOTT");

      assertEquals(3, folder.getChildren(null, true).size());
      List<String> names = new ArrayList<String>();
      for (DBObjectInstance child : folder.getChildren(new String[] { "emp", "Dept" }, true))
      {
        names.add((String)child.getProperty("NAME"));
      }
      Collections.sort(names);
      assertEquals("[DEPT, EMP]", names.toString());
      assertEquals(1, folder.getChildren(new String[] { "bonus" }, true).size());
    }
    finally
    {
      conn.close();
    }
  }
}
