// Stand-in for Oracle BI Beans' MarkerText: the value labels of a chart and their number formats.
package oracle.dss.graph;

import java.util.HashMap;
import java.util.Map;

import oracle.dss.util.format.ViewFormat;

public class MarkerText
{
  private final Map<Integer, ViewFormat> _formats = new HashMap<Integer, ViewFormat>();
  private final Graph _graph;

  MarkerText(Graph graph)
  {
    _graph = graph;
  }

  /** The number format of one kind of value; the chart draws its data values with format 0. */
  public ViewFormat getViewFormat(int index)
  {
    ViewFormat f = _formats.get(index);
    if (f == null)
    {
      f = new ViewFormat()
      {
        public void setDecimalDigit(int digits)
        {
          super.setDecimalDigit(digits);
          _graph.repaint();
        }
      };
      _formats.put(index, f);
    }
    return f;
  }
}
