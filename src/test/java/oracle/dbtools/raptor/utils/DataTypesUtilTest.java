package oracle.dbtools.raptor.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.SQLException;

import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/** getCLOB: a temporary CLOB with the text, or the database's error when it can't be made. */
public class DataTypesUtilTest
{
  @Test
  public void getCLOBReportsTheDatabasesError() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "SCOTT", "tiger");
    assertEquals("text", DataTypesUtil.getCLOB("text", conn).stringValue());
    conn.close();
    try
    {
      DataTypesUtil.getCLOB("text", conn);
      fail("a CLOB from a closed connection");
    }
    catch (SQLException e)
    {
    }
  }
}
