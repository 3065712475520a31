/*
 * Runs after startup to carry data over from the newest older-versioned system directory of two
 * extensions. For "oracle.onlinedb" it copies database connections and preferences. For
 * "oracle.sqldeveloper" it copies preferences only. The install method then always asks the user
 * to restart, whether or not anything was found. If the IDE is already up, a one-shot Swing Timer
 * shows the prompt. Otherwise an IdeListener shows it once add-ins load or the main window opens.
 * It restarts when the IDE can restart and quits otherwise.
 */
package oracle.dbtools.raptor.config;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;

import javax.ide.util.Version;
import javax.swing.Timer;

import oracle.dbtools.raptor.dialogs.conn.RaptorConnectionStore;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.ProductInformation;
import oracle.ide.config.ClientSetting;
import oracle.ide.dialogs.MessageDialog;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFilter;
import oracle.ide.webupdate.PostStartupHook;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.DefaultConnectionStore;

public class ConnectionMigrator
  implements PostStartupHook
{
  public void install()
  {
    URL previous = null;
    URL oldURL = findPrevious("oracle.onlinedb");
    if (oldURL != null) {
      migrateConnections(oldURL);
      migrateSettings(oldURL, "oracle.onlinedb");
    }
    URL previousURL = findPrevious("oracle.sqldeveloper");
    if (previousURL != null) {
      migrateSettings(previousURL, "oracle.sqldeveloper");
    }
    // The path depends on whether startup has finished. Only a running, no-longer-starting IDE can
    // show a dialog right away, so earlier calls defer to IDE events.
    if ((Ide.isRunning()) && (!Ide.isStarting()))
    {
      if (Ide.canRestart()){
        ActionListener taskPerformer = new ActionListener() {
          public void actionPerformed(@SuppressWarnings("unused") ActionEvent evt) {
            String name = ProductInformation.getProductInformation().getShortName();
            MessageDialog.information(null, 
              name + " must restart in order to complete the upgrade." , 
              name + " must restart.", null);
            Ide.restart();
          }
        };

        // The Timer fires once after 3000 ms on the Swing event thread, so the dialog is shown
        // from that thread.
        int restartDelay = 3000;
        Timer restartTimer = new Timer(restartDelay, taskPerformer);
        restartTimer.setRepeats(false);
        restartTimer.start();
      }
      else
      {
        // When the IDE cannot restart itself, the same prompt leads to quitting instead.
        ActionListener taskPerformer = new ActionListener() {
          public void actionPerformed(@SuppressWarnings("unused") ActionEvent evt) {
            String name = ProductInformation.getProductInformation().getShortName();
            MessageDialog.information(null, 
              name + " must restart in order to complete the upgrade." , 
              name + " must restart.", null);
            Ide.quit();
          }
        };

        int restartDelay = 3000;
        Timer restartTimer = new Timer(restartDelay, taskPerformer);
        restartTimer.setRepeats(false);
        restartTimer.start();
      }
    }
    else
    {
      // addinsLoaded and mainWindowOpened both run the same prompt-and-restart action.
      // mainWindowClosing does nothing.
      Ide.addIdeListener(new IdeListener() {
        public void addinsLoaded(@SuppressWarnings("unused") IdeEvent event) {
          String name = ProductInformation.getProductInformation().getShortName();
          MessageDialog.information(null, 
            name + " must restart in order to complete the upgrade." , 
            name + " must restart.", null);
          if (Ide.canRestart())
            Ide.restart();
          else
            Ide.quit();
        }

        public void mainWindowClosing(@SuppressWarnings("unused") IdeEvent event)
        {
        }

        public void mainWindowOpened(@SuppressWarnings("unused") IdeEvent event) {
          String name = ProductInformation.getProductInformation().getShortName();
          MessageDialog.information(null, 
            name + " must restart in order to complete the upgrade." , 
            name + " must restart.", null);
          if (Ide.canRestart())
            Ide.restart();
          else
            Ide.quit();
        }
      });
    }
  }

  /**
   * Lists the siblings of the current system directory that ExtFilter accepts, then keeps the one
   * with the highest version still below the current one. For example, with current
   * "oracle.sqldeveloper.2.1" and siblings "….1.5" and "….2.0", the result is "….2.0". It returns
   * null when no sibling is older or when listing returns null.
   */
  private URL findPrevious(String extID)
  {
    URL current = ExtensionRegistry.getOracleRegistry().getSystemDirectory(extID);

    URL previous = null;
    URL parent = URLFileSystem.getParent(current);
    URL[] children = URLFileSystem.list(parent, new ExtFilter(extID));
    if (children != null) {
      Version currentVersion = getVersion(current, extID);
      for (URL child : children) {
        Version childVersion = getVersion(child, extID);
        // The version of the best match so far is parsed again on each comparison. A child is
        // taken when it is older than current and either nothing is chosen yet or it is newer than
        // the current pick.
        if ((childVersion != null) && (childVersion.compareTo(currentVersion) < 0) && 
          ((previous == null) || (childVersion.compareTo(getVersion(previous, extID)) > 0)))
        {
          previous = child;
        }
      }
    }
    return previous;
  }

  private void migrateConnections(URL oldURL)
  {
    URL connsFile = URLFactory.newURL(oldURL, "IDEConnections.xml");

    // A private ConnectionManager is pointed at the old IDEConnections.xml, so reading it does not
    // disturb the shared instance that receives the copies.
    ConnectionManager oldcm = ConnectionManager.getPrivateInstance();

    oldcm.setConnectionStore(new RaptorConnectionStore(new DefaultConnectionStore(URLFileSystem.getPlatformPathName(connsFile), true)));

    ConnectionManager newcm = ConnectionManager.getInstance();
    try {
      // Only database-class connections are copied, each under its own name. An IOException ends
      // the loop, and connections copied before it are kept.
      String[] names = oldcm.getConnectionNamesForClass("CLASS_DATABASE");
      for (int i = 0; i < names.length; i++) {
        ConnectionDescriptor cd = oldcm.getConnectionDescriptor(names[i]);
        newcm.putConnectionDescriptor(cd.getConnectionName(), cd);
      }
    }
    catch (IOException localIOException) {
    }
  }

  private void migrateSettings(URL oldURL, String newExtID) {
    URL settingsFile = URLFactory.newURL(oldURL, "preferences.xml");
    try {
      // ClientSetting's declared URL constructor is made accessible so the old preferences.xml can
      // be loaded and copied into the current setting for newExtID. Any failure is printed and
      // that migration is skipped.
      Constructor<ClientSetting> c = ClientSetting.class.getDeclaredConstructor(new Class[] { URL.class });
      c.setAccessible(true);
      ClientSetting oldSetting = c.newInstance(settingsFile);
      ClientSetting newSetting = ClientSetting.findOrCreate(newExtID);
      oldSetting.copyTo(newSetting);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private static Version getVersion(URL dir, String extID)
  {
    Version version = null;
    String dirName = URLFileSystem.getFileName(dir);
    if (dirName != null) {
      // The name must start with extID. One separator character after it is skipped, and the rest
      // must begin with a digit. "oracle.onlinedb.1.2" gives "1.2", while any other name gives
      // null.
      String fvs = dirName.startsWith(extID) ? dirName.substring(extID.length() + 1) : "";
      if ((fvs.length() > 0) && (Character.isDigit(fvs.charAt(0)))) {
        version = new Version(fvs);
      }
    }
    return version;
  }

  private static class ExtFilter implements URLFilter
  {
    String _extID;

    public boolean accept(URL url)
    {
      String fileName = URLFileSystem.getFileName(url);
      if (fileName != null) {
        String verString = fileName.startsWith(_extID) ? fileName.substring(_extID.length() + 1) : "";

        // This applies the same prefix-and-digit test as getVersion, so every accepted child
        // yields a non-null version.
        return (verString.length() > 0) && (Character.isDigit(verString.charAt(0)));
      }

      return false;
    }

    /**
     * Any two ExtFilter objects compare equal, whatever their _extID.
     */
    public boolean equals(Object filter) {
      return filter instanceof ExtFilter;
    }

    private ExtFilter(String extID) {
      _extID = extID;
    }
  }
}
