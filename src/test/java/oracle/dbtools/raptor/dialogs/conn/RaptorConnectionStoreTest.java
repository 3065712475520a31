package oracle.dbtools.raptor.dialogs.conn;

import java.io.File;
import java.nio.file.Files;

import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

/**
 * Connections saved through the project's password-stripping store survive a
 * restart (a new connection manager reading the same file); the password
 * only when SavePassword is on.
 */
public class RaptorConnectionStoreTest
{
  private File m_dir;
  private File m_file;

  @Before
  public void setUp() throws Exception
  {
    m_dir = Files.createTempDirectory("conns").toFile();
    m_file = new File(m_dir, "IDEConnections.xml");
  }

  @After
  public void tearDown()
  {
    m_file.delete();
    m_dir.delete();
  }

  private ConnectionManager manager()
  {
    ConnectionManager cm = ConnectionManager.getPrivateInstance();
    cm.setConnectionStore(new RaptorConnectionStore(new DefaultConnectionStore(m_file.getPath(), true)));
    return cm;
  }

  private static ConnectionDescriptor descriptor(String user, boolean savePassword)
  {
    ConnectionDescriptor cd = new ConnectionDescriptor();
    cd.put("ConnectionType", "JDBC");
    cd.put("user", user);
    cd.put("password", "secret");
    cd.put("URL", "jdbc:oracle:thin:@localhost:1521:xe");
    cd.put(RaptorConnectionStore.PASSWORD_SAVE_KEY, Boolean.toString(savePassword));
    return cd;
  }

  @Test
  public void connectionsSurviveARestartWithPasswordsOnlyWhenSaved() throws Exception
  {
    ConnectionManager cm = manager();
    cm.putConnectionDescriptor("hr", descriptor("hr", true));
    cm.putConnectionDescriptor("scott", descriptor("scott", false));

    ConnectionManager restarted = manager();
    assertEquals(2, restarted.getConnectionNamesForClass("CLASS_DATABASE").length);
    ConnectionDescriptor hr = restarted.getConnectionDescriptor("hr");
    assertEquals("secret", hr.getPassword());
    assertEquals("true", hr.getProperty(RaptorConnectionStore.PASSWORD_SAVE_KEY));
    ConnectionDescriptor scott = restarted.getConnectionDescriptor("scott");
    assertEquals("scott", scott.getUsername());
    assertNull(scott.getPassword());
    assertEquals("false", scott.getProperty(RaptorConnectionStore.PASSWORD_SAVE_KEY));
    // the session keeps the password it was given
    assertEquals("secret", cm.getConnectionDescriptor("scott").getPassword());
  }

  @Test
  public void aRemovedConnectionStaysRemoved() throws Exception
  {
    ConnectionManager cm = manager();
    cm.putConnectionDescriptor("hr", descriptor("hr", true));
    cm.removeConnectionDescriptor("hr");

    assertFalse(manager().connectionDescriptorExists("hr"));
  }
}
