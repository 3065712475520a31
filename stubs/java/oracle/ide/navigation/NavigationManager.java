// Stand-in for the Oracle IDE's NavigationManager: goes to navigation points (and could remember them).
package oracle.ide.navigation;

public class NavigationManager
{
  private static final NavigationManager INSTANCE = new NavigationManager();

  private NavigationPoint _last;

  public static NavigationManager getNavigationManager()
  {
    return INSTANCE;
  }

  public void navigateTo(NavigationPoint point)
  {
    _last = point;
    point.navigate();
  }

  public NavigationPoint getLastPoint()
  {
    return _last;
  }
}
