/*
 * Starts the whole program through Main.main and checks what its extension manifest set up: the
 * main window shows and the IDE runs, the navigator actions exist with their name and command
 * class, the five addins are loaded, the Tools menu holds two of their items, and navigator object
 * nodes have an editor. The test is skipped without a display, and each run points the system
 * folder at a new temporary directory. After each test the window is disposed and the IDE state
 * cleared on the event thread.
 */
package oracle.ideimpl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;

import javax.swing.SwingUtilities;

import javax.swing.JMenu;
import javax.swing.JMenuBar;

import oracle.dbtools.raptor.MonitorJDBCAddin;
import oracle.dbtools.raptor.RaptorDBAddin;
import oracle.dbtools.raptor.SQLEditorAddin;
import oracle.dbtools.raptor.explorer.jdev.ConnectionDialogAddin;
import oracle.dbtools.raptor.plsql.PLSQLAddin;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.controller.IdeAction;

import org.junit.After;
import org.junit.Assume;
import org.junit.Test;

/**
 * The start: the launcher reads META-INF/extension.xml, declares its actions and starts every addin it names,
 * which add their items to the Tools menu.
 * Needs a display (run under Xvfb with HEADLESS=false).
 */
public class MainTest
{
  @Test
  public void startsTheExtensionFromItsManifest() throws Exception
  {
    // Assume turns a headless run into a skipped test rather than a failure.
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
    for (Class addin : new Class[] { MonitorJDBCAddin.class, RaptorDBAddin.class, ConnectionDialogAddin.class,
                                     PLSQLAddin.class, SQLEditorAddin.class })
    {
      assertNotNull(addin.getName(), AddinManager.getAddinManager().getAddin(addin));
    }
    assertTrue(menuItems("Tools").containsAll(java.util.Arrays.asList("Export DDL (and Data)", "Schema Diff")));
    // the manifest's editor-hook: an object node of the navigator opens with the object viewers
    assertTrue(oracle.ide.editor.EditorManager.getEditorManager().hasEditor(new oracle.dbtools.raptor.navigator.impl.ObjectNode()));
  }

  /**
   * Collects the item texts of every top-level menu with that label; JMenu.getItem gives null for
   * a separator, which is skipped. Items of two menus with the same label would both be listed.
   */
  private static java.util.List<String> menuItems(String menuName)
  {
    java.util.List<String> items = new java.util.ArrayList<String>();
    JMenuBar bar = Ide.getMenubar().getGUI();
    for (int i = 0; i < bar.getMenuCount(); i++)
    {
      JMenu menu = bar.getMenu(i);
      if (menu != null && menuName.equals(menu.getText()))
      {
        for (int j = 0; j < menu.getItemCount(); j++)
        {
          if (menu.getItem(j) != null)
          {
            items.add(menu.getItem(j).getText());
          }
        }
      }
    }
    return items;
  }

  @After
  public void closeWindow() throws Exception
  {
    // Runs on the event thread and waits for it, so the next test starts with no main window and
    // with the state reset.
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
