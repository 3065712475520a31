// Part of the BI Beans chart stand-in: a part of the chart (its legend, an axis's grid lines) that is shown or hidden.
package oracle.dss.graph;

abstract class GraphPart
{
  private final Graph _graph;
  private boolean _visible = true;

  GraphPart(Graph graph)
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
