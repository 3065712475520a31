package oracle.dbtools.raptor.controls;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.JTextComponent;

import oracle.dbtools.raptor.models.ResultSetTableModel;

/**
 * The ColumnAutoSize class provides auto-fit of ResultSetTable (JTable)
 * columns.
 */
public class ColumnAutoSize extends MouseAdapter {
    /** The default column padding */
    private static final int DEFAULT_COLUMN_PADDING = 5;
    /** The default column width */
    private static final int DEFAULT_COLUMN_WIDTH = 200;
    /** String that defines automatic fit of all columns */
    public static String  AUTO_FIT_ALL = "Auto-fit All Columns";
    /** String that defines automatic fit of the selected column*/
    public static String  AUTO_FIT_SELECTED = "Auto-fit Selected Column";
   /** String that defines automatic fit on the data */
    public static String  AUTO_FIT_ON_DATA = "on Data";
    /** String that defines automatic fit on the header text */
    public static String  AUTO_FIT_ON_HEADER = "on Header";
    /** String that defines automatic fit on default */
    public static String  AUTO_FIT_DEFAULT = "default";
    /** String that defines automatic fit on optimum */
    public static String  AUTO_FIT_OPTIMUM = "Best Fit";

    /**
     * A double click on a column border in the header best-fits the column that border belongs to;
     * clicks elsewhere in the header do nothing.
     */
    @Override
    public void mouseClicked(MouseEvent mevent) {
        if (mevent.getClickCount() == 2) {
            JTableHeader header = (JTableHeader)mevent.getSource();
            JTable table = header.getTable();
            TableColumn tc = getResizingColumn(header, mevent.getPoint());
            if (tc != null) {
                autoResizeTableColumn(table, tc, AUTO_FIT_OPTIMUM, DEFAULT_COLUMN_PADDING);
                // repaint the header
                if (tc != null) {
                    // Besides repainting the header, the parent is validated so the new preferred
                    // width is laid out.
                    header.setResizingColumn(tc); // this triggers repaint of the header
                    table.getParent().validate();
                }
            }
        }//if
    }

    /**
     * This will resize <i>all</i> columns to fit the contents of their
     * columns, resizing them to the maximum size.
     * @param target the table on which to perform the auto-fit
     * @param type the string that defines how to fit the columns (AUTO_FIT_ON_HEADER, &
     * AUTO_FIT_ON_DATA)
     * @return the new width of the table
     */
    public static int autoResizeTable(JTable target, String type) {
        return autoResizeTable(target,type, DEFAULT_COLUMN_PADDING);
    }

    /**
     * This will resize <i>the selected</i> columns to fit the contents of their
     * columns, resizing them to the maximum size.
     * @param target the table on which to perform the auto-fit
     * @param type the string that defines how to fit the columns (AUTO_FIT_ON_HEADER, &
     * AUTO_FIT_ON_DATA)
     * @return the sum of the values returned by autoResizeTableColumn
     */
    public static int autoResizeSelectedColumns(JTable target, String type) {
        // autoResizeTableColumn returns 0 for every column, so this total stays 0.
        int totalWidth = 0;

        int[] cols = target.getSelectedColumns();

        for (int i=0; i<cols.length; i++) {
            TableColumn column = target.getColumnModel().getColumn(cols[i]);
            totalWidth += autoResizeTableColumn(target,column,type,DEFAULT_COLUMN_PADDING);
        }

        return totalWidth;
    }


    /**
     * This will resize <i>all</i> columns to fit the contents of their
     * columns, resizing them to the maximum size.
     * @param target the table on which to perform the auto-fit
     * @param type the string that defines how to fit the columns (AUTO_FIT_ON_HEADER, &
     * AUTO_FIT_ON_DATA)
     * @param padding the padding added to each column width
     * @return the new width of the table
     */
    public static int autoResizeTable(JTable target, String type, int padding) {
        int totalWidth = 0;

        int targetWidth = target.getWidth();
        TableColumnModel tcm = target.getColumnModel();
        Dimension spacing = target.getIntercellSpacing();
        int[] cols = target.getSelectedColumns();
        int ln = cols.length;
        // all columns are adjusted, not only the selected ones
        ln = target.getColumnCount();
        int[] ii = new int[ln];
        for (int i=0; i<ln; i++) {
            ii[i] = i;
        }

        int[] w = new int[ii.length];
        for (int i = 0; i < ii.length; i++) {
            TableColumn tc = tcm.getColumn(ii[i]);
            w[i] = getMaxColumnWidth(target, tc, type, padding);
            totalWidth += w[i];
        }

        // n columns have n-1 gaps between them, e.g. widths 100, 80 and 60 with spacing 1 give 240
        // + 2 = 242.
        totalWidth += spacing.width * (ii.length - 1);
        target.getTableHeader().getPreferredSize().width = totalWidth;

        // All widths are measured first and only then applied.
        for (int i = 0; i < ii.length; i++) {
            TableColumn tc = tcm.getColumn(ii[i]);
            tc.setPreferredWidth(w[i]);
        }

        repaint(target);
        if (target instanceof ResultSetTable) {
            ((ResultSetTable)target).savePersistentSettings();
        }
        return totalWidth;
    }

