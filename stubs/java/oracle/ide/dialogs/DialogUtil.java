// Stand-in for the Oracle IDE's DialogUtil: makes the IDE's file chooser.
package oracle.ide.dialogs;

import oracle.ide.net.URLChooser;

public final class DialogUtil
{
  private DialogUtil()
  {
  }

  public static URLChooser newURLChooser()
  {
    return new URLChooser();
  }
}
