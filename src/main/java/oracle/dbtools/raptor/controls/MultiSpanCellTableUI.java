/*
 * Renders a JTable's body cell by cell, restricted to the rows and columns that the current clip
 * rectangle touches. paint turns the clip into an inclusive row and column range. paintCells walks
 * that range in the table's orientation and hands each cell to paintCell, which either stamps a
 * renderer through the inherited rendererPane or positions the active editor. A column being
 * dragged in the header is skipped during that walk, then drawn by paintDraggedArea at its dragged
 * offset over a filled gap. Subclasses must supply isSpanned.
 */
package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicTableUI;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public abstract class MultiSpanCellTableUI extends BasicTableUI
{

    /**
     * Determine if the specified column is a first
     * of a group of one or more spanned columns.
     */
    public abstract boolean isSpanned(int column);

    /**
     * Paint the cells that lie within the clip bounds of <code>graphics</code>.
     */
    @Override
    public void paint(Graphics graphics, JComponent component)
    {
        Rectangle clipBounds = graphics.getClipBounds();  // NOT translated to cell painter origin..
        Rectangle tableBounds = table.getBounds();
        tableBounds.x = tableBounds.y = 0;   // Normalize them to the table cell origin.
        // Nothing is painted for an empty table or a clip that lies wholly outside the table's
        // area, so the range lookups below run only when some part of the clip overlaps the table.
        if (table.getRowCount() <= 0 || table.getColumnCount() <= 0 ||
                // this check prevents us from painting the entire table
                // when the clip region is an empty rectangle.
                !tableBounds.intersects(clipBounds))
        {
            return;
        }

        Point topLeft = clipBounds.getLocation();
        // The corner is inclusive, hence the minus one: a clip at x 0 with width 100 ends at pixel
        // 99, so a column whose left edge is at 100 is not pulled into the range.
        Point bottomRight = new Point(clipBounds.x + clipBounds.width - 1,
                clipBounds.y + clipBounds.height - 1);

        int minRow = table.rowAtPoint(topLeft);
        int maxRow = table.rowAtPoint(bottomRight);
        // rowAtPoint gives -1 for a point past the rows. For example, with ten 16-pixel rows in a
        // taller viewport and a clip ending at y 399, the clamps turn that into row 9 at the
        // bottom (and row 0 at the top), so the loop covers every visible row.
        if (minRow == -1)
        {
            minRow = 0;
        }
        if (maxRow == -1)
        {
            maxRow = table.getRowCount() - 1;
        }

        // In right-to-left tables column 0 sits at the right edge, so the bottom-right corner
        // yields the lowest column index and the top-left the highest; swapping the corners keeps
        // minColumn no greater than maxColumn.
        boolean ltr = table.getComponentOrientation().isLeftToRight();
        int minColumn = table.columnAtPoint(ltr ? topLeft : bottomRight);
        int maxColumn = table.columnAtPoint(ltr ? bottomRight : topLeft);
        // Same clamping as for rows when the clip runs past the first or last column.
        if (minColumn == -1)
        {
            minColumn = 0;
        }
        if (maxColumn == -1)
        {
            maxColumn = table.getColumnCount() - 1;
        }

        // Paint the cells.

        paintCells(graphics, minRow, maxRow, minColumn, maxColumn);
    }

    /**
     * Paints every cell in the inclusive range row by row, advancing one rectangle by hand from
     * the first column's rectangle instead of calling getCellRect per cell. The painted width
     * excludes the column margin while the step uses the full column width: width 75 and margin 1
     * give a 74-pixel cell, then x moves on by 75.
     */
    private void paintCells(Graphics graphics,
                            int minRow, int maxRow, int minColumn, int maxColumn)
    {
        JTableHeader header = table.getTableHeader();
        // Without a header nothing counts as dragged, so every column is painted in place.
        TableColumn draggedColumn = (header == null) ? null : header.getDraggedColumn();

        TableColumnModel columnModel = table.getColumnModel();
        int columnMargin = columnModel.getColumnMargin();

        //
        // Draw the cells row by row, skipping the column being dragged.
        //
        if (table.getComponentOrientation().isLeftToRight())
        {
            for (int row = minRow; row <= maxRow; row++)
            {
                Rectangle cellRectangle = table.getCellRect(row, minColumn, false);
                for (int column = minColumn; column <= maxColumn; column++)
                {
                    TableColumn tableColumn = columnModel.getColumn(column);
                    int columnWidth = tableColumn.getWidth();
                    cellRectangle.width = columnWidth - columnMargin;

                    // The dragged column is left out here and painted afterwards at its offset, so
                    // it is not drawn twice.
                    if (tableColumn != draggedColumn)
                    {
                        paintCell(graphics, cellRectangle, row, column);
                    }
                    cellRectangle.x += columnWidth;
                }
            }
        }
        else
        {
            for (int row = minRow; row <= maxRow; row++)
            {
                // The first column's rectangle from getCellRect is used as it comes, with its own
                // width.
                Rectangle cellRectangle = table.getCellRect(row, minColumn, false);
                TableColumn tableColumn = columnModel.getColumn(minColumn);
                if (tableColumn != draggedColumn)
                {
                    int columnWidth = tableColumn.getWidth();
                    paintCell(graphics, cellRectangle, row, minColumn);
                }
                for (int column = minColumn + 1; column <= maxColumn; column++)
                {
                    tableColumn = columnModel.getColumn(column);
                    int columnWidth = tableColumn.getWidth();
                    cellRectangle.width = columnWidth - columnMargin;

                    // In right-to-left order each following column lies to the left of the
                    // previous one, so x moves left by that column's own width before it is
                    // painted.
                    cellRectangle.x -= columnWidth;

                    if (tableColumn != draggedColumn)
                    {
                        paintCell(graphics, cellRectangle, row, column);
                    }
                }
            }
        }

        // Paint the dragged column if we are dragging.
        if (draggedColumn != null)
        {
            // Drawn last so the moving column covers whatever was painted beneath its new
            // position.
            paintDraggedArea(graphics, minRow, maxRow, draggedColumn, header.getDraggedDistance());
        }

        // Releases the renderer components that rendererPane.paintComponent parented into the pane
        // during this pass.
        rendererPane.removeAll();
    }

    /**
     * The editing cell is not painted here: the editor is a child component of the table that
     * paints itself, so only its bounds are synced to the cell and it is revalidated. Every other
     * cell is stamped with the renderer the table chooses, after prepareRenderer has configured it
     * for that row and column.
     */
    private void paintCell(Graphics g, Rectangle cellRectangle, int row, int column)
    {
        if (table.isEditing() &&
                table.getEditingRow() == row &&
                table.getEditingColumn() == column)
        {
            Component component = table.getEditorComponent();
            component.setBounds(cellRectangle);
            component.validate();
        }
        else
        {
            TableCellRenderer renderer = table.getCellRenderer(row, column);
            Component component = table.prepareRenderer(renderer, row, column);
            rendererPane.paintComponent(g, component, table, cellRectangle.x, cellRectangle.y,
                    cellRectangle.width, cellRectangle.height, true);
        }
    }

    /**
     * Covers the dragged column's original place over rows minRow to maxRow with the parent's
     * background. It then paints the column shifted horizontally by distance pixels on the table
     * background, with its grid lines and each row's cell.
     */
    private void paintDraggedArea(Graphics g, int minRow, int maxRow, TableColumn draggedColumn, int distance)
    {
        int draggedColumnIndex = viewIndexForColumn(draggedColumn);
        Rectangle minCell = table.getCellRect(minRow, draggedColumnIndex, true);
        Rectangle maxCell = table.getCellRect(maxRow, draggedColumnIndex, true);

        // The union of the first and last row's margin-inclusive cells spans the column's whole
        // visible height.
        Rectangle vacatedColumnRect = minCell.union(maxCell);

        // Paint a gray well in place of the moving column.
        g.setColor(table.getParent().getBackground());
        g.fillRect(vacatedColumnRect.x, vacatedColumnRect.y, vacatedColumnRect.width, vacatedColumnRect.height);

        // Move to the where the cell has been dragged.
        vacatedColumnRect.x += distance;

        // Fill the background.
        g.setColor(table.getBackground());
        g.fillRect(vacatedColumnRect.x, vacatedColumnRect.y, vacatedColumnRect.width, vacatedColumnRect.height);

        // Paint the vertical grid lines if necessary.
        if (table.getShowVerticalLines())
        {
            g.setColor(table.getGridColor());
            int x1 = vacatedColumnRect.x;
            int y1 = vacatedColumnRect.y;
            int x2 = x1 + vacatedColumnRect.width - 1;
            int y2 = y1 + vacatedColumnRect.height - 1;
            // The left line is drawn one pixel outside the rectangle at x1 - 1, and the right line
            // on its last pixel column x2.
            g.drawLine(x1 - 1, y1, x1 - 1, y2);
            g.drawLine(x2, y1, x2, y2);
        }

        for (int row = minRow; row <= maxRow; row++)
        {
            // Render the cell value
            Rectangle cellRect = table.getCellRect(row, draggedColumnIndex, false);
            // Cell content uses the rectangle without margins, shifted by the same distance so it
            // lines up with the moved background.
            cellRect.x += distance;
            paintCell(g, cellRect, row, draggedColumnIndex);

            // Paint the (lower) horizontal grid line if necessary.
            if (table.getShowHorizontalLines())
            {
                g.setColor(table.getGridColor());
                // The line position comes from the margin-inclusive rectangle, so it lands on the
                // cell's bottom pixel row.
                Rectangle rcr = table.getCellRect(row, draggedColumnIndex, true);
                rcr.x += distance;
                int x1 = rcr.x;
                int y1 = rcr.y;
                int x2 = x1 + rcr.width - 1;
                int y2 = y1 + rcr.height - 1;
                g.drawLine(x1, y2, x2, y2);
            }
        }
    }

    /**
     * Finds the view index by identity, scanning the column model from the left; returns -1 when
     * the column is not in the model.
     */
    private int viewIndexForColumn(TableColumn column)
    {
        TableColumnModel columnModel = table.getColumnModel();
        for (int columnIndex = 0; columnIndex < columnModel.getColumnCount(); columnIndex++)
        {
            if (columnModel.getColumn(columnIndex) == column)
            {
                return columnIndex;
            }
        }
        return -1;
    }

    private void paintGrid(Graphics g, int minRow, int maxRow, int minColumn, int maxColumn)
    {
        g.setColor(table.getGridColor());

        Rectangle minCell = table.getCellRect(minRow, minColumn, true);
        Rectangle maxCell = table.getCellRect(maxRow, maxColumn, true);
        Rectangle damagedArea = minCell.union(maxCell);

        if (table.getShowHorizontalLines())
        {
            int tableWidth = damagedArea.x + damagedArea.width;
            int y = damagedArea.y;
            for (int row = minRow; row <= maxRow; row++)
            {
                y += table.getRowHeight(row);
                g.drawLine(damagedArea.x, y - 1, tableWidth - 1, y - 1);
            }
        }
        if (table.getShowVerticalLines())
        {
            TableColumnModel columnModel = table.getColumnModel();
            int tableHeight = damagedArea.y + damagedArea.height;
            int x;

            if (table.getComponentOrientation().isLeftToRight())
            {
                x = damagedArea.x;
                for (int column = minColumn; column <= maxColumn; column++)
                {
                    int width = columnModel.getColumn(column).getWidth();
                    x += width;
                    g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
                }
            }
            else
            {
                x = damagedArea.x + damagedArea.width;
                for (int column = minColumn; column < maxColumn; column++)
                {
                    int width = columnModel.getColumn(column).getWidth();
                    x -= width;
                    g.drawLine(x - 1, 0, x - 1, tableHeight - 1);
                }
                x -= columnModel.getColumn(maxColumn).getWidth();
                g.drawLine(x, 0, x, tableHeight - 1);
            }
        }
    }

}
