/*
 * Registers two saved connections in the ConnectionManager, one on the test database's port and
 * one on a port nothing listens on. It then runs the one-line script "pingall" through
 * ScriptRunner and checks the line printed for each connection. Both descriptors are removed once
 * the run returns, before the assertions read the captured output.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.regex.Pattern;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.scriptrunner.ScriptRunner;
import oracle.dbtools.raptor.scriptrunner.ScriptRunnerContext;
import oracle.ide.config.ClientSetting;
import oracle.jdbc.standin.TestDatabase;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

/**
 * The script command pingall pings the listener of every saved connection
 * (TNSPing through NSProtocol) and prints its time: the stand-in database's
 * port answers, a closed port is reported as down (-1).
 */
public class TNSPingTest
{
  @Test
  public void pingallTellsWhichListenersAnswer() throws Exception
  {
    System.setProperty("ide.system.dir", Files.createTempDirectory("ide").toString());
    // A DBConfig is created only when none is registered, so one left by an earlier test in the
    // same JVM is kept.
    if (DBConfig.getInstance() == null)
      ClientSetting.findOrCreate("oracle.sqldeveloper").putData(DBConfig.KEY, new DBConfig());
    // Port 0 makes the system pick a free port, and closing the socket at once leaves a port
    // number with no listener behind it.
    ServerSocket s = new ServerSocket(0);
    int closedPort = s.getLocalPort();
    s.close();
    ConnectionManager cm = ConnectionManager.getInstance();
    cm.putConnectionDescriptor("ping-up", descriptor(TestDatabase.get().getPort()));
    cm.putConnectionDescriptor("ping-down", descriptor(closedPort));

    Connection conn = TestDatabase.connect(TestDatabase.get().newUrl(), "ping", "pw");
    ScriptRunner runner = new ScriptRunner("pingall\n", conn);
    runner.setScriptRunnerContext(new ScriptRunnerContext());
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    runner.setOut(new BufferedOutputStream(bytes));
    runner.run();
    conn.close();
    cm.removeConnectionDescriptor("ping-up");
    cm.removeConnectionDescriptor("ping-down");

    String out = bytes.toString("UTF-8");
    // (?m) lets ^ and $ match at each line, so the whole line must be the name, spaces, a whole
    // number and "ms".
    assertTrue(out, Pattern.compile("(?m)^ping-up +\\d+ms$").matcher(out).find());
    // A connection whose listener does not answer prints -1 as its time.
    assertTrue(out, Pattern.compile("(?m)^ping-down +-1ms$").matcher(out).find());
  }

  private static ConnectionDescriptor descriptor(int port)
  {
    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.put("ConnectionType", "JDBC");
    cd.put("JdbcDriver", "oracle.jdbc.driver.OracleDriver");
    cd.put("user", "ping");
    cd.put("HOSTNAME", "localhost");
    cd.put("JDBC_PORT", String.valueOf(port));
    cd.put("SID", "XE");
    // The URL repeats the same host, port and SID that are also set as separate keys.
    cd.put("URL", "jdbc:oracle:thin:@localhost:" + port + ":XE");
    return cd;
  }
}
