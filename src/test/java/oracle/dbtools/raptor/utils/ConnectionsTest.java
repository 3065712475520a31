package oracle.dbtools.raptor.utils;

import java.nio.file.Files;
import java.sql.Connection;
import java.sql.ResultSet;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.conntypes.OracleConnectionType;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.standin.TestDatabase;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A connection saved in the connection manager opens through Connections with
 * Raptor's connection type (RaptorConnectionTypes.properties names
 * OracleConnectionType for JDBC; it opens through RaptorConnectionFactory),
 * as the user the descriptor names.
 */
public class ConnectionsTest
{
  @Test
  public void savedConnectionOpens() throws Exception
  {
    System.setProperty("ide.system.dir", Files.createTempDirectory("ide").toString());
    // as RaptorDBAddin.initialize does
    ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
    ConnectionManager cm = ConnectionManager.getInstance();
    cm.setConnectionTypesProperties("/oracle/dbtools/raptor/conntypes/RaptorConnectionTypes.properties");
    assertTrue(cm.getConnectionType("JDBC") instanceof OracleConnectionType);

    String url = TestDatabase.get().newUrl();
    TestDatabase.connect(url, "scott", "tiger").close();
    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.put("ConnectionType", "JDBC");
    cd.put("JdbcDriver", "oracle.jdbc.driver.OracleDriver");
    cd.put("ORACLE_JDBC_TYPE", "thin");
    cd.put("user", "scott");
    cd.put("password", "tiger");
    cd.put("URL", url);
    cm.putConnectionDescriptor("scott-test", cd);

    Connection conn = Connections.getInstance().getConnection("scott-test");
    ResultSet rs = conn.createStatement().executeQuery("select user from dual");
    rs.next();
    assertEquals("SCOTT", rs.getString(1));
    assertTrue(Connections.getInstance().isConnectionOpen("scott-test"));
    Connections.getInstance().closeConnection("scott-test");
  }
}
