package oracle.dbtools.raptor.utils;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.jdbc.standin.TestConnections;
import oracle.jdbc.standin.TestDatabase;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.sql.DATE;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

/**
 * Dates are shown with the session's NLS_DATE_FORMAT, which populateNLS
 * reads from the database (loadNLS.xml) after the session changes it; the
 * NLS preferences change it on each open connection.
 */
public class NLSUtilsTest
{
  @Test
  public void dateShownWithTheSessionMask() throws Exception
  {
    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "nls", "pw");
    conn.createStatement().execute("alter session set NLS_DATE_FORMAT = 'DD.MM.YYYY HH24:MI'");
    // Must follow the ALTER SESSION: formatDate uses what this reads, so running it earlier would
    // give the old mask.
    NLSUtils.populateNLS(conn);

    DATE date = new DATE(Timestamp.valueOf("2024-03-05 14:07:09"));
    // The seconds (09) are dropped because the mask has none.
    assertEquals("05.03.2024 14:07", NLSUtils.formatDate(conn, date));
    conn.close();
  }

  /**
   * OK in Preferences copies the edited DBConfig onto the one in use
   * (DBConfig.copyTo), which runs NLSUtils.setNlsFromPrefs on each open
   * connection: the changed parameters are set on the session and read back.
   */
  @Test
  public void changedPreferencesSetOnOpenConnection() throws Exception
  {
    TestConnections.startHost();
    TestConnections.loadNavigator();
    DBConfig config = DBConfig.getInstance();
    Connection conn = TestConnections.openNew("nls-prefs", "prefs", "pw");

    // copyTo(null) gives a new copy; this one keeps the old values to restore in finally.
    DBConfig before = (DBConfig) config.copyTo(null);
    DBConfig edited = (DBConfig) config.copyTo(null);
    edited.setParameter(DBConfig.NLS_DATE_FORM, "YYYY/MM/DD");
    edited.setParameter(DBConfig.NLS_LENGTH, "CHAR");
    try
    {
      // Copying onto the config in use runs setNlsFromPrefs on every open connection, which
      // includes conn.
      edited.copyTo(config);
      assertEquals("YYYY/MM/DD", sessionValue(conn, "NLS_DATE_FORMAT"));
      assertEquals("CHAR", sessionValue(conn, "NLS_LENGTH_SEMANTICS"));
      // The cached NLS map is read again too, not only the session.
      assertEquals("YYYY/MM/DD", NLSUtils.getNLSMap(conn).get("NLS_DATE_FORMAT"));
    }
    finally
    {
      // Restores the old preferences and removes the connection, so later tests do not see the
      // changed NLS settings or the named connection.
      before.copyTo(config);
      Connections.getInstance().closeConnection("nls-prefs");
      ConnectionManager.getInstance().removeConnectionDescriptor("nls-prefs");
    }
  }

  private static String sessionValue(Connection conn, String parameter) throws Exception
  {
    ResultSet rs = conn.createStatement().executeQuery(
        "select value from nls_session_parameters where parameter = '" + parameter + "'");
    rs.next();
    return rs.getString(1);
  }
}
