// Stand-in for the Oracle IDE framework's Ide: the host's static access point to its window and services.
package oracle.ide;

public class Ide
{
  private static StatusBar s_statusBar;

  public static StatusBar getStatusBar()
  {
    return s_statusBar;
  }
}
