// Stand-in for the Oracle IDE's IdeUtil: the main window, the IDE's file encoding, centring windows.
package oracle.ide.util;

import java.awt.Component;
import java.awt.Frame;
import java.awt.Window;
import java.nio.charset.Charset;

import oracle.ide.Ide;

public final class IdeUtil
{
  private IdeUtil()
  {
  }

  /** The IDE's main window (null before the host has created it). */
  public static Frame getMainWindow()
  {
    return Ide.getMainWindow();
  }

  /** The encoding the IDE reads and writes files in: the JVM's default charset. */
  public static String getIdeEncoding()
  {
    return Charset.defaultCharset().name();
  }

  /** Centres the window over the component (or on the screen when it is null or not showing). */
  public static void centerWindow(Component over, Window window)
  {
    window.setLocationRelativeTo(over != null && over.isShowing() ? over : null);
  }
}
