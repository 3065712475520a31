// Stand-in for the Oracle IDE's MessageDialog: the javatools message dialogs under the IDE's name.
package oracle.ide.dialogs;

public class MessageDialog extends oracle.javatools.dialogs.MessageDialog
{
  protected MessageDialog()
  {
  }
}
