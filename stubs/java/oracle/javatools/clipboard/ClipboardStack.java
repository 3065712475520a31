// Stand-in for javatools' ClipboardStack: keeps the last few system clipboard contents, pushed before the clipboard is overwritten.
package oracle.javatools.clipboard;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.awt.datatransfer.Transferable;
import java.util.ArrayDeque;
import java.util.Deque;

public final class ClipboardStack
{
  private static final int MAX = 10;
  private static final Deque<Transferable> STACK = new ArrayDeque<Transferable>();

  private ClipboardStack()
  {
  }

  /** Pushes what the system clipboard holds now (if anything). */
  public static void pushCurrentClipboard()
  {
    if (GraphicsEnvironment.isHeadless())
      return;
    Transferable t;
    try
    {
      t = Toolkit.getDefaultToolkit().getSystemClipboard().getContents(null);
    }
    catch (IllegalStateException e)
    {
      return;
    }
    if (t == null)
      return;
    synchronized (STACK)
    {
      STACK.push(t);
      while (STACK.size() > MAX)
        STACK.removeLast();
    }
  }
}
