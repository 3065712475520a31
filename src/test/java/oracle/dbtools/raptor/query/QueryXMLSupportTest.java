package oracle.dbtools.raptor.query;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.sql.Connection;
import java.sql.ResultSet;

import oracle.jdbc.standin.TestDatabase;

import org.junit.Test;

/**
 * A query file holds a query per id and database version; the one for the connection's
 * database (the stand-in reports 10.2.0.1.0) is picked.
 */
public class QueryXMLSupportTest
{
  /**
   * A class-path resource path with a leading slash; every query id the test asks for is defined
   * in this file.
   */
  private static final String FILE = "/oracle/dbtools/raptor/query/versioned.xml";

  @Test
  public void picksTheQueryForTheDatabaseVersion() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "scott", "tiger");
    try
    {
      // A missing resource is reported as an IllegalArgumentException at this call, as the second
      // test shows.
      QueryXMLSupport queries = QueryXMLSupport.getQueryXMLSupport(FILE);
      // 10.2 on beats the default, the 9.2-10.1 and 11.1 ones do not fit, the one
      // needing an unreadable view is left out
      Query q = queries.getQuery("objects", conn);
      // The chosen query selects the label of its version range, so its first column shows which
      // entry won.
      ResultSet rs = conn.createStatement().executeQuery(q.getSql());
      rs.next();
      assertEquals("10.2 on", rs.getString(1));
      // of two alike, the one whose required objects the user can read
      assertEquals("select count(*) from sys.all_objects", queries.getQuery("privileged", conn).getSql());
      // a maxversion of 10.2 holds 10.2.0.1.0
      assertEquals("select 'up to 10.2' from dual", queries.getQuery("upTo", conn).getSql());
      // No entry for this id fits the database version, so getQuery returns null rather than
      // throwing.
      assertNull(queries.getQuery("newOnly", conn));
    }
    finally
    {
      conn.close();
    }
  }

  @Test(expected = IllegalArgumentException.class)
  public void missingFileIsReported()
  {
    QueryXMLSupport.getQueryXMLSupport("/oracle/dbtools/raptor/query/no-such-file.xml");
  }
}
