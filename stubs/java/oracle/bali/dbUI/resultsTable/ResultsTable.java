// Stand-in for Bali dbUI's ResultsTable: a plain table of query results.
package oracle.bali.dbUI.resultsTable;

import javax.swing.JTable;

public class ResultsTable extends JTable
{
  public ResultsTable()
  {
  }
}
