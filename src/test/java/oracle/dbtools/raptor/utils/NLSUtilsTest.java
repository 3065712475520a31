package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.sql.Timestamp;

import oracle.jdbc.standin.TestDatabase;
import oracle.sql.DATE;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Dates are shown with the session's NLS_DATE_FORMAT, which populateNLS
 * reads from the database (loadNLS.xml) after the session changes it.
 */
public class NLSUtilsTest
{
  @Test
  public void dateShownWithTheSessionMask() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "nls", "pw");
    conn.createStatement().execute("alter session set NLS_DATE_FORMAT = 'DD.MM.YYYY HH24:MI'");
    NLSUtils.populateNLS(conn);

    DATE date = new DATE(Timestamp.valueOf("2024-03-05 14:07:09"));
    assertEquals("05.03.2024 14:07", NLSUtils.formatDate(conn, date));
    conn.close();
  }
}
