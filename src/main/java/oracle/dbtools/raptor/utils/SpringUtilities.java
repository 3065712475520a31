package oracle.dbtools.raptor.utils;

import java.awt.Component;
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

    Spring x = Spring.constant(initialX);
    for (int c = 0; c < cols; c++)
    {
      Spring width = Spring.constant(0);
      for (int r = 0; r < rows; r++)
      {
        if (r * cols + c < count)
        {
          width = Spring.max(width, constraints(parent, layout, r, c, cols).getWidth());
        }
      }
      for (int r = 0; r < rows; r++)
      {
        if (r * cols + c < count)
        {
          SpringLayout.Constraints cons = constraints(parent, layout, r, c, cols);
          cons.setX(x);
          cons.setWidth(width);
        }
      }
      x = Spring.sum(x, Spring.sum(width, Spring.constant(xPad)));
    }

    Spring y = Spring.constant(initialY);
    for (int r = 0; r < rows; r++)
    {
      Spring height = Spring.constant(0);
      for (int c = 0; c < cols; c++)
      {
        if (r * cols + c < count)
        {
          height = Spring.max(height, constraints(parent, layout, r, c, cols).getHeight());
        }
      }
      for (int c = 0; c < cols; c++)
      {
        if (r * cols + c < count)
        {
          SpringLayout.Constraints cons = constraints(parent, layout, r, c, cols);
          cons.setY(y);
          cons.setHeight(height);
        }
      }
      y = Spring.sum(y, Spring.sum(height, Spring.constant(yPad)));
    }

    SpringLayout.Constraints pCons = layout.getConstraints(parent);
    pCons.setConstraint(SpringLayout.SOUTH, y);
    pCons.setConstraint(SpringLayout.EAST, x);
  }

  private static SpringLayout.Constraints constraints(Container parent, SpringLayout layout, int row, int col,
                                                      int cols)
  {
    Component c = parent.getComponent(row * cols + col);
    return layout.getConstraints(c);
  }
}
