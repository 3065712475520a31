// Stand-in for the Oracle IDE's DTCache: persisted non-user settings (a properties file in the settings folder).
package oracle.ide.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class DTCache
{
  private final File _file;
  private final Properties _props = new Properties();

  public DTCache(File file)
  {
    _file = file;
    if (file.exists())
    {
      try
      {
        InputStream in = new FileInputStream(file);
        try
        {
          _props.load(in);
        }
        finally
        {
          in.close();
        }
      }
      catch (IOException e)
      {
        e.printStackTrace();
      }
    }
  }

  public synchronized String getString(String key)
  {
    return _props.getProperty(key);
  }

  public synchronized void putString(String key, String value)
  {
    if (value == null)
    {
      _props.remove(key);
    }
    else
    {
      _props.setProperty(key, value);
    }
  }

  public synchronized void save()
  {
    try
    {
      OutputStream out = new FileOutputStream(_file);
      try
      {
        _props.store(out, "DT cache");
      }
      finally
      {
        out.close();
      }
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
  }
}
