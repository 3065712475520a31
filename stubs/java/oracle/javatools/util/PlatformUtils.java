// Stand-in for javatools' PlatformUtils: which operating system this is.
package oracle.javatools.util;

public final class PlatformUtils
{
  private PlatformUtils()
  {
  }

  public static boolean isWindows()
  {
    return System.getProperty("os.name", "").toLowerCase().startsWith("windows");
  }
}