    /**
     * This will resize the given column to fit its contents.
     * @param target the table on which to perform the auto-fit
     * @param col the column that you would like to perform the auto-fit
     * @param type the string that defines how to fit the columns (AUTO_FIT_ON_HEADER, &
     * AUTO_FIT_ON_DATA)
     * @param padding the padding added to the column width
     * @return always 0
     */
    public static int autoResizeTableColumn(JTable target, TableColumn col,
            String type, int padding) {
        int totalWidth = 0;
        int width = getMaxColumnWidth(target, col, type, padding);
        col.setPreferredWidth(width);
        repaint(target);
        if (target instanceof ResultSetTable) {
            ((ResultSetTable)target).savePersistentSettings();
        }
        return totalWidth;
    }
    private static int getMaxColumnWidth(JTable target, TableColumn col,
            String type, int padding) {
        int width = 0;

        // The default fit measures the header but never goes below DEFAULT_COLUMN_WIDTH; an
        // unknown type gives just the padding.
        if (type.equals(AUTO_FIT_ON_HEADER) || type.equals(AUTO_FIT_DEFAULT)) {
            width = getHeaderWidth(target, col);
        }
        else if (type.equals(AUTO_FIT_ON_DATA)) {
            width = getMaxCellDataWidth(target, col);
        }
        else if (type.equals(AUTO_FIT_OPTIMUM)) {
            width = Math.max(getHeaderWidth(target, col),
                    getMaxCellDataWidth(target, col));
        }
        
        if (type.equals(AUTO_FIT_DEFAULT)) {
            width = Math.max(width, DEFAULT_COLUMN_WIDTH);
        }
        // Padding is added after the minimum, e.g. a 40 px header under the default fit becomes
        // max(40, 200) + 5 = 205.
        return width += padding;
    }

    private static int getHeaderWidth(JTable table, TableColumn col) {
        int modelIdx = col.getModelIndex();
        int viewIdx = table.convertColumnIndexToView(modelIdx);
        TableCellRenderer rend = col.getHeaderRenderer();
        if (rend != null) {
            // Row -1 tells the renderer it is drawing a header cell.
            Component c = rend.getTableCellRendererComponent(table, col.getHeaderValue(), false, false, -1, viewIdx);
            return getComponentWidth(c);
        }
        // Without a header renderer the header value must be a String or null, or this cast
        // throws.
        String stringValue = (String) col.getHeaderValue();
        return getComponentWidth(new JLabel(stringValue));
    }

    private static int getMaxCellDataWidth(JTable target, TableColumn col) {
        int maxWidth = 0;
        int modelIdx = col.getModelIndex();
        int viewIdx = target.convertColumnIndexToView(modelIdx);

        TableCellRenderer rend = null;
        Object value = null;
        int rowCount = 0;
        // For a ResultSetTableModel only the rows already loaded are measured, not getRowCount.
        if (target.getModel() instanceof ResultSetTableModel) {
            rowCount = ((ResultSetTableModel)target.getModel()).getLoadedCount();
        }
        else {
            rowCount = target.getRowCount();
        }
        for (int i = 0; i < rowCount; i++) {
            // The renderer is looked up per cell because it may differ from row to row.
            rend = target.getCellRenderer(i, viewIdx);
            value = target.getValueAt(i, viewIdx);
            Component c = rend.getTableCellRendererComponent(target, value, false, false, i, viewIdx);
            maxWidth = Math.max(maxWidth, getComponentWidth(c));
        }
        return maxWidth;
    }

    private static int getComponentWidth(Component component) {
        // Header renderers are sized by preferred width; text components and labels are measured
        // by their text alone, without insets or icons.
        if (component instanceof ResultSetTable.ColumnHeaderCellRenderer) {
            return (int)component.getPreferredSize().width;
        }
        else if (component instanceof JTextComponent) {
            JTextComponent jtc = (JTextComponent) component;
            String text = jtc.getText();
            return SwingUtilities.computeStringWidth(jtc.getFontMetrics(jtc.getFont()), text);
        }
        else if (component instanceof JLabel) {
            JLabel jl = (JLabel) component;
            return SwingUtilities.computeStringWidth(jl.getFontMetrics(jl.getFont()), jl.getText());
        }
        
        return component.getPreferredSize().width;
    }

    /**
     * Returns the column whose border the point lies on, or null when the point is inside a column
     * body or not over any column.
     */
    private TableColumn getResizingColumn(JTableHeader header, Point p)
    {
        return getResizingColumn(header, p, header.columnAtPoint(p));
    }

    private TableColumn getResizingColumn(JTableHeader header, Point p, int column)
    {
        if (column == - 1)
        {
            return null;
        }

        Rectangle columnRect = header.getHeaderRect(column);
        // Only the outer 3 px on each side of a column count as its border, so a click in the
        // middle resizes nothing.
        columnRect .grow(-3, 0);

        if (columnRect .contains(p))
        {
            return null;
        }

        int midPoint = columnRect.x + columnRect.width / 2;

        int columnIndex;
        if (header.getComponentOrientation().isLeftToRight())
        {
            // Left to right, a point near the left edge belongs to the previous column's right
            // border, e.g. 2 px into column 2 gives column 1.
            columnIndex = (p.x < midPoint) ? column - 1 : column;
        }
        else
        {
            columnIndex = (p.x < midPoint) ? column : column - 1;
        }
        // The outer edge of the first column has no column beyond it.
        if (columnIndex  == - 1)
        {
            return null;
        }

        return header.getColumnModel().getColumn(columnIndex );
    }

    private static void repaint(JTable table) {
    }

}
