// Stand-in for the Oracle IDE's ActiveViewListener: told when another view becomes the active one.
package oracle.ide.view;

public interface ActiveViewListener
{
  void activeViewChanged(ActiveViewEvent event);
}
