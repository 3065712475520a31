package oracle.ideimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.MonitorJDBCAddin;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The start: the launcher reads META-INF/extension.xml, declares its actions and starts the addins in the build.
 * Needs a display (run under Xvfb with HEADLESS=false).
 */
public class MainTest
{
  @Test
  public void startsTheExtensionFromItsManifest() throws Exception
  {
    Assume.assumeFalse(GraphicsEnvironment.isHeadless());
    File dir = Files.createTempDirectory("ide-system").toFile();
    System.setProperty(Ide.SYSTEM_DIR_PROPERTY, dir.getPath());

    Main.main(new String[0]);

    assertTrue(Ide.getMainWindow().isShowing());
    assertTrue(Ide.isRunning());
    IdeAction filter = IdeAction.find("DatabaseNavigator.FILTER");
    assertNotNull(filter);
    assertEquals("Apply Filter...", filter.getName());
    assertEquals("oracle.dbtools.raptor.navigator.filter.FilterCommand", filter.getCommandClass());
    for (String id : new String[] { "CLEAR_FILTER", "NewConnection", "ImportConnections", "ExportConnections" })
    {
      assertNotNull(id, IdeAction.find("DatabaseNavigator." + id));
    }
    assertNotNull(AddinManager.getAddinManager().getAddin(MonitorJDBCAddin.class));
  }

  @After
  public void closeWindow() throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        if (Ide.getMainWindow() != null)
        {
          Ide.getMainWindow().dispose();
        }
        Ide.setMainWindow(null, null);
        Ide.setState(false, false);
      }
    });
  }
}
