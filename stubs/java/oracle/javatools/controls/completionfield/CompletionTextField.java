// Stand-in for javatools' CompletionTextField: a text field whose Ctrl+Space shows completions from its insight providers.
package oracle.javatools.controls.completionfield;

import javax.swing.JTextField;

public class CompletionTextField extends JTextField implements CompletionTextComponent
{
  private final CompletionPopupHandler _handler;

  public CompletionTextField()
  {
    _handler = new CompletionPopupHandler(this);
  }

  public CompletionPopupHandler getPopupHandler()
  {
    return _handler;
  }
}
