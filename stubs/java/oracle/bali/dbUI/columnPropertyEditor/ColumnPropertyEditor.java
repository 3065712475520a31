// Stand-in for Bali dbUI's ColumnPropertyEditor: the column heading editor panel (the project only creates it).
package oracle.bali.dbUI.columnPropertyEditor;

import javax.swing.JPanel;

public class ColumnPropertyEditor extends JPanel
{
  public ColumnPropertyEditor()
  {
  }
}
