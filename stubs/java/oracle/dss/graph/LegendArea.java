// Stand-in for Oracle BI Beans' LegendArea: the chart's legend, shown or hidden.
package oracle.dss.graph;

public class LegendArea extends GraphPart
{
  LegendArea(Graph graph)
  {
    super(graph);
  }
}
