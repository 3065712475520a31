// Stand-in for the Oracle IDE's ExtensionRegistry: the extensions the host loaded and their settings folders.
package oracle.ide;

import java.io.File;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.net.URLFactory;

public class ExtensionRegistry
{
  private static final ExtensionRegistry INSTANCE = new ExtensionRegistry();

  private final Map<String, URL> _extensions = new HashMap<String, URL>();

  public static ExtensionRegistry getOracleRegistry()
  {
    return INSTANCE;
  }

  /** Called by the host for each extension manifest it reads. */
  public synchronized void registerExtension(String id, URL manifest)
  {
    _extensions.put(id, manifest);
  }

  /** The manifest URL of a loaded extension, or null if the extension is not loaded. */
  public synchronized Object findExtension(String id)
  {
    return _extensions.get(id);
  }

  /** The extension's own settings folder (under the host's system folder; made if missing). */
  public URL getSystemDirectory(String id)
  {
    File dir = new File(Ide.getSystemDirectory(), id);
    if (!dir.exists())
    {
      dir.mkdirs();
    }
    return URLFactory.newFileURL(dir.getPath());
  }
}
