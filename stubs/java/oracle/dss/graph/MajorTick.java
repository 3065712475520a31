// Stand-in for Oracle BI Beans' axis major ticks (X1/Y1/Y2): the grid lines of one chart axis, shown or hidden.
package oracle.dss.graph;

public class MajorTick
{
  private final Graph _graph;
  private boolean _visible = true;

  MajorTick(Graph graph)
  {
    _graph = graph;
  }

  public void setVisible(boolean visible)
  {
    _visible = visible;
    _graph.repaint();
  }

  boolean isVisible()
  {
    return _visible;
  }
}
