// Stand-in for the Oracle IDE's ClientSetting: an extension's settings objects by key, kept (as JavaBeans XML) in the host's settings folder.
package oracle.ide.config;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.ide.Ide;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.ide.panels.Navigable;

public class ClientSetting
{
  private static final Logger LOG = Logger.getLogger(ClientSetting.class.getName());
  private static final String IDE_ID = "oracle.ide";

  private static final Map<String, ClientSetting> s_settings = new LinkedHashMap<String, ClientSetting>();
  private static final List<Navigable> s_ui = new ArrayList<Navigable>();

  private final URL _file;
  private final Map<String, Object> _data = new LinkedHashMap<String, Object>();

  /** Settings read from the file (empty if it does not exist or cannot be read). */
  public ClientSetting(URL file)
  {
    _file = file;
    load();
  }

  /** The settings of the extension (read from "<id>.settings.xml" in the settings folder on first use). */
  public static ClientSetting findOrCreate(String extensionId)
  {
    synchronized (s_settings)
    {
      ClientSetting s = s_settings.get(extensionId);
      if (s == null)
      {
        File f = new File(Ide.getSystemDirectory(), extensionId + ".settings.xml");
        s = new ClientSetting(URLFactory.newFileURL(f.getPath()));
        s_settings.put(extensionId, s);
      }
      return s;
    }
  }

  /** The IDE's own settings; a key it lacks is looked up in every extension's settings. */
  public static ClientSetting getIdeSettings()
  {
    ClientSetting ide = findOrCreate(IDE_ID);
    if (ide.getOwnData("environment-options") == null)
    {
      ide.putData("environment-options", new EnvironOptions());
    }
    return ide;
  }

  private synchronized Object getOwnData(String key)
  {
    return _data.get(key);
  }

  public Object getData(String key)
  {
    Object o = getOwnData(key);
    if (o == null && this == s_settings.get(IDE_ID))
    {
      List<ClientSetting> all;
      synchronized (s_settings)
      {
        all = new ArrayList<ClientSetting>(s_settings.values());
      }
      for (ClientSetting s : all)
      {
        o = s.getOwnData(key);
        if (o != null)
        {
          break;
        }
      }
    }
    return o;
  }

  public synchronized void putData(String key, Object value)
  {
    _data.put(key, value);
  }

  /** Puts every entry of these settings into the other settings. */
  public void copyTo(ClientSetting target)
  {
    Map<String, Object> copy;
    synchronized (this)
    {
      copy = new LinkedHashMap<String, Object>(_data);
    }
    for (Map.Entry<String, Object> e : copy.entrySet())
    {
      target.putData(e.getKey(), e.getValue());
    }
  }

  /** Every extension's settings made so far (for the preferences dialog). */
  static List<ClientSetting> all()
  {
    synchronized (s_settings)
    {
      return new ArrayList<ClientSetting>(s_settings.values());
    }
  }

  /** A copy of the entries of these settings (for the preferences dialog). */
  synchronized Map<String, Object> entries()
  {
    return new LinkedHashMap<String, Object>(_data);
  }

  /** Adds a page to the preferences the host offers. */
  public static void registerUI(Navigable navigable)
  {
    synchronized (s_ui)
    {
      s_ui.add(navigable);
    }
  }

  public static List<Navigable> getRegisteredUI()
  {
    synchronized (s_ui)
    {
      return new ArrayList<Navigable>(s_ui);
    }
  }

  // ---- persistence ----

  private void load()
  {
    if (_file == null || !URLFileSystem.exists(_file))
    {
      return;
    }
    try
    {
      InputStream in = new BufferedInputStream(URLFileSystem.openInputStream(_file));
      XMLDecoder d = new XMLDecoder(in, this, new ExceptionListener()
      {
        public void exceptionThrown(Exception e)
        {
          LOG.log(Level.FINE, "Skipping a setting of " + _file, e);
        }
      });
      try
      {
        Object o = d.readObject();
        if (o instanceof Map)
        {
          for (Object e : ((Map) o).entrySet())
          {
            Map.Entry entry = (Map.Entry) e;
            _data.put(String.valueOf(entry.getKey()), entry.getValue());
          }
        }
      }
      finally
      {
        d.close();
      }
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "Cannot read settings " + _file, e);
    }
  }

  /** Writes the settings to their file. */
  public void save() throws IOException
  {
    if (_file == null)
    {
      return;
    }
    Map<String, Object> copy;
    synchronized (this)
    {
      copy = new LinkedHashMap<String, Object>(_data);
    }
    OutputStream out = new BufferedOutputStream(URLFileSystem.openOutputStream(_file));
    XMLEncoder e = new XMLEncoder(out);
    e.setExceptionListener(new ExceptionListener()
    {
      public void exceptionThrown(Exception ex)
      {
        LOG.log(Level.FINE, "A setting of " + _file + " cannot be written", ex);
      }
    });
    try
    {
      e.writeObject(copy);
    }
    finally
    {
      e.close();
    }
  }

  /** Writes every extension's settings (the host calls this when it exits). */
  public static void saveAll()
  {
    List<ClientSetting> all;
    synchronized (s_settings)
    {
      all = new ArrayList<ClientSetting>(s_settings.values());
    }
    for (ClientSetting s : all)
    {
      try
      {
        s.save();
      }
      catch (IOException ex)
      {
        LOG.log(Level.WARNING, "Cannot write settings " + s._file, ex);
      }
    }
  }
}
