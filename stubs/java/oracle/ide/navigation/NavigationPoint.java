// Stand-in for the Oracle IDE's NavigationPoint: a place (e.g. an offset in a node's editor) to go to.
package oracle.ide.navigation;

public interface NavigationPoint
{
  void navigate();
}
