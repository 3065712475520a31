// Stand-in for Bali dbUI's ViewBuilderCustomizer: lets an application adjust each table box of a view builder.
package oracle.bali.dbUI.viewBuilder;

import java.util.Locale;

import javax.swing.JMenuBar;

import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.tableComponent.TableComponent;

public class ViewBuilderCustomizer
{
  public ViewBuilderCustomizer()
  {
  }

  /** Adjusts the menu bar in the title of a table's box. */
  public void customizeMenuBar(JMenuBar menuBar, Table table, Locale locale)
  {
  }

  /** Adjusts a table's box. */
  public void customizeViewBuilderComponent(TableViewBuilderComponent component, Table table)
  {
  }

  /** Adjusts the column list inside a table's box. */
  public void customizeTableComponent(TableComponent tableComponent, Table table)
  {
  }
}
