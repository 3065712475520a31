package oracle.jdbc.driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;

import oracle.jdbc.OraclePreparedStatement;
import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/** A plain JDBC client on the stand-in database: Oracle URL, named binds, dictionary views. */
public class OracleDriverTest
{
  @Test
  public void namedBindsAndDictionary() throws Exception
  {
    String url = TestDatabase.get().newUrl();
    Connection conn = TestDatabase.connect(url, "scott", "tiger");
    try
    {
      Statement st = conn.createStatement();
      st.execute("CREATE TABLE EMP (ID NUMBER(5), ENAME VARCHAR2(20))");
      PreparedStatement ps = conn.prepareStatement(
        "INSERT INTO EMP (ID, ENAME) VALUES (:ID, :NAME) -- :NOT_A_BIND");
      ((OraclePreparedStatement) ps).setStringAtName("NAME", "KING");
      ((OraclePreparedStatement) ps).setObjectAtName("id", 7839);
      assertEquals(1, ps.executeUpdate());

      ResultSet rs = st.executeQuery("SELECT ENAME FROM EMP WHERE ENAME = 'KING' AND ID = 7839");
      assertTrue(rs.next());

      rs = st.executeQuery("SELECT owner, object_name, object_type FROM all_objects WHERE object_name = 'EMP'");
      assertTrue(rs.next());
      assertEquals("SCOTT", rs.getString(1));
      assertEquals("TABLE", rs.getString(3));

      rs = st.executeQuery("SELECT column_name, data_type, data_length FROM sys.all_tab_columns"
                           + " WHERE owner = USER AND table_name = 'EMP' ORDER BY column_id");
      assertTrue(rs.next());
      assertEquals("ID", rs.getString(1));
      assertEquals("NUMBER", rs.getString(2));
      assertTrue(rs.next());
      assertEquals("VARCHAR2", rs.getString(2));
      assertEquals(20, rs.getInt(3));

      assertEquals("Oracle", conn.getMetaData().getDatabaseProductName());
    }
    finally
    {
      conn.close();
    }
  }
}
