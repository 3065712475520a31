// Stand-in for javatools' CompletionTextComponent: a text component with a completion popup.
package oracle.javatools.controls.completionfield;

public interface CompletionTextComponent
{
  CompletionPopupHandler getPopupHandler();
}
