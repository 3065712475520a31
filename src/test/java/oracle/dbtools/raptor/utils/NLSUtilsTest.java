package oracle.dbtools.raptor.utils;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Timestamp;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.navigator.xml.NavigatorHook;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.standin.TestDatabase;
import oracle.jdeveloper.cm.ConnectionDescriptor;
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
    NLSUtils.populateNLS(conn);

    DATE date = new DATE(Timestamp.valueOf("2024-03-05 14:07:09"));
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
    System.setProperty("ide.system.dir", Files.createTempDirectory("ide").toString());
    // as RaptorDBAddin.initialize and the navigator hook of extension.xml do
    if (DBConfig.getInstance() == null)
      ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
    if (!NavigatorHook.getConnectionTypes().hasNext())
      NavigatorHook.registerDescriptor(NLSUtilsTest.class.getResource("/oracle/dbtools/raptor/navigator/xml/OracleNavigator.xml").toString());
    DBConfig config = DBConfig.getInstance();
    ConnectionManager cm = ConnectionManager.getInstance();
    cm.setConnectionTypesProperties("/oracle/dbtools/raptor/conntypes/RaptorConnectionTypes.properties");
    String url = TestDatabase.get().newUrl();
    TestDatabase.connect(url, "prefs", "pw").close();
    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.put("ConnectionType", "JDBC");
    cd.put("JdbcDriver", "oracle.jdbc.driver.OracleDriver");
    cd.put("ORACLE_JDBC_TYPE", "thin");
    cd.put("user", "prefs");
    cd.put("password", "pw");
    cd.put("URL", url);
    cm.putConnectionDescriptor("nls-prefs", cd);
    Connection conn = Connections.getInstance().getConnection("nls-prefs");

    DBConfig before = (DBConfig) config.copyTo(null);
    DBConfig edited = (DBConfig) config.copyTo(null);
    edited.setParameter(DBConfig.NLS_DATE_FORM, "YYYY/MM/DD");
    edited.setParameter(DBConfig.NLS_LENGTH, "CHAR");
    try
    {
      edited.copyTo(config);
      assertEquals("YYYY/MM/DD", sessionValue(conn, "NLS_DATE_FORMAT"));
      assertEquals("CHAR", sessionValue(conn, "NLS_LENGTH_SEMANTICS"));
      assertEquals("YYYY/MM/DD", NLSUtils.getNLSMap(conn).get("NLS_DATE_FORMAT"));
    }
    finally
    {
      before.copyTo(config);
      Connections.getInstance().closeConnection("nls-prefs");
      cm.removeConnectionDescriptor("nls-prefs");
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
