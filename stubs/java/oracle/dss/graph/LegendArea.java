// Stand-in for Oracle BI Beans' LegendArea: the chart's legend, shown or hidden.
package oracle.dss.graph;

public class LegendArea
{
  private final Graph _graph;
  private boolean _visible = true;

  LegendArea(Graph graph)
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
