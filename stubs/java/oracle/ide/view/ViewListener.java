// Stand-in for the Oracle IDE's ViewListener: told when its view is activated, deactivated or closed.
package oracle.ide.view;

public interface ViewListener
{
  void viewActivated(ViewEvent event);

  void viewDeactivated(ViewEvent event);

  void viewClosed(ViewEvent event);
}
