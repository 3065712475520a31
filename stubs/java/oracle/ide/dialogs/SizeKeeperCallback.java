// Stand-in for the Oracle IDE's SizeKeeperCallback: makes a dialog keep its size under a key across openings.
package oracle.ide.dialogs;

import java.awt.Window;

public class SizeKeeperCallback
{
  private final String _key;

  public SizeKeeperCallback(String key)
  {
    _key = key;
  }

  /** Called with the dialog before it is shown. */
  public void dialogCreated(Window dialog)
  {
    DialogSizeKeeper.attachToComponent(dialog, _key);
  }
}
