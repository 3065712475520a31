/*
 * Saves two connections with stored passwords to an XML store in a temp folder through the shared
 * ConnectionManager and renames one of them. A second manager then reloads the file through a new
 * store to check what was persisted.
 */
package oracle.dbtools.raptor.dialogs.conn;

import java.io.File;
import java.nio.file.Files;

import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Rename Connection moves the connection to the new name in the manager and its store
 * (remembering the old one, keeping a saved password), and refuses a name that is taken.
 */
public class ConnectionRenameTest
{
  @Test
  public void renameMovesTheConnectionAndRefusesATakenName() throws Exception
  {
    File file = new File(Files.createTempDirectory("rename").toFile(), "IDEConnections.xml");
    ConnectionManager cm = ConnectionManager.getInstance();
    // The shared manager is pointed at the temp file, so the rename writes there.
    cm.setConnectionStore(new RaptorConnectionStore(new DefaultConnectionStore(file.getPath(), true)));
    for (String name : new String[] { "old", "taken" })
    {
      ConnectionDescriptor cd = new ConnectionDescriptor();
      cd.put("ConnectionType", "JDBC");
      cd.put("user", "scott");
      cd.put("password", "tiger");
      // Save Password is on, so the password should survive both the rename and the reload.
      cd.put(RaptorConnectionStore.PASSWORD_SAVE_KEY, "true");
      cd.put("URL", "jdbc:oracle:thin:@localhost:1521:XE");
      cm.putConnectionDescriptor(name, cd);
    }

    // Renaming onto "taken" must return false; the next call then moves "old" to "new".
    assertFalse(new ConnectionRename().renameConnection("old", "taken"));
    assertTrue(new ConnectionRename().renameConnection("old", "new"));

    // A second manager with a new store on the same file sees only what reached disk.
    ConnectionManager restarted = ConnectionManager.getPrivateInstance();
    restarted.setConnectionStore(new RaptorConnectionStore(new DefaultConnectionStore(file.getPath(), true)));
    assertFalse(restarted.connectionDescriptorExists("old"));
    // The renamed entry keeps its former name under PREVIOUS_NAME.
    assertEquals("old", restarted.getConnectionDescriptor("new").getProperty("PREVIOUS_NAME"));
    assertEquals("new", restarted.getConnectionDescriptor("new").getConnectionName());
    assertEquals("tiger", restarted.getConnectionDescriptor("new").getPassword());
    assertTrue(restarted.connectionDescriptorExists("taken"));
  }
}
