/*
 * Shows the rows of a ResultSetTableModel in a Swing table and handles the sorting, fetching,
 * copy/paste, tooltips and saved column layout around it. The setQuery variants fill a
 * ResultSetTableModel with the connection, SQL, binds and the display flags kept in this table's
 * fields, then pass it to setModel. setModel closes the previous model at once and, after the next
 * repaint, installs and opens the new one, then reapplies the saved column widths and order.
 * Header double-clicks reopen the model with a sort column, and column drags or resizes are
 * recorded by a listener and written to an XML file named from the SQL's hash when the mouse is
 * released. A companion row-header table shares the selection model, shows only model column 0,
 * and pushes its vertical scroll position to the viewport that holds this table.
 */
package oracle.dbtools.raptor.controls;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.FileNotFoundException;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableColumnModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;

import oracle.dbtools.raptor.controls.celleditor.RSTableEditorJPanel;
import oracle.dbtools.raptor.controls.cellrenderers.DefaultCellRenderer;
import oracle.dbtools.raptor.controls.table.CopyableResultSetTableAdapter;
import oracle.dbtools.raptor.controls.table.RSTableHeaderMenu;
import oracle.dbtools.raptor.controls.table.ResultsSetTableContextMenu;
import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.models.EditableResultSetTableModel;
import oracle.dbtools.raptor.models.ResultSetTableColumnModel;
import oracle.dbtools.raptor.models.ResultSetTableModel;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.DataTypesUtil;
import oracle.dbtools.raptor.utils.NamedSwingWorker;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.controls.KeyNavigationManager;
import oracle.ide.controls.WaitCursor;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.marshal.xml.Object2Dom;
import oracle.ide.marshal.xml.Object2DomException;
import oracle.ide.net.URLFactory;
import oracle.ide.xml.XMLUtil;
import oracle.javatools.controls.nicetable.NiceTablePersistentSettings;
import oracle.javatools.db.Database;
import oracle.javatools.util.SwingUtils;

/**
 * JTable that displays the rows of a ResultSetTableModel, with a row header, sortable
 * column headers and column widths/positions persisted per SQL statement.
 */
