package oracle.dbtools.raptor.utils;

import java.awt.Container;

import javax.swing.Spring;
import javax.swing.SpringLayout;

/**
 * Lays out the children of a SpringLayout container as a grid in which each column is as wide
 * as its widest cell and each row as tall as its tallest cell.
 */
public class SpringUtilities
{
  /**
   * @param parent a container whose layout is a SpringLayout
   * @param rows the number of rows
   * @param cols the number of columns
   * @param initialX the x of the first column
   * @param initialY the y of the first row
   * @param xPad the space between columns
   * @param yPad the space between rows
   */
  public static void makeCompactGrid(Container parent, int rows, int cols, int initialX, int initialY,
                                     int xPad, int yPad)
  {
    SpringLayout layout = (SpringLayout) parent.getLayout();
    int count = Math.min(rows * cols, parent.getComponentCount());

    Spring x = lineUp(parent, layout, count, rows, cols, true, initialX, xPad);
    Spring y = lineUp(parent, layout, count, rows, cols, false, initialY, yPad);

    SpringLayout.Constraints pCons = layout.getConstraints(parent);
    pCons.setConstraint(SpringLayout.SOUTH, y);
    pCons.setConstraint(SpringLayout.EAST, x);
  }

  /**
   * Puts the columns (or, if not columns, the rows) one after another from start, pad apart, each
   * as wide (tall) as its widest (tallest) cell; returns where the last one ends, pad included.
   */
  private static Spring lineUp(Container parent, SpringLayout layout, int count, int rows, int cols,
                               boolean columns, int start, int pad)
  {
    String position = columns ? SpringLayout.WEST : SpringLayout.NORTH;
    String size = columns ? SpringLayout.WIDTH : SpringLayout.HEIGHT;
    int lines = columns ? cols : rows;
    int cells = columns ? rows : cols;
    Spring at = Spring.constant(start);
    for (int line = 0; line < lines; line++)
    {
      Spring extent = Spring.constant(0);
      for (int cell = 0; cell < cells; cell++)
      {
        int index = columns ? cell * cols + line : line * cols + cell;
        if (index < count)
        {
          extent = Spring.max(extent, layout.getConstraints(parent.getComponent(index)).getConstraint(size));
        }
      }
      for (int cell = 0; cell < cells; cell++)
      {
        int index = columns ? cell * cols + line : line * cols + cell;
        if (index < count)
        {
          SpringLayout.Constraints cons = layout.getConstraints(parent.getComponent(index));
          cons.setConstraint(position, at);
          cons.setConstraint(size, extent);
        }
      }
      at = Spring.sum(at, Spring.sum(extent, Spring.constant(pad)));
    }
    return at;
  }
}
