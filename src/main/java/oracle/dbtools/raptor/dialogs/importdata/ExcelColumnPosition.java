/*
 * Pairs an Excel column name with the cell index that generateDML passes to getCell when reading
 * that column from each sheet row.
 */
package oracle.dbtools.raptor.dialogs.importdata;

public class ExcelColumnPosition
{
  private String name        = "";
  private int    column      = 0;
  
  protected int getColumn()
  {
    return column;
  }

  protected void setColumn(int column)
  {
    this.column = column;
  }

  protected String getName()
  {
    return name;
  }

  protected void setName(String name)
  {
    this.name = name;
  }
}
