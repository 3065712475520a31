// Stand-in for the Oracle IDE's NavigationManager: goes to navigation points.
package oracle.ide.navigation;

public class NavigationManager
{
  private static final NavigationManager INSTANCE = new NavigationManager();

  public static NavigationManager getNavigationManager()
  {
    return INSTANCE;
  }

  public void navigateTo(NavigationPoint point)
  {
    point.navigate();
  }
}
