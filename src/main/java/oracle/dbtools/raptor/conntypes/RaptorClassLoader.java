/*
 * A URL class loader for JDBC drivers found on the third-party path configured in the DBConfig
 * settings. findClassLoader keeps a single shared instance in s_instance and builds a new one only
 * when none exists or the configured path differs from the one the current loader was built with.
 * Class and resource lookups go to the standard URLClassLoader search over the converted path
 * entries. Native libraries are resolved against a separate native path.
 */
package oracle.dbtools.raptor.conntypes;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;

import oracle.dbtools.raptor.config.DBConfig;
import oracle.ide.config.ClientSetting;
import oracle.ide.net.JarUtil;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLPath;
import oracle.ide.util.ModelUtil;

public class RaptorClassLoader extends URLClassLoader
{
  public static void registerClassPath(String name, URLPath classPath, URLPath libraryPath)
  {
    // Intentionally does nothing.
  }
  
  /**
   * Synchronized so that callers on different threads check and replace s_instance one at a time.
   * The settings are read on every call, so a changed third-party path takes effect on the next
   * driver load.
   */
  public static synchronized ClassLoader findClassLoader(String driverClass)
  {
    URLPath thirdPartyPath = ((DBConfig)ClientSetting.findOrCreate("oracle.sqldeveloper").getData("DBConfig")).getThirdPartyPath();
    // Recreate the loader when the third-party path has changed.
    if ((s_instance == null) || ((s_instance.getURLPath() != null) && (!s_instance.getURLPath().equals(thirdPartyPath))))
    {
      s_instance = new RaptorClassLoader(thirdPartyPath);
    }
    return s_instance;
  }
  
  private static RaptorClassLoader s_instance = null;
  
  /**
   * Records an optional native library path for findLibrary. A null nativePath leaves m_nativePath
   * empty.
   */
  private RaptorClassLoader(URLPath path, URLPath nativePath)
  {
    this(path);
    if (nativePath != null) {
      nativePath.copyTo(m_nativePath);
    }
  }
  
  private RaptorClassLoader(URLPath path)
  {
    // Hands the converted entries to URLClassLoader. The order of entries is kept, so it sets the
    // search order.
    super(convertPath(path.getEntries()));

    // m_path is already initialized here because field initializers run right after the super
    // call. findClassLoader later compares the configured path against it.
    path.copyTo(m_path);
  }
  
  protected Class findClass(String name) throws ClassNotFoundException
  {
    return super.findClass(name);
  }
  
  public URL findResource(String name)
  {
      return super.findResource(name);
  }
  
  /**
   * The name is first turned into the platform file name, for example "foo" becomes "libfoo.so" on
   * Linux or "foo.dll" on Windows. That name is then looked up on m_nativePath. Returning null
   * makes the JVM fall back to its default library search.
   */
  protected String findLibrary(String libName)
  {
      m_libraryLoaded = true;
      String mappedName = System.mapLibraryName(libName);
      URL libraryURL = m_nativePath.toBoundURL(mappedName);
      if (libraryURL != null) {
          String pathName = URLFileSystem.getPlatformPathName(libraryURL);
          return new File(pathName).getAbsolutePath();
      }
      return null;
  }
  
  URLPath getURLPath()
  {
    return m_path;
  }
  
  /**
   * Returns a new array of the same length. A jar URL that names no entry inside the archive is
   * replaced by the URL of the jar file itself. Every other URL is copied over as it is.
   */
  private static URL[] convertPath(URL[] urls)
  {
    int count = urls.length;
    URL[] converted = new URL[count];
    for (int index = 0; index < count; index++)
    {
      URL url = urls[index];
      if ((JarUtil.isJarURL(url)) && (!ModelUtil.hasLength(JarUtil.getJarEntry(url)))) {
        url = JarUtil.getJarFileURL(url);
      }
      converted[index] = url;
    }
    return converted;
  }
  
  private URLPath m_path = new URLPath();
  private URLPath m_nativePath = new URLPath();
  private boolean m_libraryLoaded;
}
