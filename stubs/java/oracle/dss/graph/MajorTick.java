// Stand-in for Oracle BI Beans' axis major ticks (X1/Y1/Y2): the grid lines of one chart axis, shown or hidden.
package oracle.dss.graph;

public class MajorTick extends GraphPart
{
  MajorTick(Graph graph)
  {
    super(graph);
  }
}
