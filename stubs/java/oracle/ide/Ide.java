// Stand-in for the Oracle IDE framework's Ide: the host's static access point to its window, menus, command ids, settings and life cycle.
package oracle.ide;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.cmd.ExitCommand;
import oracle.ide.config.ClientSetting;
import oracle.ide.config.DTCache;
import oracle.ide.controller.Menubar;
import oracle.ide.controls.WaitCursor;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.net.URLFactory;

public class Ide
{
  /** System property naming the folder where settings are kept (default: ".raptor" under the user's home). */
  public static final String SYSTEM_DIR_PROPERTY = "ide.system.dir";

  /** The host's own commands (their ids are fixed; the code refers to some by number). */
  private static final Object[][] BUILT_IN_COMMANDS = {
    { "oracle.ide.cmd.SaveAsCommand", 12 },
    { "oracle.ide.cmd.DeleteCommand", 20 },
    { "OPEN_EDITOR_CMD_ID", 40 },
    { "oracle.ide.cmd.CloseWindowCommand", 48 },
    { "oracle.ide.cmd.RefreshCommand", 51 },
    { "oracle.ide.cmd.PropertiesCommand", 56 },
  };
  private static final int FIRST_DYNAMIC_CMD_ID = 1000;

  private static final Map<String, Integer> s_cmdIds = new HashMap<String, Integer>();
  private static int s_nextCmdId = FIRST_DYNAMIC_CMD_ID;

  private static final List<IdeListener> s_listeners = new ArrayList<IdeListener>();

  private static StatusBar s_statusBar;
  private static IdeMainWindow s_mainWindow;
  private static Menubar s_menubar;
  private static WaitCursor s_waitCursor;
  private static DTCache s_dtCache;
  private static Workspace s_workspace;
  private static Project s_project;
  private static volatile boolean s_starting;
  private static volatile boolean s_running;

  static
  {
    for (Object[] c : BUILT_IN_COMMANDS)
    {
      s_cmdIds.put((String) c[0], (Integer) c[1]);
    }
  }

  // ---- command ids ----

  /** The id of the command name; a new name gets the next free id (stable for the run). */
  public static synchronized int findOrCreateCmdID(String name)
  {
    Integer id = s_cmdIds.get(name);
    if (id == null)
    {
      id = Integer.valueOf(s_nextCmdId++);
      s_cmdIds.put(name, id);
    }
    return id.intValue();
  }

  /** The id of a known command name, or null. */
  public static synchronized Integer findCmdID(String name)
  {
    return s_cmdIds.get(name);
  }

  // ---- window parts ----

  public static StatusBar getStatusBar()
  {
    return s_statusBar;
  }

  /** Called by the host when it makes its main window. */
  public static void setMainWindow(IdeMainWindow window, StatusBar statusBar)
  {
    s_mainWindow = window;
    s_statusBar = statusBar;
  }

  /** The main window (null before the host made it, e.g. in tests or without a display). */
  public static IdeMainWindow getMainWindow()
  {
    return s_mainWindow;
  }

  public static synchronized Menubar getMenubar()
  {
    if (s_menubar == null)
    {
      s_menubar = new Menubar();
    }
    return s_menubar;
  }

  public static synchronized WaitCursor getWaitCursor()
  {
    if (s_waitCursor == null)
    {
      s_waitCursor = new WaitCursor();
    }
    return s_waitCursor;
  }

  // ---- folders and settings ----

  /** The folder for settings: the system property, else ".raptor" under the user's home; made if missing. */
  public static String getSystemDirectory()
  {
    String dir = System.getProperty(SYSTEM_DIR_PROPERTY);
    if (dir == null || dir.length() == 0)
    {
      dir = new File(System.getProperty("user.home"), ".raptor").getPath();
    }
    File f = new File(dir);
    if (!f.exists())
    {
      f.mkdirs();
    }
    return f.getAbsolutePath();
  }

  /** The user's working folder for files (property "ide.user.dir", else the home folder). */
  public static String getUserHomeDirectory()
  {
    return System.getProperty("ide.user.dir", System.getProperty("user.home"));
  }

  public static String getTrueUserHomeDirectory()
  {
    return System.getProperty("user.home");
  }

  /** The IDE-wide settings: data of any extension's ClientSetting by key. */
  public static ClientSetting getSettings()
  {
    return ClientSetting.getIdeSettings();
  }

  public static synchronized DTCache getDTCache()
  {
    if (s_dtCache == null)
    {
      s_dtCache = new DTCache(new File(getSystemDirectory(), "dtcache.properties"));
    }
    return s_dtCache;
  }

  /** A property of the host, read from the Java system properties. */
  public static String getProperty(String key)
  {
    return System.getProperty(key);
  }

  public static String getProgramShortName()
  {
    return ProductInformation.getProductInformation().getShortName();
  }

  // ---- workspace and project ----

  public static synchronized Workspace getActiveWorkspace()
  {
    if (s_workspace == null)
    {
      s_workspace = new Workspace(URLFactory.newFileURL(new File(getSystemDirectory(), "default.jws").getPath()));
    }
    return s_workspace;
  }

  public static Project getActiveProject()
  {
    return getDefaultProject();
  }

  public static synchronized Project getDefaultProject()
  {
    if (s_project == null)
    {
      s_project = new Project(URLFactory.newFileURL(new File(getSystemDirectory(), "default.jpr").getPath()));
    }
    return s_project;
  }

  // ---- life cycle ----

  public static boolean isStarting()
  {
    return s_starting;
  }

  public static boolean isRunning()
  {
    return s_running;
  }

  /** Called by the host: starting while addins initialize, running once the main window is up. */
  public static void setState(boolean starting, boolean running)
  {
    s_starting = starting;
    s_running = running;
  }

  /** This host cannot start itself again. */
  public static boolean canRestart()
  {
    return false;
  }

  /** Cannot restart: exits like quit(). */
  public static void restart()
  {
    quit();
  }

  /** Exits through the exit command (shutdown hooks may refuse). */
  public static void quit()
  {
    ExitCommand.exit();
  }

  public static void addIdeListener(IdeListener listener)
  {
    synchronized (s_listeners)
    {
      s_listeners.add(listener);
    }
  }

  /** Tells the IdeListeners: 0 addins loaded, 1 main window opened, 2 main window closing. */
  public static void fireIdeEvent(int kind)
  {
    List<IdeListener> ls;
    synchronized (s_listeners)
    {
      ls = new ArrayList<IdeListener>(s_listeners);
    }
    IdeEvent e = new IdeEvent(Ide.class);
    for (IdeListener l : ls)
    {
      try
      {
        if (kind == IdeEvent.ADDINS_LOADED)
        {
          l.addinsLoaded(e);
        }
        else if (kind == IdeEvent.MAIN_WINDOW_OPENED)
        {
          l.mainWindowOpened(e);
        }
        else
        {
          l.mainWindowClosing(e);
        }
      }
      catch (RuntimeException ex)
      {
        ex.printStackTrace();
      }
    }
  }
}