public class ResultSetTable extends JTable
{
    private static final long serialVersionUID = 1L;
    /**
     * Static, so one drill-down handler serves every table; while it is null, double-clicks on
     * rows do nothing.
     */
    private static IResultSetTableDrillDown _drillDown = null;
    /**
     * Used both as the row-number column's maximum width and as the preferred size of the viewport
     * that holds the row header.
     */
    private static final int ROW_NUMBER_WIDTH = 45;
    /**
     * The table and its row header share this height so their rows stay lined up.
     */
    private static final int ROW_HEIGHT = 20;
    /**
     * SQL of the current query. While null, no column is sortable, no settings file URL can be
     * built, and setModel skips reapplying saved settings.
     */
    private String _sql;
    /**
     * Built lazily by getRowHeader; setModel points it at each newly installed model that has a
     * connection.
     */
    private javax.swing.JTable _rowHeader;
    /**
     * Guards the assignment and clearing of _worker in selectAll and the auto-resize in
     * applyDefaultSettings.
     */
    private Object LOCK = new Object();
    /**
     * Holds the last background task started by selectAll or savePersistentSettings; the
     * select-all task clears it when it finishes.
     */
    private volatile NamedSwingWorker _worker;
    /**
     * Created in the field initializer so it exists when the constructor registers it on both the
     * header and the column model.
     */
    private ResultSetTablePersistenceInvoker persistenceInvoker = new ResultSetTablePersistenceInvoker();
    /**
     * The namespace and root element below are used when settings are written to XML; ROOT_TAG is
     * also part of the settings file name.
     */
    private static final String NAMESPACE_URI = XMLUtil.toNamespaceURI("Table-attributes");
    private static final String ROOT_TAG = "TableSettings";
    /**
     * Assigned in the constructor and consulted around every key event in processKeyEvent.
     */
    private KeyNavigationManager _knm;
    private CopyableResultSetTableAdapter _copyAdapter;
    private String _defaultExportName;
    /**
     * This flag and the three below are copied into each model that setQuery or headerSortClicked
     * configures, so change them before loading a query.
     */
    private boolean _translatedColNames = true;
    private boolean _threaded = true;
    private boolean _verticalDisplay = false;
    private List<String> _skipCols;
    /**
     * The copy and paste strokes are bound to _copyListener, which tells them apart by action
     * command.
     */
    private KeyStroke copy = KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_MASK, false);
    private KeyStroke paste = KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_MASK, false);
    /**
     * Ctrl+PageDown and Ctrl+End both trigger fetchAll, on the table and on the row header.
     */
    private KeyStroke fetchAll = KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, InputEvent.CTRL_MASK, false);
    private KeyStroke fetchEndAll = KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.CTRL_MASK, false);
    /**
     * A plain Tab with no modifiers, compared against the current key event in changeSelection.
     */
    private final KeyStroke tabKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0);
    /**
     * Recorded by the editable setQuery overload whether or not the table ends up editable.
     */
    private DBObject _dbObject;

    /**
     * Get the model if it is or subclasses the ResultSetTableModel class
     * @return ResultSetTableModel
     */
    public ResultSetTableModel getMdl()
    {
        // Returns null for any other model, so callers must check before using the result.
        TableModel model = getModel();
        return model instanceof ResultSetTableModel? (ResultSetTableModel) model: null;
    }

    public ResultSetTable()
    {
        // The no-argument form attaches the context menus.
        this(true);
    }

    @SuppressWarnings("unchecked")
    public ResultSetTable(boolean attachMenu)
    {
        // Typing into a selected cell passes focus to the cell editor instead of leaving it on the
        // table.
        setSurrendersFocusOnKeystroke(true);
        // These Swing client properties make JTable stop an edit when focus leaves and start one
        // when the user types into a cell.
        putClientProperty("terminateEditOnFocusLost", Boolean.TRUE);
        putClientProperty("JTable.autoStartsEdit", Boolean.TRUE);
        // The column model is replaced before the persistence listener is added to
        // getColumnModel() further down; swapping it later would leave that listener on the
        // discarded model.
        setColumnModel(new ResultSetTableColumnModel(this));
        // Auto-resize is off so the widths set from saved settings or by ColumnAutoSize are kept,
        // and wide results scroll horizontally.
        setAutoResizeMode(JTable.AUTO_RESIZE_OFF);

        getTableHeader().setAutoscrolls(true);
        setDragEnabled(true);

        // Dragging across the header scrolls the table sideways so a column can be dragged past
        // the visible edge.
        getTableHeader().addMouseMotionListener(new MouseMotionAdapter()
            {
                public void mouseDragged(MouseEvent event)
                {
                    ResultSetTable.this.autoScrollColumn(event.getPoint());
                }
            });

        // getRequiredColumnWidth looks up the default renderer for the column's class, so this
        // renderer is the one that measures header titles.
        setDefaultRenderer(TableColumn.class, new DefaultCellRenderer());
        setSurrendersFocusOnKeystroke(true);
        // The same context menu is attached to the table body and to its header.
        if (attachMenu)
        {
            ResultsSetTableContextMenu.attachMenu(this);
            ResultsSetTableContextMenu.attachMenu(getTableHeader());
        }

        setAutoCreateColumnsFromModel(true);
        // ColumnAutoSize is added first and gets header mouse events alongside the listeners
        // below.
        getTableHeader().addMouseListener(new ColumnAutoSize());
        getTableHeader().addMouseListener(new MouseAdapter()
            {
                // A right-button press is left to the context menu. Any other press cancels an
                // edit in progress, discarding the typed value. A double-click sorts, and a single
                // click switches the table to column selection.
                public void mousePressed(MouseEvent e)
                {
                    if (SwingUtilities.isRightMouseButton(e))
                        return;
                    if (e.getSource() instanceof JTableHeader)
                    {
                        JTableHeader hdr = (JTableHeader) e.getSource();
                        JTable tbl = hdr.getTable();
                        if (tbl.isEditing())
                        {
                            TableCellEditor editor = tbl.getCellEditor();
                            editor.cancelCellEditing();
                        }
                        if (e.getClickCount() == 2)
                        {
                            // A non-null resizing column means the double-click landed on a column
                            // border, and i then holds its model index, which blocks sorting so
                            // border double-clicks are left to resizing.
                            int i = hdr.getResizingColumn() != null ? hdr.getResizingColumn().getModelIndex() : -1;
                            TableColumnModel colmdl = hdr.getColumnModel();
                            int col = colmdl.getColumnIndexAtX(e.getX());
                            if (col != -1)
                            {
                                TableColumn tc = colmdl.getColumn(col);
                                // A column with model index -1 is not backed by the model and is
                                // never sorted.
                                if (tc.getModelIndex() == -1)
                                    return;
                                if (i == -1)
                                {
                                headerSortClicked(col);
                                }
                            }

                        }
                        else if (e.getClickCount() == 1)
                        {
                            // A single header click turns the table into whole-column selection;
                            // editCellAt later restores cell selection.
                            setCellSelectionEnabled(false);
                            setColumnSelectionAllowed(true);
                            setRowSelectionAllowed(false);
                            // Selects the clicked column in the column model's selection model,
                            // taking the mouse event's modifiers into account.
                            RSTableHeaderMenu.select(getColumnModel().getSelectionModel(), e,  columnAtPoint(e.getPoint()));
                            requestFocusInWindow();
                        }
                    }
                }

            });
        // The persistence listener watches mouse releases on the header as well as column moves
        // and resizes, and saves only after a release.
        getTableHeader().addMouseListener(persistenceInvoker);
        getColumnModel().addColumnModelListener(persistenceInvoker);

        // Allowing both rows and columns gives plain cell selection; header and row-header clicks
        // narrow this later.
        setCellSelectionEnabled(true);
        setColumnSelectionAllowed(true);
        setRowSelectionAllowed(true);
        setRowHeight(ROW_HEIGHT);
        // raptor navigation
        _knm = new KeyNavigationManager(new KeyNavigationManager.TableKeyAdapter(this));
        // copy/paste and fetch-all keys
        registerKeyboardAction(_copyListener, "Copy", copy, JComponent.WHEN_FOCUSED);
        // _copyListener is a field initializer, so it has already been created when the
        // constructor body registers it here.
        registerKeyboardAction(_copyListener, "Paste", paste, JComponent.WHEN_FOCUSED);
        registerKeyboardAction(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    fetchAll();
                }
            }, "FetchAll", fetchAll, JComponent.WHEN_FOCUSED);
        registerKeyboardAction(new ActionListener()
            {
                public void actionPerformed(ActionEvent ev)
                {
                    fetchAll();
                }
            }, "FetchAll", fetchEndAll, JComponent.WHEN_FOCUSED);

        // The copy adapter is read by _copyListener only when a key fires, after construction has
        // finished.
        _copyAdapter = new CopyableResultSetTableAdapter(this);
        // A double-click on a cell hands the selected row to processDoubleClick for drill-down.
        addMouseListener(new MouseAdapter()
            {
                public void mouseClicked(MouseEvent e)
                {

                    if (e.getClickCount() == 2)
                    {
                        processDoubleClick();
                    }

                }

            });
    }

    /**
     * If a drill-down handler is registered, looks up the drill URL of the anchor-selected row
     * in the ResultSetTableModel, resolves it to a DatabaseNode and passes that node to the handler.
     * Rows without a drill URL and URLs that cannot be resolved are ignored.
     *@see #setDrillDown(IResultSetTableDrillDown)
     */
    public void processDoubleClick()
    {
        if (_drillDown != null && getModel() instanceof ResultSetTableModel)
        {
            ResultSetTableModel rsModel = (ResultSetTableModel) getModel();
            // The anchor is the row last clicked or moved to, and it is -1 when nothing is
            // selected.
            int row = getSelectionModel().getAnchorSelectionIndex();

            // Rows past the end of the drill URL list have no drill target and are ignored.
            if (row > -1 && rsModel.getDrillUrls().size() > row)
            {

                URL url = (URL) rsModel.getDrillUrls().get(row);
                DatabaseNode el = null;
                // Resolution failures are swallowed, leaving el null so no drill happens.
                try
                {
                    el = DatabaseNavigatorElementFactory.getObjectNode(url);
                }
                catch (Exception e)
                {
                }
                if (el != null)
                {
                    _drillDown.performDrill(el);
                }
            }
        }
    }

    /**
     * Returns true only when a query SQL is set and the data is not shown vertically. NUMERIC,
     * VARCHAR and DATE columns are always sortable, while the four integer types are sortable only
     * when the model reports isTimesTen(). For example, a VARCHAR column with SQL set gives true,
     * and the same column in vertical display gives false. The cast requires a
     * ResultSetTableModel, which the callers here check for first.
     */
    public boolean isColSortable(int col)
    {
        boolean sortable = false;
        ResultSetTableModel mdl = (ResultSetTableModel) getModel();
        int tp = mdl.getType(col);

        if ((_sql != null) && !_verticalDisplay)
        {
            switch (tp)
            {
                case Types.TINYINT:
                case Types.BIGINT:
                case Types.INTEGER:
                case Types.SMALLINT:
                    if (mdl.isTimesTen())
                        sortable = true;
                    break;
                case Types.NUMERIC:
                case Types.VARCHAR:
                case Types.DATE:
                    sortable = true;
                    break;
                default:
                    sortable = false;
            }

        }
        return sortable;
    }

    /**
     * @return ResultSetTableModel
     */
    private ResultSetTableModel resetModel()
    {
        ResultSetTableModel model = null;
        if ((getModel() != null) && (getModel() instanceof ResultSetTableModel))
        {
            ((ResultSetTableModel) getModel()).close();
            model = new ResultSetTableModel();
        }
        else
        {
            model = new ResultSetTableModel();
        }
        return model;
    }

    /**
     * @return ResultSetTableModel
     */
    private ResultSetTableModel resetModel2()
    {
        ResultSetTableModel model = null;
        if ((getModel() != null) && (getModel() instanceof ResultSetTableModel))
        {
            model = (ResultSetTableModel) getModel();
            model.close();
        }
        else
        {
            model = new ResultSetTableModel();
        }
        return model;
    }

    /**
     * Editable models are never sorted. Sorting closes and reopens the current model with a sort
     * column, fetching as many rows as were loaded before. For example, with 150 rows loaded the
     * model is reopened with open(150).
     */
    public void headerSortClicked(int colNum)
    {

        if ((!(getModel() instanceof EditableResultSetTableModel)) && (getModel() instanceof ResultSetTableModel) &&
            (isColSortable(colNum)))
        {
            // The loaded count must be read before resetModel2 closes the model.
            int fetchSize = ((ResultSetTableModel) getModel()).getLoadedCount();
            ResultSetTableModel mdl = resetModel2();
            mdl.setTranslatedColNames(_translatedColNames);
            mdl.setThreaded(isThreaded());
            mdl.setVerticalDisplay(_verticalDisplay);
            mdl.setSkipCols(_skipCols);

            // The clicked column is a view index and is converted so the model sorts on the right
            // column after the user has reordered columns.
            mdl.setSortCol(convertColumnIndexToModel(colNum));

            ProgressRunnable sortingModel = new ProgressRunnable()
                {
                    protected Object doWork() throws Exception
                    {
                        mdl.open(fetchSize);
                        return null;
                    }
                };
            // In non-threaded mode the reopen is wrapped in a ProgressRunnable titled "Sorting"
            // and posted to the event queue; in threaded mode the model is opened directly on the
            // calling thread.
            if (!isThreaded())
            {
                sortingModel.setTitle("Sorting");
                try
                {
                    SwingUtilities.invokeLater(sortingModel);
                }
                catch (Exception exc)
                {
                }
            }
            else
            {
                mdl.open(fetchSize);
            }

        }
    }

    /**
     * Every column added here, including those created automatically from the model, gets the
     * shared header renderer that draws the sort icons.
     */
    public void addColumn(TableColumn tc)
    {
        tc.setHeaderRenderer(ColumnHeaderCellRenderer.INSTANCE);
        super.addColumn(tc);
    }

    protected void processKeyEvent(KeyEvent e)
    {
        // _knm is assigned in the constructor body after JTable's own construction, so it is
        // checked for null before use.
        if (_knm != null)
        {
            _knm.preProcessKeyEvent(e);
        }

        super.processKeyEvent(e);

        if (_knm != null)
        {
            _knm.postProcessKeyEvent(e);
        }
    }


    /**
     * Sets value to be used to prefill the export dialog file nm
     * @param nm
     */
    public void setDefaultExportName(String nm)
    {
        _defaultExportName = nm;
    }

    /**
     * Gets value to be used to prefill the export dialog file nm
     */
    public String getDefaultExportName()
    {
        return _defaultExportName;
    }

    /**
     * Refreshes the model, then after the next repaint fires a structure change so the columns are
     * rebuilt from the model, and reapplies saved widths and order because rebuilt columns lose
     * them.
     */
    public void refresh()
    {
        TableModel mdl = getModel();
        if (mdl instanceof ResultSetTableModel)
        {
            ((ResultSetTableModel) mdl).refresh();
            SwingUtils.invokeAfterRepaint(new Runnable()
                {
                    public void run()
                    {
                        ((ResultSetTableModel) mdl).fireTableStructureChanged();

                        if (getModel() != null)
                        {
                            applyPersistentSettings();
                        }
                    }
                });
        }
    }

    /**
     * Calls JTable's setModel directly, skipping the close, open and settings logic of this
     * class's setModel; the deferred runnable in setModel installs models through it.
     */
    public void setSuperModel(TableModel superModel)
    {
        super.setModel(superModel);
    }

    /**
     * The old model is closed at once if it differs from the new one. The new one is installed
     * only after the next repaint; if it is a ResultSetTableModel with a connection it is then
     * opened, unless it is editable, and its structure change is fired. Saved settings are
     * reapplied only when _sql was already non-null on entry. closeModel clears _sql first, so its
     * empty model never gets them.
     */
    public void setModel(final TableModel mdl)
    {
        TableModel currentModel = getModel();
        if (currentModel != mdl && currentModel instanceof ResultSetTableModel)
        {
            ((ResultSetTableModel) currentModel).close();
        }
        SwingUtils.invokeAfterRepaint(new Runnable()
            {
                public void run()
                {

                setSuperModel(mdl);
                if ((mdl instanceof ResultSetTableModel) &&
                    (((ResultSetTableModel) mdl).getConnection() != null))
                {
                    // Editable models are built around their result set in the editable setQuery
                    // overload and are not opened here.
                    if (!(mdl instanceof EditableResultSetTableModel))
                    {
                    ((ResultSetTableModel) mdl).open();
                    }
                    ((ResultSetTableModel) mdl).fireTableStructureChanged();
                    // The row header shares the selection model but keeps its own model reference,
                    // so it is pointed at the new model here.
                    if (_rowHeader != null)
                    {
                        _rowHeader.setModel(mdl);
                    }
                }

                }
            });
        if (_sql != null)
        {
            if (mdl instanceof ResultSetTableModel)
            {
                // _sql is replaced by the model's own SQL, which names the settings file that the
                // queued runnable below reads.
                _sql = ((ResultSetTableModel) mdl).getSQL();
                if (_sql != null)
                {
                    // Queued after the install runnable above, so the settings are applied to the
                    // columns built from the new model.
                    SwingUtils.invokeAfterRepaint(new Runnable()
                        {
                            public void run()
                            {
                                if (getModel() != null)
                                {
                                    applyPersistentSettings();
                                }
                            }
                        });
                }
            }
        }

    }

    /**
     * Starts from a fresh model, hands it the result set and connection, and clears any sort
     * column with -1. The model's SQL is set only when non-null, but _sql is always overwritten,
     * so a null SQL turns off sorting and settings.
     */
    public void setQuery(Connection conn, ResultSet rs, String SQL, Map bindMap)
    {
        ResultSetTableModel mdl = null;
        mdl = resetModel();
        mdl.setResultSet(rs);
        mdl.setConn(conn);
        if (SQL != null)
            mdl.setSql(SQL);
        _sql = SQL;
        mdl.setBindMap(bindMap);
        mdl.setTranslatedColNames(_translatedColNames);
        mdl.setThreaded(isThreaded());
        mdl.setVerticalDisplay(_verticalDisplay);
        mdl.setSkipCols(_skipCols);
        mdl.setSortCol(-1);
        setModel(mdl);
    }

    /**
     * Like the Map form, but also passes a line and column position to the model.
     */
    public void setQuery(Connection conn, ResultSet rs, String SQL, Map bindMap, int line, int col)
    {
        ResultSetTableModel mdl = null;
        mdl = resetModel();
        mdl.setConn(conn);
        mdl.setSql(SQL);
        _sql = SQL;
        mdl.setBindMap(bindMap);
        mdl.setTranslatedColNames(_translatedColNames);
        mdl.setThreaded(isThreaded());
        mdl.setVerticalDisplay(_verticalDisplay);
        mdl.setSkipCols(_skipCols);
        mdl.setSortCol(-1);
        mdl.setLine(line);
        mdl.setCol(col);
        setModel(mdl);
    }

    /**
     * Delegates with a null bind map.
     */
    public void setQuery(Connection conn, ResultSet rs, String SQL)
    {
        setQuery(conn, rs, SQL, (Map) null);
    }

    /**
     * Unlike the Map forms, this reuses the installed ResultSetTableModel without closing it.
     * Because the same instance then reaches setModel, setModel does not close it either.
     */
    public void setQuery(Connection conn, ResultSet rs, String SQL, List bindList)
    {
        ResultSetTableModel mdl = null;
        if ((getModel() != null) && (getModel() instanceof ResultSetTableModel))
        {
            mdl = (ResultSetTableModel) getModel();
        }
        else
        {
            mdl = new ResultSetTableModel();
        }
        mdl.setConn(conn);
        mdl.setSql(SQL);
        _sql = SQL;
        mdl.setBindList(bindList);
        mdl.setTranslatedColNames(_translatedColNames);
        mdl.setThreaded(isThreaded());
        mdl.setSkipCols(_skipCols);
        mdl.setVerticalDisplay(_verticalDisplay);
        mdl.setSortCol(-1);
        setModel(mdl);
    }

    public DBObject getDBObject()
    {
        return _dbObject;
    }

    /**
     * An editable request builds an EditableResultSetTableModel from the connection, result set,
     * SQL, database and object, and setModel installs it without opening it. Otherwise the
     * read-only three-argument setQuery is used.
     */
    public void setQuery(Connection conn, ResultSet rs, String SQL,
                         boolean editable, Database db, DBObject ddo)
    {

        _dbObject = ddo;
        if (editable)
        {
            EditableResultSetTableModel mdl = null;
            mdl = new EditableResultSetTableModel(conn, rs, SQL, db, ddo);
            _sql = SQL;
            setModel(mdl);
        }
        else
        {
            setQuery(conn, rs, SQL);
        }
    }

    /**
     * Builds, on first call, a one-column JTable that shares this table's selection model, so
     * selecting a row in either table selects it in both.
     */
    public JTable getRowHeader()
    {

        if (_rowHeader == null)
        {
            _rowHeader = new JTable();
            _rowHeader.setRowHeight(ROW_HEIGHT);
            // RowHeaderTableColumnModel keeps only model column 0, so every other column created
            // from the model is dropped from the header.
            _rowHeader.setColumnModel(new RowHeaderTableColumnModel());
            // An empty ResultSetTableModel stands in when no model is set yet; setModel later
            // swaps in the real one.
            _rowHeader.setModel(getModel() == null ? new ResultSetTableModel() :
                                getModel());
            _rowHeader.setSelectionModel(getSelectionModel());
            _rowHeader.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
            _rowHeader.setColumnSelectionAllowed(false);
            _rowHeader.setCellSelectionEnabled(false);
            // Matching the selection background to the normal background keeps selected rows in
            // the header from looking highlighted.
            _rowHeader.setSelectionBackground(_rowHeader.getBackground());
            // The maximum size doubles as the preferred size of the viewport the header is placed
            // in.
            _rowHeader.setMaximumSize(new Dimension(ROW_NUMBER_WIDTH,
                                                    Integer.MAX_VALUE));
            // Each time the header is moved into a different viewport, the change listener moves
            // from the old viewport to the new one so only one viewport drives the scrolling.
            _rowHeader.addHierarchyListener(new HierarchyListener()
                {
                    private JViewport view;
                    private ChangeListener cl = new ChangeListener()
                        {
                            // Copies the header viewport's y position to the first viewport above
                            // this table, leaving x alone. For example, if the header is scrolled
                            // to y=400 while the table is at y=380, the table's view is moved to
                            // y=400.
                            public void stateChanged(ChangeEvent event)
                            {
                                Container parent = ResultSetTable.this.getParent();
                                while (parent != null)
                                {
                                    if (parent instanceof JViewport)
                                    {
                                        JViewport table = (JViewport) parent;
                                        // keep the table's viewport vertically in sync with the row header's
                                        Point other = ((JViewport) event.getSource()).getViewPosition();
                                        Point h = table.getViewPosition();
                                        if (other.y != h.y)
                                        {
                                            h.y = other.y;
                                            table.setViewPosition(h);
                                        }
                                        break;
                                    }
                                    parent = parent.getParent();
                                }
                            }
                        };

                    public void hierarchyChanged(HierarchyEvent evt)
                    {
                        Container parent = _rowHeader.getParent();
                        while (parent != null)
                        {
                            if (parent instanceof JViewport)
                            {
                                if (view != parent)
                                {
                                    if (view != null)
                                    {
                                        view.removeChangeListener(cl);
                                    }
                                    view = (JViewport) parent;
                                    view.setPreferredSize(_rowHeader.getMaximumSize());
                                    view.addChangeListener(cl);
                                }
                                break;
                            }
                            parent = parent.getParent();
                        }
                    }
                });

            // The fetch-all keys are bound on the header too, so they work while it has focus.
            _rowHeader.registerKeyboardAction(new ActionListener()
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                        fetchAll();
                    }
                }, "FetchAll", fetchAll, JComponent.WHEN_FOCUSED);
            _rowHeader.registerKeyboardAction(new ActionListener()
                {
                    public void actionPerformed(ActionEvent ev)
                    {
                        fetchAll();
                    }
                }, "FetchAll", fetchEndAll, JComponent.WHEN_FOCUSED);
        }
        _rowHeader.addMouseListener(new MouseAdapter()
                {
                    // A press in the row header switches the table to whole-row selection, selects
                    // the pressed row and gives focus to the table.
                    public void mousePressed(MouseEvent e)
                    {
                        setColumnSelectionAllowed(false);
                        setRowSelectionAllowed(true);
                        RSTableHeaderMenu.select(getSelectionModel(), e, rowAtPoint(e.getPoint()));
                        requestFocusInWindow();
                    }

                });
       return _rowHeader;
    }

    /**
     * Clearing _sql first stops setModel from applying saved settings and makes _getSaveURL return
     * null, so later column changes are not saved. The empty model has no connection, so it is not
     * opened.
     */
    public void closeModel()
    {
        _sql = null;
        setModel(new ResultSetTableModel());
    }

    /**
     * A column model for the row header that accepts only the column for model index 0 and gives
     * it the row renderer and a capped width.
     */
    private class RowHeaderTableColumnModel extends DefaultTableColumnModel
    {
        private static final long serialVersionUID = 1L;
        /**
         * Returns null for indexes at or past the column count, rather than reading past the end.
         */
        public TableColumn getColumn(int columnIndex)
        {
            if (columnIndex < getColumnCount())
            {
                return (TableColumn) tableColumns.elementAt(columnIndex);
            }
            return null;
        }

        public void addColumn(TableColumn aColumn)
        {
            // Columns for any other model index are silently dropped.
            if (aColumn.getModelIndex() == 0)
            {
                aColumn.setCellRenderer(RowHeaderCellRenderer.INSTANCE);
                aColumn.setMaxWidth(ROW_NUMBER_WIDTH);
                super.addColumn(aColumn);
            }
        }
    }

    /**
     * Renders the row-header cells right-aligned with a 2-pixel right padding inside whatever
     * border applies.
     */
    private static class RowHeaderCellRenderer extends DefaultTableCellRenderer
    {

        private static final long serialVersionUID = 1L;
        final static RowHeaderCellRenderer INSTANCE = new RowHeaderCellRenderer();

        public Component getTableCellRendererComponent(JTable table,
                                                        Object value,
                                                        boolean isSelected,
                                                        boolean hasFocus,
                                                        int row, int column)
        {
            setHorizontalAlignment(JLabel.RIGHT);
            JLabel c =
                (JLabel) super.getTableCellRendererComponent(table, value, isSelected,
                                                             hasFocus, row, column);
            Border b = c.getBorder();
            // For editable models the model supplies a border for each row, which replaces the
            // default one.
            if (table.getModel() instanceof EditableResultSetTableModel)
            {
                b = ((EditableResultSetTableModel) table.getModel()).getRowCountBorder(row, column);
            }
            // A null border is left null, with no padding added.
            if (b != null)
            {
                b = BorderFactory.createCompoundBorder(b, BorderFactory.createEmptyBorder(0, 0, 0, 2));
            }
            c.setBorder(b);
            return c;
        }

        public void paint(Graphics g)
        {
            super.paint(g);
        }
    }

    /**
     * Fetches every remaining row in the background and keeps scrolling to the newest loaded row
     * until the model reports all fetched.
     */
    public void fetchAll()
    {
        TableModel mdl = getModel();
        if (mdl instanceof ResultSetTableModel)
        {
            final ResultSetTableModel rsModel = (ResultSetTableModel) mdl;
            final boolean priorThread = rsModel.getThreaded();
            // Threading is forced on so fetchAll does not block the event thread; the previous
            // setting is restored by the runnable below.
            rsModel.setThreaded(true);
            rsModel.fetchAll();
            javax.swing.SwingUtilities.invokeLater(new Runnable()
                {
                    // Kept on the runnable instance, which re-posts itself, so the value survives
                    // between passes. For example, loaded counts of 50, 500 and then 500 scroll at
                    // 50 and at 500 only once.
                    int lastScroll = 0;
                    public void run()
                    {
                        rsModel.setThreaded(priorThread);
                        if (lastScroll != rsModel.getLoadedCount())
                        {
                            scrollToRow(rsModel.getLoadedCount());
                            lastScroll = rsModel.getLoadedCount();
                        }
                        if (!rsModel.allFetched())
                        {
                            // Re-posting the same runnable polls once per event-queue turn instead
                            // of blocking.
                            javax.swing.SwingUtilities.invokeLater(this);
                        }
                    }

                });
        }
    }

    /**
     * Requires the table to sit directly in a JViewport, because the parent is cast without a
     * check.
     */
    public void scrollToRow(int row)
    {
        JViewport viewport = (JViewport) getParent();
        Rectangle rect = getCellRect(row, 0, true);
        Rectangle rt2 = viewport.getViewRect();
        // The cell rectangle is shifted by the current view position because the viewport's
        // scrollRectToVisible takes coordinates relative to the visible area.
        rect.setLocation(rect.x - rt2.x, rect.y - rt2.y);
        viewport.scrollRectToVisible(rect);
    }

    /** Scroll the table so that the point being dragged to becomes visible **/
    public void autoScrollColumn(Point cursorPt)
    {
        // Only the horizontal position matters: the cursor x is tested at the top edge of the
        // visible area, and if it is outside, a zero-size rectangle at that x is scrolled into
        // view.
        Rectangle visible = getVisibleRect();

        Rectangle visibleTemp = new Rectangle(visible.x, visible.y, visible.width, visible.height);

        if (!visibleTemp.contains(cursorPt.x, visible.y))
        {
            scrollRectToVisible(new Rectangle(cursorPt.x, visible.y, 0, 0));
        }
    }

    /**
     * Overrides JTable's select-all so that all rows are fetched in a background worker first; the
     * rows are selected only when the worker finishes.
     */
    public void selectAll()
    {
        synchronized (LOCK)
        {
            _worker = new NamedSwingWorker("SelectAll")
                {
                    WaitCursor wc;

                    public Object construct()
                    {
                        wc = Ide.getWaitCursor();
                        // The wait cursor is shown with a 500 ms delay, so short fetches do not
                        // flash it.
                        wc.show(500L);
                        // all rows have to be fetched before they can be selected
                        TableModel mdl = ResultSetTable.this.getModel();
                        if (mdl instanceof ResultSetTableModel)
                        {
                            ((ResultSetTableModel) mdl).fetchAll();
                        }
                        return this;
                    }

                    public void finished()
                    {
                        // Calls JTable's own selectAll now that every row is loaded, then hides
                        // the cursor and clears _worker under the same lock used when it was set.
                        superSelectAll();
                        wc.hide();
                        synchronized (ResultSetTable.this.LOCK)
                        {
                            ResultSetTable.this._worker = null;
                        }
                    }
                };
            _worker.start();
        }
    }

    private void superSelectAll()
    {
        super.selectAll();
    }

    /**
     * Header renderer that takes colours and font from the table header, blanks null titles and
     * picks a sort icon for each column.
     */
    public static class ColumnHeaderCellRenderer extends DefaultCellRenderer
    {
        private static final long serialVersionUID = 1L;
        static final ColumnHeaderCellRenderer INSTANCE = new ColumnHeaderCellRenderer();
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                        boolean isSelected, boolean hasFocus, int row, int column)
        {
            setHorizontalAlignment(JLabel.LEFT);
            if ( table != null )
            {
                JTableHeader tableHeader = table.getTableHeader();
                if ( tableHeader != null )
                {
                    setForeground(tableHeader.getForeground());
                    setBackground(tableHeader.getBackground());
                    setFont(tableHeader.getFont());
                }
            }
            if ( value == null )
                value = "";
            setText(value.toString());
            setBorder(UIManager.getBorder("TableHeader.cellBorder"));
            if (table.getModel() instanceof ResultSetTableModel)
            {
                // The column-count check skips the icon logic when the column index is not in the
                // current column model.
                if (table.getColumnModel() != null && table.getColumnModel().getColumnCount() > column)
                {
                    // The sort column with direction " asc" gets the sortdescending icon and with
                    // " desc" the sortascending icon. Other sortable columns get the neutral icon,
                    // and the rest get none.
                    if ((((ResultSetTableModel)table.getModel()).getSortCol() ==
                         table.convertColumnIndexToModel(column)) &&
                        (((ResultSetTableModel)table.getModel()).getSortDirection() ==
                         " asc"))
                    {
                        this.setIcon(RaptorImage.getIcon("sortdescending_ena.png"));
                        paintAll(getGraphics());
                    }
                    else if ((((ResultSetTableModel)table.getModel()).getSortCol() ==
                              table.convertColumnIndexToModel(column)) &&
                             (((ResultSetTableModel)table.getModel()).getSortDirection() ==
                              " desc"))
                    {
                        this.setIcon(RaptorImage.getIcon("sortascending_ena.png"));
                        paintAll(getGraphics());
                    }
                    else if (((ResultSetTable)table).isColSortable(column))
                    {
                        this.setIcon(RaptorImage.getIcon("sortnone_ena.png"));
                        paintAll(getGraphics());
                    }
                    else
                    {
                        this.setIcon(null);
                        paintAll(getGraphics());
                    }
                }
            }
            return this;
        }

        public void paint(Graphics g)
        {
            super.paint(g);
        }
    }

    /**
     * Captures the settings on the calling thread, then writes them as XML in a background worker.
     * If no URL can be built (no SQL, or the extension is absent), nothing is written, and write
     * errors are only printed.
     */
    void savePersistentSettings()
    {
        final NiceTablePersistentSettings settings = getPersistentSettings();
        final URL url = _getSaveURL();
        final Object2Dom nd = Object2Dom.newInstance();
        nd.setNamespaceURI(NAMESPACE_URI);
        _worker = new NamedSwingWorker("SaveSettings")
            {
                public Object construct()
                {
                    try
                    {
                        if (url != null)
                            nd.toDocument(settings, ROOT_TAG, url);
                    }
                    catch (Exception ex)
                    {
                        ex.printStackTrace();
                    }
                    return this;
                }
            };
        _worker.start();
    }

    /**
     * Apply the default settings.  This currently is set to auto fit optimal width columns.
     */
    void applyDefaultSettings()
    {
        // Sizes every column to its optimal width; applyPersistentSettings falls back to this when
        // no saved settings can be read.
        synchronized (LOCK)
        {
            ColumnAutoSize.autoResizeTable(this,
                                           ColumnAutoSize.AUTO_FIT_OPTIMUM);
        }
    }

    /**
     * Returns the larger of the header title's width and the widest loaded cell's preferred width,
     * capped at 200 pixels. For example, a 80-pixel title and a widest cell of 260 pixels give
     * 200. Only rows already loaded into a ResultSetTableModel are measured, so this never
     * triggers a fetch.
     */
    int getRequiredColumnWidth(TableColumn column)
    {
        // minimum width to hold the column header title

        int colIdx = getColumnModel().getColumnIndex(column.getIdentifier());
        // The title is measured with the default renderer registered for the column's class, at
        // row -1.
        TableCellRenderer headerRenderer =
            getDefaultRenderer(column.getClass());
        Component comp =
            headerRenderer.getTableCellRendererComponent(this,
                                                         column.getIdentifier(),
                                                         false, false, -1, colIdx);
        int reqWidth = (int) (comp.getPreferredSize().getWidth());

        int dataCount = 0;

        if (getMdl() != null)
        {
            dataCount = getMdl().getLoadedCount();
        }
        else
        {
            dataCount = getRowCount();
        }
        for (int k = 0; k < dataCount; k++)
        {
            // Skips the cells if the view index is not below the current column count.
            if (colIdx < getColumnCount())
            {
                headerRenderer = getCellRenderer(k, colIdx);
                comp =
                        headerRenderer.getTableCellRendererComponent(this,
                                                                     getValueAt(k, colIdx),
                                                                     false, false, k, colIdx);
                reqWidth =
                    Math.max(reqWidth, (int) comp.getPreferredSize().getWidth());
            }
        }
        // cap the width
        if (reqWidth > 200)
            reqWidth = 200;

        return reqWidth;
    }

    /**
     * Loads the settings file for the current SQL and applies it. A missing file, an unmarshal
     * error or any other failure leaves settings null, in which case the columns are auto-sized
     * instead.
     */
    void applyPersistentSettings()
    {
        NiceTablePersistentSettings settings = null;
        URL url = null;
        try
        {
            url = _getSaveURL();
            if (url != null)
            {
                settings =
                        (NiceTablePersistentSettings)Object2Dom.newInstance().toObject(url);
            }
        }
        catch (FileNotFoundException ex)
        {
            // probably never used before.
        }
        catch (Object2DomException ex)
        {
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        if (settings != null)
        {
            setPersistentSettings(settings);
        }
        else
        {
            applyDefaultSettings();
        }
    }

    /**
     * Return the persistent settings of this table
     * @return NiceTablePersistentSettings
     */
    private NiceTablePersistentSettings getPersistentSettings()
    {
        NiceTablePersistentSettings settings =
            new NiceTablePersistentSettings();

        int[] colWidths = new int[getModel().getColumnCount()];
        List columnOrder = new ArrayList();
        for (int i = 0; i < getModel().getColumnCount(); i++)
        {
            int idx = convertColumnIndexToView(i);
            TableColumn col = null;
            //Column may not be visible.  If so, just move on.
            if (idx != -1)
                col = getTableHeader().getColumnModel().getColumn(idx);
            colWidths[i] = col == null ? 0 : col.getPreferredWidth();
        }

        for (int i = 0; i < getColumnModel().getColumnCount(); i++)
        {
            columnOrder.add(getColumnModel().getColumn(i).getIdentifier());
        }

        settings.setColumnWidths(colWidths);
        settings.setColumnPositions(columnOrder);

        return settings;
    }

    /**
     * Set the persistent settings preferences for this GRID
     * @param preferences NiceTablePersistentSettings
     */
    private void setPersistentSettings(NiceTablePersistentSettings preferences)
    {
        for (int col = 0; col < preferences.getColumnWidths().length; col++)
        {
            // Column may not be visible.
            int idx = convertColumnIndexToView(col);
            TableColumn column = null;
            if (idx != -1)
                column = getTableHeader().getColumnModel().getColumn(idx);

            if (column != null)
            {
                column.setPreferredWidth(preferences.getColumnWidths()[col]);
            }
        }

        List columnIdentifiers = preferences.getColumnPositions();
        // Go through the settings array and reset the columns' position
        try
        {
            if (columnIdentifiers != null)
            {
                Enumeration tableColumns = getColumnModel().getColumns();
                while (tableColumns.hasMoreElements())
                {
                    TableColumn column = (TableColumn) tableColumns.nextElement();
                    Object identifier = column.getIdentifier();
                }

                // Moves each saved identifier into slot i in turn. For example, saved [C, A, B]
                // against current [A, B, C] moves C from 2 to 0, giving [C, A, B], and A and B are
                // then already in place. Any exception, such as one from looking up an identifier,
                // silently ends the reordering.
                for (int i = 0; i < columnIdentifiers.size(); i++)
                {
                    Object id = columnIdentifiers.get(i);
                    int index = getColumnModel().getColumnIndex(id);
                    if (index != i)
                    {
                        getColumnModel().moveColumn(index, i);
                    }
                }
            }
        }
        catch (Exception exc)
        {
        }
    }

    /**
     * The file lives in the system directory of the named IDE extension and is named from the
     * SQL's hashCode followed by "TableSettings.xml"; a hash of -12345 gives
     * "-12345TableSettings.xml". Null is returned when the extension is not registered or no SQL
     * is set.
     */
    private URL _getSaveURL()
    {
        ExtensionRegistry reg =  ExtensionRegistry.getOracleRegistry();
        if (reg.findExtension("oracle.sqldeveloper") != null)
        {
            URL url = reg.getSystemDirectory("oracle.sqldeveloper");
            if (_sql == null)
                return null;
            else
                return URLFactory.newURL(url,
                                         _sql.hashCode() + ROOT_TAG + ".xml");
        }
        else
            return null;
    }

    /**
     * Records column moves and width changes during a header drag and saves the settings once when
     * the mouse is released, rather than on every intermediate event.
     */
    private class ResultSetTablePersistenceInvoker extends MouseAdapter implements TableColumnModelListener
    {
        private boolean colMoved = false;
        private boolean marginChanged = false;
        //Don't invoke persistence until MouseListener's mouseReleased is invoked.
        private int movedFrom = -1;
        private int movedTo = -1;

        //TableColumnModelListener
        public void columnAdded(TableColumnModelEvent e)
        {
        }

        public void columnRemoved(TableColumnModelEvent e)
        {
        }

        /**
         * A real move, with differing indexes, is recorded and passed to the model so its column
         * name list follows the new view order. The indexes are reset after each event, so every
         * move is handled on its own while colMoved stays set until release.
         */
        public void columnMoved(TableColumnModelEvent e)
        {
            if (e.getFromIndex() != e.getToIndex())
            {
                colMoved = true;
                movedFrom = e.getFromIndex();
                movedTo = e.getToIndex();
            }
            if (movedFrom != movedTo && movedFrom != -1 && movedTo != -1)
            {
                TableModel mdl = getModel();
                if (mdl instanceof ResultSetTableModel)
                {
                    int[] types = ((ResultSetTableModel) mdl).getTypes();
                    // The reorder is attempted only when both indexes are within the length of the
                    // model's type array.
                    if (movedFrom <= types.length && movedTo <= types.length)
                    {
                        try
                        {
                            ((ResultSetTableModel) mdl).reorderColumnNamesList(movedFrom,
                                                                              movedTo);

                        }
                        catch (Exception ex)
                        {

                            ex.printStackTrace();
                        }
                    }

                }
            }
            movedFrom = -1;
            movedTo = -1;
        }

        public void columnMarginChanged(ChangeEvent e)
        {
            marginChanged = true;

        }

        public void columnSelectionChanged(ListSelectionEvent e)
        {
        }

        //MouseListener
        public void mouseReleased(MouseEvent e)
        {
            // Both flags are cleared before saving, so one drag produces a single save even when
            // it fired several move or margin events.
            if (colMoved || marginChanged)
            {
                colMoved = false;
                marginChanged = false;
                savePersistentSettings();
            }
        }
    }

    /**
     * @param translatedColNames whether labels are translated names (true) or raw column names (false)
     */
    public void setTranslatedColNames(boolean translatedColNames)
    {
        _translatedColNames = translatedColNames;
    }

    /**
     * @return Whether labels are translated names (true) or raw column names (false)
     */
    public boolean isTranslatedColNames()
    {
        return _translatedColNames;
    }

    public void setThreaded(boolean threaded)
    {
        _threaded = threaded;
    }

    public boolean isThreaded()
    {
        return _threaded;
    }


    /**
     * Sets the adapter's null text to an empty string before each copy or paste, so null cells
     * copy as empty text.
     */
    private ActionListener _copyListener = new ActionListener()
        {
            public void actionPerformed(ActionEvent ev)
            {
                if (ev.getActionCommand().compareTo("Copy") == 0)
                {
                    _copyAdapter.setNullString("");
                    _copyAdapter.copyToClipboard();
                }
                else if (ev.getActionCommand().compareTo("Paste") == 0)
                {
                    _copyAdapter.setNullString("");
                    _copyAdapter.pasteToJTable();
                }
            }
        };

    public String getRawColumnName(int col)
    {

        // Returns null when the model is not a ResultSetTableModel.
        return getModel() instanceof ResultSetTableModel ?
               ((ResultSetTableModel) getModel()).getRawColumnName(col) :
               null;

    }

    /**
     * @return true if data is displayed vertically
     */
    public boolean isVerticalDisplay()
    {
        return _verticalDisplay;
    }

    /**
     * Displays the resultset vertically
     * @param verticalDisplay
     */
    public void setVerticalDisplay(boolean verticalDisplay)
    {
        this._verticalDisplay = verticalDisplay;
    }

    /**
     * Set columns that should be excluded from display
     * @param skipCols
     */
    public void setSkipCols(List<String> skipCols)
    {
        this._skipCols = skipCols;
    }

    /**
     * Controller that implements the IResultSetTableDrillDown interface
     * @param drillDown - IResultSetTableDrillDown implementor
     * @see #processDoubleClick()
     * 
     */
    public synchronized static void setDrillDown(IResultSetTableDrillDown drillDown)
    {
        _drillDown = drillDown;
    }


    /**
    <P>Get text representation of Value and use it for tool tip</P>
   */
    public String convertValueToText(Object value, int row, int col)
    {
        String str = "";
        str = value != null ?
              DataTypesUtil.stringValue(value, ((ResultSetTableModel)getModel()).getConnection()).toString() :
              "";
        return str != null ? str : "";

    }

    /**
     * A tooltip is produced only when the cell's content is wider than the cell. For example, a
     * 100-pixel cell whose renderer wants 180 pixels gets a tip. The renderer component's own tip
     * is tried first, then the table's tip, then the cell value as text, and an empty result means
     * no tip.
     */
    public String getToolTipText(MouseEvent event)
   {
       String tip = null;
       java.awt.Point p = event.getPoint();
       int col = columnAtPoint(p);
       int row = rowAtPoint(p);
       if (col != -1 && row != -1)
       {
           TableCellRenderer renderer = getCellRenderer(row, col);
           Component component = prepareRenderer(renderer, row, col);
           if (component instanceof JComponent)
           {
            Rectangle cellRect = getCellRect(row, col, false);
            // no tool tip if the whole cell content is already visible
            if (cellRect.width  >= component.getPreferredSize().width)
            {
                  return null;
            }
                      // The point is translated into the cell's coordinates so the renderer
                      // component sees the event as if it were placed at the cell.
                      p.translate(-cellRect.x, -cellRect.y);
                      MouseEvent newEvent =
                      new MouseEvent(component, event.getID(), event.getWhen(), event.getModifiers(),
                                     p.x, p.y, event.getClickCount(), event.isPopupTrigger());
                      tip = ((JComponent)component).getToolTipText(newEvent);
           }
     }
       if (tip == null)
       {
           tip = getToolTipText();
       }
       if (tip == null)
       {
           Object value = null;
           try
           {
               // Over empty space row or col is -1, so getValueAt throws and no tip is shown.
               value = getValueAt(row, col);
           }
           catch (Exception exc)
           {
               return null;
           }

           tip = convertValueToText(value, row, col);
           if (tip.length() == 0)
           {
               tip = null;
           }
       }
       return tip;
   }
    
    /**
     * Places the tooltip at the top-left of the hovered cell so it covers the truncated text, or
     * returns null over empty space or when there is no tip.
     */
    public Point getToolTipLocation(MouseEvent event)
    {
        int row = rowAtPoint(event.getPoint());
        if (row == -1)
        {
            return null;
        }
        int col = columnAtPoint(event.getPoint());
        if (col == -1)
        {
            return null;
        }
        boolean testJevent = true;
        boolean isDirty = getToolTipText() != null;
        if (!isDirty)
        {
            isDirty = getToolTipText(event) != null;
        }
        return (testJevent && isDirty) ? getCellRect(row, col, false).getLocation(): null;
    }

    /**
     * The header shows a column's raw name as its tooltip only when a label holding that name
     * would be wider than the column's cell rectangle.
     */
    protected JTableHeader createDefaultTableHeader()
    {
        return new JTableHeader(columnModel)
        {
            private static final long serialVersionUID = 1L;
            public String getToolTipText(MouseEvent event)
            {
                Point p = event.getPoint();

                int col = columnAtPoint(p);
                int row = rowAtPoint(p);
                Rectangle headerRect = getCellRect(row, col, false);
                // Get the column index
                final int index = columnModel.getColumnIndexAtX(p.x);
                // Returns no tip when the pointer is past the last column or the table does not
                // hold a ResultSetTableModel.
                if (index == -1 || !(getModel() instanceof ResultSetTableModel))
                return null;
                JLabel label = new JLabel(((ResultSetTableModel)getModel()).getRawColumnName(index));
                int w = (new Double(label.getPreferredSize().getWidth())).intValue();

                // only show the column name when the title is truncated
                return headerRect.width > w ? null: ((ResultSetTableModel)getModel()).getRawColumnName(index);
            }
        };
    }
    
    /**
     * Restores plain cell selection, which header or row-header clicks may have narrowed, before
     * starting the edit. Text in the editor's field is then selected: at once for a programmatic
     * edit with no event, and on a later event-queue turn when an event started the edit.
     */
    public boolean editCellAt(int row, int column, EventObject e)
    {
        setCellSelectionEnabled(true);
        setColumnSelectionAllowed(true);
        setRowSelectionAllowed(true);
        boolean ret = super.editCellAt(row, column, e);
        final Component component = getEditorComponent();
        if (component != null && component instanceof RSTableEditorJPanel)
        {
            if (e == null)
            {
                ((RSTableEditorJPanel)component).getTextField().selectAll();
            }
            else
            {
                SwingUtilities.invokeLater(new Runnable()
                {
                        public void run()
                        {
                            ((RSTableEditorJPanel)component).getTextField().selectAll();
                        }
                    });
            }
            
        }
        return ret;
    }
    
    /**
     * When the current event is a plain Tab that lands on cell 0,0 of an editable, non-external
     * model, a row is appended and the selection moves to it. For example, with 10 rows, tabbing
     * off the last cell calls addRow(10) and selects row 10, column 0.
     */
    public void changeSelection(int rowIndex, int columnIndex, boolean toggle, boolean extend)
    {
        AWTEvent ce = EventQueue.getCurrentEvent();
        
        if (ce instanceof KeyEvent)
        {
            final KeyEvent ke = (KeyEvent)ce;
            // tabbing past the last cell wraps to 0,0: append a new row instead
            if (getModel() instanceof  EditableResultSetTableModel && 
                    (rowIndex == 0 && columnIndex == 0) && 
                    KeyStroke.getKeyStrokeForEvent(ke).equals(tabKeyStroke) &&
                (!((EditableResultSetTableModel)getModel()).isExternalTable()))
            {
                int row = getRowCount();
                ((EditableResultSetTableModel)getModel()).addRow(row);
                rowIndex = row;
            }
        }
        super.changeSelection(rowIndex, columnIndex, toggle, extend);
    }
    
    /**
     * The table acts as a focus-cycle root only while a cell is being edited.
     */
    public boolean isFocusCycleRoot()
    {
        return isEditing();
    }
    
    /**
     * Returns 0 when no model is set instead of asking JTable for a count.
     */
    public int getRowCount()
    {
        if (getModel() == null)
        return 0;
        
        return super.getRowCount();
    }
}
