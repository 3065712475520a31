// Stand-in for javatools' NiceTablePersistentSettings: a table's saved column widths and column order (a bean, written and read as XML).
package oracle.javatools.controls.nicetable;

import java.util.ArrayList;
import java.util.List;

public class NiceTablePersistentSettings
{
  private int[] _columnWidths = new int[0];
  private List _columnPositions = new ArrayList();

  public NiceTablePersistentSettings()
  {
  }

  public int[] getColumnWidths()
  {
    return _columnWidths;
  }

  public void setColumnWidths(int[] widths)
  {
    _columnWidths = widths != null ? widths : new int[0];
  }

  public List getColumnPositions()
  {
    return _columnPositions;
  }

  public void setColumnPositions(List positions)
  {
    _columnPositions = positions != null ? positions : new ArrayList();
  }
}
