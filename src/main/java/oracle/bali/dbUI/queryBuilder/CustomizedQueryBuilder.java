/*
 * Builds a Swing query-building panel. On the left are a schema combo box, a search field and a
 * draggable list of the schema's tables and views. On the right is a tabbed pane holding a visual
 * view builder, a constraint builder, read-only SQL text and a display panel that runs the query.
 * Listeners set dirty flags when builder data changes, and each tab switch runs updatePage, which
 * turns those flags into refreshes of the page being shown. SQL is always regenerated from the
 * view builder's selected columns, relationships and outer joins plus the constraint builder's
 * data constraint. The constructor must build every component before it calls setDatabase and then
 * loadListOfTables, because loading reads both _db and the combo's selection.
 */
package oracle.bali.dbUI.queryBuilder;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceAdapter;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.MessageFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Logger;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

import oracle.bali.dbUI.columnPropertyEditor.ColumnPropertyEditor;
import oracle.bali.dbUI.columnPropertyEditor.ColumnWrapper;
import oracle.bali.dbUI.columnPropertyEditor.VisualColumn;
import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.constraintBuilder.ConstraintBuilder;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.DataDescriptor;
import oracle.bali.dbUI.db.DataDescriptorProvider;
import oracle.bali.dbUI.db.Database;
import oracle.bali.dbUI.db.DynamicRelationship;
import oracle.bali.dbUI.db.OuterJoin;
import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Table;
import oracle.bali.dbUI.db.TableAlias;
import oracle.bali.dbUI.db.impl.ColumnImpl;
import oracle.bali.dbUI.dnd.DBUIDataFlavors;
import oracle.bali.dbUI.laf.DBUILookAndFeel;
import oracle.bali.dbUI.resultsTable.ModelFactory;
import oracle.bali.dbUI.resultsTable.ResultsTable;
import oracle.bali.dbUI.schemaViewer.SchemaViewer;
import oracle.bali.dbUI.schemaViewer.SchemaViewerEvent;
import oracle.bali.dbUI.schemaViewer.SchemaViewerListener;
import oracle.bali.dbUI.util.jdbc.JDBCSchema;
import oracle.bali.dbUI.util.jdbc.JDBCTable;
import oracle.bali.dbUI.viewBuilder.VBOuterJoinListener;
import oracle.bali.dbUI.viewBuilder.VBRelationshipListener;
import oracle.bali.dbUI.viewBuilder.VBTableListener;
import oracle.bali.dbUI.viewBuilder.ViewBuilder;
import oracle.bali.dbUI.viewBuilder.ViewBuilderEvent;
import oracle.bali.ewt.LWComponent;
import oracle.bali.ewt.event.Cancelable;
import oracle.bali.ewt.text.WrappedText;
import oracle.bali.ewt.util.LocaleUtils;
import oracle.bali.ewt.util.StringUtils;
import oracle.bali.share.util.IntegerUtils;
import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.controls.ResultSetTable;
import oracle.dbtools.raptor.controls.display.DisplayModel;
import oracle.dbtools.raptor.controls.display.DisplayPanel;
import oracle.dbtools.raptor.models.SQLComboxModel;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.queryBuilder.QBConstraintBuilder;
import oracle.dbtools.raptor.queryBuilder.QBTable;
import oracle.dbtools.raptor.queryBuilder.QueryBuilderDatabase;
import oracle.dbtools.raptor.queryBuilder.SQLGenerator;
import oracle.dbtools.raptor.utils.ExceptionHandler;

/**
 * Lightweight container whose accessibility context is a lazily built AccessibleQueryBuilder that
 * parents and names the inner components.
 */
public class  CustomizedQueryBuilder extends LWComponent
		implements Accessible {    

	public static final String PROPERTY_SELECTED_COMPONENT =
			"selectedComponent";

	/*
	  ***************************************************************************
	  * Fields
	  ***************************************************************************
	 */
	
    private DisplayPanel _panel;

	/**
	 * Stored only by setDatabase and null when no database is given; loadListOfTables returns
	 * early while it is null.
	 */
	private QueryBuilderDatabase _db;

    /**
     * Holds every loaded table as a QBTable and is never filtered itself; filterSearch copies
     * matches from it into a separate model whenever the search text is non-empty.
     */
    private DefaultListModel _fullTableListModel;
    /**
     * Every document event on this field runs filterSearch, and loadListOfTables resets it to
     * empty.
     */
    private JTextField _search;
    /**
     * The selected item is bound as OWNER in the table query and passed as the schema name to
     * JDBCSchema.
     */
    private JComboBox _schema;
    /**
     * User name read from the connection's JDBC metadata, used as the combo's initial value; it
     * stays null if there is no database or the lookup throws.
     */
    private String _schemaName;
    private Logger logger = Logger.getLogger(getClass().getName());
	
	// tab indices
	private static final int _INDEX_VIEW_BUILDER = 0;
	/**
	 * These values follow the order in which the constructor adds tabs, so a reordering there must
	 * be mirrored here; index 3 is the display panel, which _updateLabels titles with the RESULTS
	 * key.
	 */
	private static final int _INDEX_CONSTRAINT_BUILDER = 1;
	private static final int _INDEX_SQL = 2;
	private static final int _INDEX_RESULTS = 3;

	// resources
	private static final String _KEY_VIEWBUILDER = "VIEWBUILDER";
	/**
	 * Keys looked up in DBUIBundle by _updateLabels; each value has its mnemonic marker stripped
	 * before it becomes a tab title.
	 */
	private static final String _KEY_CONSTRAINTBUILDER = "CONSTRAINTBUILDER";
	private static final String _KEY_SQL = "SQL";
	private static final String _KEY_RESULTS = "RESULTS";
	/**
	 * Looked up in AccessibleBundle rather than DBUIBundle, and used as the accessible name of the
	 * table list.
	 */
	private static final String _KEY_SCHEMA_VIEWER_NAME =
			"SCHEMA_VIEWER_NAME";
	/**
	 * MessageFormat pattern for alias display names: argument 0 is the table's display name and
	 * argument 1 the alias name.
	 */
	private static final String _KEY_TABLE_ALIAS =
			"QUERYBUILDER.TABLE_ALIAS";

    /*
      ***************************************************************************
      * Components
      ***************************************************************************
     */

	// view builder
	private ViewBuilder _viewBuilder;
	/**
	 * Set by property changes and outer join events from the view builder; updatePage clears it
	 * when the user leaves that tab and marks results as needing an update.
	 */
	private boolean _viewBuilderDirty;

	// constraint builder
	private ConstraintBuilder _constraintBuilder;
	/**
	 * Set when the constraint builder reports a dataConstraint change; cleared by updatePage the
	 * same way as the view builder flag.
	 */
	private boolean _constraintBuilderDirty;
	/**
	 * One provider instance shared with the constraint builder, so refilling its descriptors
	 * reaches the builder's listeners without setting a new provider.
	 */
	private DDProvider _dataDescriptorProvider;

	// sql view
	private JScrollPane _sqlScrollBox;
	/**
	 * Read-only area showing generated SQL; its document events set _sqlDirty through UIListener.
	 */
	private JTextArea _codeEditor;
	/**
	 * Created lazily by getSQLGenerator when nothing has been set.
	 */
	private SQLGenerator _generator;
	/**
	 * True after any insert or remove in the editor, including the setText done by
	 * _updateSQLComponent itself.
	 */
	private boolean _sqlDirty;
	/**
	 * The exact wrapped text last written into the editor, so updatePage can tell a real edit from
	 * its own refresh.
	 */
	private String _lastSQL;

	// results
	private ResultSetTable _results;
	/**
	 * Cleared by updatePage when leaving the results tab.
	 */
	private boolean _resultsDirty;
	/**
	 * Set after tables load and after a dirty builder page is left; _updateResultsTable only
	 * clears it.
	 */
	private boolean _needToUpdateResults;

	// component layout
	private JTabbedPane _tabPanel;

	/*
	  ***************************************************************************
	  * Constructors
	  ***************************************************************************
	 */

	/**
	  * Construct a query builder without a database.
	  */
	public CustomizedQueryBuilder() {
		// Same as passing a null database: no user name lookup, no tables loaded, and the display
		// panel gets null connection details.
		this(null);
	}

	/**
	  * Construct a query builder for a specific database.
	  *
	  * @param database
	  * @see #setDatabase
	  */
	public CustomizedQueryBuilder(QueryBuilderDatabase database) {
		// A null factory is passed on; the constructor body does not read that argument.
		this(database, null);
	}

	/**
	  * Construct a query builder for a specific database, using
	  * a specific model factory.
	  * 
	  * @param database the query database to use for this query builder
	  * @param factory the model factory to use for the query builder
	  */
	public CustomizedQueryBuilder(QueryBuilderDatabase database,
			ModelFactory factory) {

		// create listeners
		UIListener listener = new UIListener ();

        // The list starts on the full model; filterSearch may later swap in a filtered model.
        _tableList = new JList ();
        _fullTableListModel = new DefaultListModel ();
        _tableList.setModel(_fullTableListModel);

        _tablePane = new JPanel ();
        JScrollPane scrollPane = new JScrollPane(_tableList);
		// One column of three rows: schema combo, search field, then the scrolled list.
		GridBagLayout gbl = new GridBagLayout();
        _tablePane.setLayout(gbl);

        _search = new JTextField();
        _search.setEditable(true);
        // All three document callbacks refilter, so typing, deleting and attribute changes all
        // update the list.
        _search.getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void changedUpdate(DocumentEvent e) {
                filterSearch();
            }
            @Override
            public void insertUpdate(DocumentEvent e) {
                filterSearch();
            }
            @Override
            public void removeUpdate(DocumentEvent e) {
                filterSearch();
            }
        });

        _schemaName = null;
        // A failed lookup is logged and leaves the combo with no preset user.
        try {
            if (database != null) {
                _schemaName = database.getConnection().getMetaData().getUserName();
            }
        } catch (SQLException e) {
            logger.severe("Could not get username:" + e.getMessage());
        }
        // Combo model that lists all database users in name order, preselecting the login user
        // when known.
        final SQLComboxModel model =
                new SQLComboxModel(database == null ? null : database.getConnection(),
                        "select username from sys.all_users order by username",
                        null, _schemaName);
        // Marked delayed; the popup listener below calls load() just before the list opens.
        model.setDelayed(true);
        _schema = new JComboBox(model);
        _schema.addPopupMenuListener(new PopupMenuListener() {
            @Override
            public void popupMenuCanceled(PopupMenuEvent e) {

            }

            @Override
            public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {

            }

            @Override
            public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
                // Checks the source and model types before casting, so the listener does nothing
                // for other combos or models.
                Object value = e.getSource();
                if (value instanceof JComboBox) {
                    if (((JComboBox) value).getModel() instanceof SQLComboxModel) {
                        ((SQLComboxModel) ((JComboBox) value).getModel()).load();
                    }
                }
            }
        });
        _schema.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                // Selection changes fire a DESELECTED event for the old item and a SELECTED event
                // for the new one; only the second reloads, so each change queries once.
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    // Reloading clears the search text, which already refilters through the
                    // document listener; the next call repeats the filter on the fresh list.
                    loadListOfTables();
                    filterSearch();
                }
            }
        });
        _tablePane.add(_schema, new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 1, 0, 0), 0, 0));
        _tablePane.add(_search, new GridBagConstraints(0, 1, 1, 1, 0, 0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(2, 1, 0, 0), 0, 0));
        // Only the list row has non-zero weights, so it takes all extra height and width.
        _tablePane.add(scrollPane, new GridBagConstraints(0, 2, 1, 1, 1, 1, GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH, new Insets(2, 1, 0, 0), 0, 0));

        DragSource dragSource = DragSource.getDefaultDragSource();
        DragGestureListener dgl = new DragGestureListener() {
            @Override
            public void dragGestureRecognized(DragGestureEvent e) {
                // Captured once per gesture; it is null when nothing is selected, and the
                // transferable then carries null.
                final Object selected = _tableList.getSelectedValue();

                Transferable t =
                        new Transferable() {
                            // Offers exactly one flavor, the table flavor, to drop targets such as
                            // the view builder.
                            private DataFlavor[] flavs = new DataFlavor[] {
                                    DBUIDataFlavors.TABLE_FLAVOR};
                            public Object getTransferData(DataFlavor df)
                                    throws UnsupportedFlavorException, IOException {
                                // Flavors are compared by identity, so only the shared
                                // TABLE_FLAVOR instance returns the table; any other flavor object
                                // yields null.
                                if (df == DBUIDataFlavors.TABLE_FLAVOR) {
                                    return selected;
                                }
                                return null;
                            }

                            public DataFlavor[] getTransferDataFlavors() {
                                return flavs;
                            }

                            public boolean isDataFlavorSupported(DataFlavor df) {
                                return (df == DBUIDataFlavors.TABLE_FLAVOR);
                            }
                        };

                // Starts the drag with the move cursor and an adapter whose callbacks all do
                // nothing, so the source takes no action when the drop ends.
                e.startDrag(
                        Cursor.getPredefinedCursor(
                                Cursor.MOVE_CURSOR),
                        t,
                        new DragSourceAdapter() {
                        });
            }
        };
        // Recognizes drag gestures on the table list for the copy action only.
        dragSource.createDefaultDragGestureRecognizer(_tableList,
                DnDConstants.ACTION_COPY, dgl);
        // Renders each entry as a label showing value.toString(); entries are QBTable objects from
        // loadListOfTables.
        _tableList.setCellRenderer(new DefaultListCellRenderer() {
            @Override
            public Component getListCellRendererComponent(JList list,
                                                          Object value, int index, boolean isSelected,
                                                          boolean cellHasFocus) {
                Component cmp =
                        super.getListCellRendererComponent(list, value, index,
                                isSelected, cellHasFocus);

                if (cmp instanceof JLabel) {
                    JLabel lbl = (JLabel)cmp;
                    lbl.setText(value.toString());
                }

                return cmp;
            }
        });

		// Created through an overridable factory; one UIListener receives its property, outer
		// join, relationship and table events, which drive the dirty flags and alias cleanup.
		_viewBuilder = createViewBuilder();
		_viewBuilder.addPropertyChangeListener(listener);
		_viewBuilder.addOuterJoinListener(listener);
		_viewBuilder.addRelationshipListener(listener);
		_viewBuilder.addTableListener(listener);
		_viewBuilder.setLinkDeletionAllowed(true);
        // Canvas hint text placed along the bottom edge of the view builder.
        _viewBuilder.add(new JLabel(CommonArb.getString(CommonArb.QB_CANVAS_TIP)), BorderLayout.SOUTH);

		// constraint builder
		_constraintBuilder = createConstraintBuilder();
		// Its dataConstraint property changes mark the constraint page dirty.
		_constraintBuilder.addPropertyChangeListener(listener);

		// data descriptor provider
		_dataDescriptorProvider = new DDProvider ();
		
		// sql view
		_codeEditor = new JTextArea ();
		// Editor changes feed _sqlDirty through the shared listener.
		_codeEditor.getDocument().addDocumentListener(listener);
		_codeEditor.setEditable(false);
		_codeEditor.setLineWrap(true);
		_codeEditor.setWrapStyleWord(true);
		_sqlScrollBox = new JScrollPane (_codeEditor);

		// add components to tabbed pane
		_tabPanel = new JTabbedPane ();
		// Each tab change runs updatePage through UIListener.stateChanged.
		_tabPanel.addChangeListener(listener);

		// Tabs are added in the order fixed by the _INDEX constants: view builder, constraint
		// builder, SQL text, then the display panel.
		_tabPanel.add(_viewBuilder);
		_tabPanel.add(_constraintBuilder);
		_tabPanel.add(_sqlScrollBox);
        // The display panel starts with a single query whose SQL is empty, plus connection details
        // when a database is given.
        DisplayModel model1 = new DisplayModel();
        ArrayList<Query> queries = new ArrayList<Query>();
        queries.add(new Query());
        queries.get(0).setSql("");
        model1.setQueries(queries);
        model1.setConnName(database == null ? null : database.getConnectionName());
        model1.setConnection(database == null ? null : database.getConnection());

        _panel = new DisplayPanel(model1, null);

		_panel.getMainUI().setConn(database == null ? null : database.getConnection());
		_panel.getMainUI().setConnName(database == null ? null : database.getConnectionName());
		// Registered on the tab model, so every tab change also copies freshly generated SQL into
		// the display panel's query, keeping the run tab current.
		_tabPanel.getModel().addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                _panel.getMainUI().getQuery().setSql(getSQLString());
            }
        });
		// Fourth tab, at _INDEX_RESULTS.
		_tabPanel.add(_panel);
	
		// add components to splitter
		_splitter = new JSplitPane ();
		_splitter.setLeftComponent(_tablePane);
		_splitter.setRightComponent(_tabPanel);
		// The split is laid out only when the divider is released, not while it is dragged.
		_splitter.setContinuousLayout(false);

		// add splitter to builder
		setLayout(new BorderLayout ());
		// The splitter fills the whole component.
		add(BorderLayout.CENTER, _splitter);
		
		// cache database
        setDatabase(database);
        // Must follow setDatabase, because it returns at once while _db is null.
        loadListOfTables();
	}

    /**
     * Keeps the list in step with the search text, matching table names by prefix without regard
     * to case.
     */
    public void filterSearch() {
        // Empty text restores the full model and skips filtering, since the check below then
        // fails.
        if ("".equals(_search.getText())) {
            _tableList.setModel(_fullTableListModel);
        } else if (_tableList.getModel() == _fullTableListModel) {
            _tableList.setModel(new DefaultListModel());
        }
        String searchName = _search.getText();
        if (_tableList.getModel() != _fullTableListModel) {
            ((DefaultListModel)_tableList.getModel()).clear();
            // Walks a snapshot of the full model, and every element is cast to QBTable, the only
            // type loadListOfTables adds.
            for (Object value : _fullTableListModel.toArray()) {
                QBTable table = (QBTable)value;
                // Example: "emp" becomes "EMP" and keeps EMPLOYEES but not DEPT_EMP, since only
                // the start of the name is compared.
                if (table.getName().toUpperCase().startsWith(_search.getText().toUpperCase())) {
                    ((DefaultListModel)_tableList.getModel()).addElement(table);
                }
            }
        }
    }

	/*
	  ***************************************************************************
	  * Public methods
	  ***************************************************************************
	 */

	/**
	  * Set the query builder database.
	  * 
	  * @param database the database to use for this query builder.
	  */
	public void setDatabase(QueryBuilderDatabase database) {
		// Only stores the reference; the table list, the generator's connection name and the
		// display panel's connection are not refreshed here, so a caller must reload the list
		// itself.
		_db = database;
	}

    public void loadListOfTables() {
        // The full list is emptied first, so a null database or a failed query leaves only what
        // was loaded here.
        _fullTableListModel.clear();
        // Clearing the search runs filterSearch through the document listener, which switches the
        // list back to the full model.
        _search.setText("");
        if (_db == null) {
            return;
        }
		ResultSet rs = null;
		String[] tableTypes =
				new String[] {"TABLE", "VIEW"};

        HashMap bindsMap = null;
        try {
            bindsMap = new HashMap();
            // The bind name OWNER matches the :OWNER placeholder in the query text.
            bindsMap.put("OWNER", _schema.getSelectedItem());
            // Lists tables and views of the chosen owner in name order, leaving out object names
            // with the prefixes BIN$, DR$ and MLOG$.
            rs = DBUtil.getInstance().executeQuery(_db.getConnectionName(), "select object_name from sys.all_objects where owner = :OWNER and object_type in ('TABLE','VIEW') and object_name not like 'BIN$%' and object_name not like 'DR$%' and object_name not like 'MLOG$%' order by object_name ", bindsMap);
            // One schema object is shared by every table built in this call.
            JDBCSchema schema = new JDBCSchema(_db.getConnection(), _db, (String)_schema.getSelectedItem());
			while (rs.next()){
                // Each row's first column, the object name, is wrapped as a JDBC table and then as
                // a QBTable list entry.
                JDBCTable table = new JDBCTable(_db.getConnection(), schema, rs.getString(1));
                _fullTableListModel.addElement(new QBTable(table));
			}
        } catch (SQLException e) {
            // On a SQL error the list keeps any rows added before the failure.
            ExceptionHandler.handleException(e);
		} finally {
			// Close errors are swallowed so they cannot hide the result of the load.
			try {
				if (rs != null) {
					rs.close();
				}
			} catch (Exception ignored){}
        }
		// Reached after a successful load or a handled error, but not after the null-database
		// early return.
		_needToUpdateResults = true;
	}

	public Database getDatabase() {
		return _db;
	}

	public ViewBuilder getViewBuilder() {
		return _viewBuilder;
	}

	public ConstraintBuilder getConstraintBuilder() {
		return _constraintBuilder;
	}

	public ResultSetTable getResultsTable() {
		// Runs the results update first, which only clears the pending flag before the field is
		// returned.
		_updateResultsTable();
		return _results;
	}

	/**
	  * Get the currently active tab of the query builder.
	  *
	  * @see oracle.bali.dbUI.queryBuilder.CustomizedQueryBuilder#setSelectedComponent
	  */
	public Component getSelectedComponent() {
		return _tabPanel.getSelectedComponent();
	}

	/**
	  * Set the active component of the query builder.
	  *
	  * @see oracle.bali.dbUI.queryBuilder.CustomizedQueryBuilder#getSelectedComponent
	  */
	public void setSelectedComponent(Component component) {
		// Matches by identity against the four page components; any other component leaves the
		// selection unchanged.
		if (component == _viewBuilder) {
			_tabPanel.setSelectedIndex(_INDEX_VIEW_BUILDER);
		} else if (component == _constraintBuilder) {
			_tabPanel.setSelectedIndex(_INDEX_CONSTRAINT_BUILDER);
		} else if (component == _sqlScrollBox) {
			_tabPanel.setSelectedIndex(_INDEX_SQL);
		} else if (component == _results) {
			// The results page is selected only while its tab is enabled.
			if (_tabPanel.isEnabledAt(_INDEX_RESULTS)) {
				_tabPanel.setSelectedIndex(_INDEX_RESULTS);
			}
		}
		
	}

	/**
	  * Set the SQL generator.
	  *
	  * @param generator the SQLGenerator used to produce SQL
	  */
	public void setSQLGenerator(SQLGenerator generator) {
		// Setting the same generator again does nothing.
		if (generator != _generator) {
			_generator = generator;
			// if we're currently looking at the SQL, reflect the change
			if (getSelectedComponent() == _sqlScrollBox) {
				_updateSQLComponent();
			}
		}
	}

	public SQLGenerator getSQLGenerator() {
		// Lazily gets a generator from the SQLGenerator factory the first time, when none has been
		// set.
		if (_generator == null) {
			_generator = SQLGenerator.getSQLGenerator();
		}
		// Every call refreshes the generator's connection name from the current database's name.
		_generator.setConnName(getDatabase().getName());
		return _generator;
	}

	/**
	  * Get the SQL corresponding to the exposed, selected columns from the
	  * query builder. 
	  *
	  * @return a String containing the SQL generated by the query builder
	  * @see oracle.bali.dbUI.queryBuilder.CustomizedQueryBuilder#setSQLString
	  */
	public String getSQLString() {
		// Gathers selected columns, the data constraint, included relationships and outer joins,
		// then hands all four to the generator.
		Column[] selectedColumns = _viewBuilder.getSelectedColumns();
		DataConstraint dc = getConstraintBuilder().getDataConstraint();
		Relationship[] relationships = getViewBuilder().getIncludedRelationships();
		OuterJoin[] outerJoins = getViewBuilder().getOuterJoins();
		return getSQLGenerator().getSQLString (selectedColumns, dc, relationships, outerJoins);
	}

	/**
	  * Set the SQL statement to be represented in the builder. This
	  * operation is not supported, and calling this method always
	  * fails.
	  *
	  * @exception java.text.ParseException always
	  * @see oracle.bali.dbUI.queryBuilder.CustomizedQueryBuilder#getSQLString
	  */
	public void setSQLString(String sql) throws ParseException {
		// The whole SQL text becomes the exception message, with error offset 0.
		throw new ParseException (sql, 0);
	}

	/**
	  * Enable or disable generally based on Swing property conventions.
	  *
	  * @param enabled true or false based on whether to enable the
	  * query builder
	  */
	public void setEnabled(boolean enabled) {
		// Passes the flag to every child that takes input; the results table is touched only when
		// it exists.
		super.setEnabled(enabled);
		_viewBuilder.setEnabled(enabled);
		_constraintBuilder.setEnabled(enabled);
		_codeEditor.setEnabled(enabled);
		_sqlScrollBox.setEnabled(enabled);
		if (_results != null) {
			_results.setEnabled(enabled);
		}
		_tabPanel.setEnabled(enabled);
		_splitter.setEnabled(enabled);
        _tableList.setEnabled(enabled);
	}

	/*
	  ***************************************************************************
	  * Protected methods
	  ***************************************************************************
	 */

	/**
	  * Subclassers can override to provide their own ViewBuilder.
	  */
	protected ViewBuilder createViewBuilder() {
		// The constructor calls this before any other component exists, so an override must not
		// rely on instance fields.
		return new ViewBuilder();
	}

	/**
	  * Subclassers can override to provide their own ConstraintBuilder.
	  */
	protected ConstraintBuilder createConstraintBuilder() {
		// An override must return a QBConstraintBuilder or subclass, because
		// _updateConstraintBuilder and clearWhere cast to it.
		return new QBConstraintBuilder();
	}

	/**
	  * Subclassers can override to provide their own ColumnPropertyEditor.
	  */
	protected ColumnPropertyEditor createColumnPropertyEditor() {
		return new ColumnPropertyEditor ();
	}
	
	/**
	  * Subclassers can override to provide their own ResultsTable.
	  */
	protected ResultsTable createResultsTable() {
		return new ResultsTable ();
	}

	public SchemaViewer createSchemaViewer() {
		return new SchemaViewer();
	}

    /*
      ***************************************************************************
      * Superclass overrides
      ***************************************************************************
     */

	public void addNotify() {
		// Tab titles are set only once the component is in a hierarchy, so the locale can be taken
		// from its surroundings.
		super.addNotify();
		_updateLabels(LocaleUtils.getDefaultableLocale(this));
	}

	/**
	 * Relabels the tabs right away for the new locale.
	 */
	public void setLocale(Locale newLocale) {
		super.setLocale(newLocale);
		_updateLabels(LocaleUtils.getDefaultableLocale(this));
	}

	public AccessibleContext getAccessibleContext() {
        // Built on first request; later calls return the same context.
        if (accessibleContext == null) {
            accessibleContext = new AccessibleQueryBuilder();
        }
        return accessibleContext;
    }

	/**
	  * Performs updates on pages as needed when data in builder components change.
	  * Returns true if action was permitted.
	  */
	boolean updatePage(int currentIndex) {
		// check models of the last page and current page
		int lastIndex = _lastIndex;
		// The new index is stored before any check, so even a refused change counts the new tab as
		// the last page next time.
		_lastIndex = currentIndex;
		// Leaving a dirty builder page marks results for update and clears that page's flag.
		if (lastIndex == _INDEX_VIEW_BUILDER) {
			if (_viewBuilderDirty) {
				_needToUpdateResults = true;
				_viewBuilderDirty = false;
			}
		} else if (lastIndex == _INDEX_CONSTRAINT_BUILDER) {
			if (_constraintBuilderDirty) {
				_needToUpdateResults = true;
				_constraintBuilderDirty = false;
			}
		} else if (lastIndex == _INDEX_SQL) {
			// Example: the editor text equals _lastSQL after a plain refresh, so only the flag is
			// cleared; differing text goes to setSQLString instead.
			if (_sqlDirty) {
				// check to see if it is truly dirty
				String newSQL = _codeEditor.getText();
				if (_lastSQL == null || !_lastSQL.equals(newSQL)) {
					// it's dirty, try to set the SQL:
					try {
						// setSQLString always throws, so any real edit returns false here, leaving
						// _sqlDirty set and the new page unrefreshed.
						setSQLString(newSQL);
					} catch (ParseException e) {
						// edited SQL cannot be taken back into the builder
						return false;
					}
				}
				// Reached only when the text matched _lastSQL.
				_sqlDirty = false;
			}
		} else if (lastIndex == _INDEX_RESULTS) {
			if (_resultsDirty) {
				_resultsDirty = false;
			}
		}
		// update the new current page
		if (currentIndex == _INDEX_VIEW_BUILDER) {
			// Refreshes the page now shown: constraint columns, regenerated SQL text, or the
			// results flag.
			_updateViewBuilder();
		} else if (currentIndex == _INDEX_CONSTRAINT_BUILDER) {
			_updateConstraintBuilder();
		} else if (currentIndex == _INDEX_SQL) {
			_updateSQLComponent();
		} else if (currentIndex == _INDEX_RESULTS) {
			_updateResultsTable();
		} 
		return true;
	}

	/**
	  * Responds to table selection events from the SchemaViewer. Only acts
	  * while the tab _INDEX_VIEW_BUILDER is selected.
	  */
	void tableSelected(Table table) {
		
		// Tables are added only while the view builder tab is showing; on other tabs the event is
		// ignored.
		if (_tabPanel.getSelectedIndex() == _INDEX_VIEW_BUILDER) {
				
			// A table already on the canvas is wrapped in a TableAlias, so it appears as a second,
			// separately named copy.
			if (getViewBuilder().isTableVisible(table)) {
				// The alias manager is created on first need and also used by tableRemoved.
				if (_aliasManager == null) {
					_aliasManager = new AliasManager();
				}
				String aliasName = _aliasManager.getAliasName(table);

				// create table alias
				Locale l = LocaleUtils.getDefaultableLocale(this);
				// The bundle is loaded for each alias, using the component's current locale.
				ResourceBundle rb =
						ResourceBundle.getBundle(
						"oracle.bali.dbUI.resource.DBUIBundle",
						l);

				// use table alias resource 
				String rbPattern = rb.getString(_KEY_TABLE_ALIAS);
				MessageFormat fmt =
						new MessageFormat (rbPattern);
				
				Object[] arguments = new Object[] {
					table.getDisplayName(l),
					aliasName
				};
				
				String aliasDisplayName =
						fmt.format(arguments);

				// The alias keeps the original table and carries both the alias name and the
				// formatted display name.
				table = new TableAlias(table, aliasName, aliasDisplayName);
			}
					
			// Adds either the original table or the alias to the canvas.
			getViewBuilder().addTable(table, true);
		}
	}

	/**
	  * Responds to column selection events from the SchemaViewer.
	  */
	void columnSelected(Column column) {
		int index = _tabPanel.getSelectedIndex();
		if (index == _INDEX_VIEW_BUILDER) {
			// The owning table is added first so the column has a table to be selected in.
			getViewBuilder().addTable(column.getTable(), true);
			getViewBuilder().setColumnSelected(column, true);
		} else if (index == _INDEX_CONSTRAINT_BUILDER) {
			// On the constraint tab a new constraint component is built for this column from the
			// shared descriptor provider.
			getConstraintBuilder().addConstraintComponent (
					getConstraintBuilder().getConstraintCompFactory().createConstraintComponent(
					_dataDescriptorProvider,
					column,
					null));
		}
		
	}

	/*
	  ***************************************************************************
	  * Private methods
	  ***************************************************************************
	 */

	/**
	  * Sets the tab titles from the resource bundle for the given locale.
	  */
	private void _updateLabels(Locale locale) {
		// Must be called after the tabbed pane holds all four tabs, since it titles each index
		// directly.
		ResourceBundle rb =
				ResourceBundle.getBundle(
				"oracle.bali.dbUI.resource.DBUIBundle",
				locale);
		String viewBuilderTitle = rb.getString(_KEY_VIEWBUILDER);
		_tabPanel.setTitleAt(_INDEX_VIEW_BUILDER, StringUtils.stripMnemonic(viewBuilderTitle));
		String constraintBuilderTitle = rb.getString(_KEY_CONSTRAINTBUILDER);
		_tabPanel.setTitleAt(_INDEX_CONSTRAINT_BUILDER, StringUtils.stripMnemonic(constraintBuilderTitle));
		String sqlTitle = rb.getString(_KEY_SQL);
		_tabPanel.setTitleAt(_INDEX_SQL, StringUtils.stripMnemonic(sqlTitle));
		String resultsTitle = rb.getString(_KEY_RESULTS);
		_tabPanel.setTitleAt(_INDEX_RESULTS, StringUtils.stripMnemonic(resultsTitle));
	}

	private void _updateViewBuilder() {
	}

	/**
	  * Feeds the columns of all tables in the view builder to the
	  * constraint builder, adding an empty constraint if there is none yet.
	  */
	private void _updateConstraintBuilder() {
		// Cast relies on createConstraintBuilder returning a QBConstraintBuilder.
		QBConstraintBuilder builder = (QBConstraintBuilder) getConstraintBuilder();
		ArrayList<Column> columnList = new ArrayList<Column>();
		Table[] tables = getViewBuilder().getTables();
		// Every column of every table, aliases included, is collected in canvas order, then table
		// column order.
		if (tables != null && tables.length > 0) {
			for (int i = 0; i < tables.length; i++) {
				for (int j = 0; j < tables[i].getColumnCount(); j++) {
					columnList.add(tables[i].getColumn(j));
				}
			}
		}
		Column[] columns = new Column[columnList.size()];
		columnList.toArray(columns);
		// Example: two tables of 3 and 4 columns give count 7; an empty canvas gives 0.
		int count = columns == null ? 0 : columns.length;
		// Refills the shared provider, which fires descriptor events to its listeners before it is
		// set on the builder.
		_dataDescriptorProvider.setDescriptors(columns);
		builder.setDataDescriptorProvider(_dataDescriptorProvider);
		// A blank constraint is added only when columns exist and the builder has no leaves yet,
		// so an existing constraint is never duplicated.
		if (count != 0 && builder.getLeafCount() == 0) {
			builder.addConstraintComponent (
					builder.getConstraintCompFactory().createConstraintComponent(
					_dataDescriptorProvider,
					null,
					null));
		}
	}

	/**
	 * Regenerates the SQL and wraps it for display.
	 */
	private void _updateSQLComponent() {
		// wrap against the view builder canvas until the editor has a size
		String sql = WrappedText.wrapText(getSQLString(),
				_codeEditor.getSize().width <= 0 ?
				_viewBuilder.getCanvas().getComponent() :
				_codeEditor);
		// setText fires document events that set _sqlDirty; that is harmless because _lastSQL is
		// updated to the same text next.
		_codeEditor.setText(sql);
		// The wrapped text is stored, not the raw SQL, so updatePage compares like with like.
		_lastSQL = sql;
	}

	private void _updateResultsTable() {
		// Only clears the pending flag; the results table itself is not touched here.
		if (_needToUpdateResults) {
			_needToUpdateResults = false;
		}
	}

	/**
	  * Creates plain columns from the wrappers, keeping their display names.
	  */
	private Column[] _getColumns(ColumnWrapper[] wrappers) {
		// Null or empty input yields null rather than an empty array.
		if (wrappers != null && wrappers.length != 0) {
			int count = wrappers.length;
			Column[] columns = new Column[count];
			for (int i = 0; i < count; i++) {
				Column column = wrappers[i].getColumn();
				String displayName;
				// A VisualColumn supplies its own display name; other wrappers fall back to the
				// column's name for the current locale.
				if (wrappers[i] instanceof VisualColumn) {
					displayName = ((VisualColumn) wrappers[i]).getDisplayName();
				} else {
					displayName = column.getDisplayName(LocaleUtils.getDefaultableLocale(this));
				}
				// Each new column copies name, data type and table from the wrapped column, with
				// the chosen display name.
				columns[i] = new ColumnImpl(column.getName(), displayName,
						column.getDataType(), column.getTable());
			}
			return columns;
		}
		return null;
	}


	/*
	 ***************************************************************************
	 * Private class
	 ***************************************************************************
	*/

	/**
	  * Listener class for UI events in the QueryBuilder.
	  */
	private class UIListener implements ChangeListener, PropertyChangeListener,
			SchemaViewerListener, VBTableListener,
			VBRelationshipListener, VBOuterJoinListener, DocumentListener {

		// ChangeListener
		public void stateChanged(ChangeEvent ce) {
			// Shows the busy cursor while the page update runs and restores it afterwards.
			DBUILookAndFeel.getLookAndFeel().setCursor(CustomizedQueryBuilder.this, true);
			int index = _tabPanel.getSelectedIndex();
			// A false return means the page change was refused; the block below takes no action.
			boolean recover = !updatePage(index);
			if (recover) {
			}
			DBUILookAndFeel.getLookAndFeel().setCursor(CustomizedQueryBuilder.this, false);
		}

		// property change listener
		public void propertyChange(PropertyChangeEvent event) {
			String propertyName = event.getPropertyName();
			// Only these four property names mark a page dirty; other properties are ignored.
			if ("dataConstraint".equals(propertyName)) {
				_constraintBuilderDirty = true;
			} else if ("selectedColumns".equals(propertyName)) {
				_viewBuilderDirty = true;
			} else if ("includedRelationships".equals(propertyName)) {
				_viewBuilderDirty = true;
			} else if ("relationshipType".equals(propertyName)) {
				_viewBuilderDirty = true;
			}
		}

		// SchemaViewerListener
		public void tableActivated(SchemaViewerEvent e) {
			// Activation events from a schema viewer take the same path as list selection: tables
			// to tableSelected, columns to columnSelected.
			tableSelected(e.getTable());
		}
		
		public void columnActivated(SchemaViewerEvent e) {
			columnSelected(e.getColumn());
		}

		// VBTableListener
		public void tableAdding(ViewBuilderEvent event) {

		}
		public void tableAdded(ViewBuilderEvent event) {
			
		}
		public void tableRemoving(ViewBuilderEvent event) {

		}
		/**
		 * Releases an alias's name when its table leaves the canvas.
		 */
		public void tableRemoved(ViewBuilderEvent event) {
			Table table = event.getTable();
			if (table instanceof TableAlias) {
				if (_aliasManager != null) {
					_aliasManager.removeAlias((TableAlias) table);
				}
			}
            // Any table removal clears the constraint builder completely, whether or not its
            // columns were in use.
            clearWhere();
		}

		// VBRelationshipListener
		public void relationshipAdding(ViewBuilderEvent event) {
            // Counts canvas tables whose name matches either end of the new link; exactly 2 lets
            // it through, any other count cancels it.
            Relationship relation = event.getRelationship();
            Table a = relation.getReferencedColumn(0).getTable();
            Table b = relation.getColumn(0).getTable();
            // Dont allow self joins..
            int checkCount = 0;
            // Example: EMP and DEPT each on the canvas once give a count of 2 and the join is
            // kept.
            Table[] views = _viewBuilder.getTables();
            for (Table view : views) {
                if (view.getName().equals(b.getName())) {
                    checkCount = checkCount + 1;
                }
                if (view.getName().equals(a.getName())) {
                    checkCount = checkCount + 1;
                }
            }
            // A link whose ends share a table name is forced to 0, so it is always cancelled.
            if (b.getName().equals(a.getName())) {
                checkCount = 0;
            }
            if (checkCount != 2) {
                // Cancelling works only for cancelable events; others pass through unchanged.
                if (event instanceof Cancelable) {
                    ((Cancelable)event).cancel();
                }
            }
		}
		public void relationshipAdded(ViewBuilderEvent event) {
			// Listening to dynamic relationships lets relationshipType changes mark the view
			// builder dirty.
			if (event.getRelationship() instanceof DynamicRelationship) {
				((DynamicRelationship) event.getRelationship()).addPropertyChangeListener(this);
			}
		}
		public void relationshipRemoving(ViewBuilderEvent event) {
			
		}
		public void relationshipRemoved(ViewBuilderEvent event) {
			// Stops listening to a removed relationship, matching the registration above.
			if (event.getRelationship() instanceof DynamicRelationship) {
				((DynamicRelationship) event.getRelationship()).removePropertyChangeListener(this);
			}
		}

		// VBOuterJoinListener
		public void outerJoinAdded(ViewBuilderEvent event) {
			// Adding or removing an outer join changes the SQL, so the view builder page is marked
			// dirty.
			_viewBuilderDirty = true;
		}

		public void outerJoinRemoved(ViewBuilderEvent event) {
			_viewBuilderDirty = true;
		}

		// DocumentListener
		public void insertUpdate(DocumentEvent e) {
			// Text inserts and removals mark the SQL page dirty; attribute-only changes are
			// ignored.
			_sqlDirty = true;
		}

		public void removeUpdate(DocumentEvent e) {
			_sqlDirty = true;
		}

		public void changedUpdate(DocumentEvent e) {
			
		}
	}
	
	/*
	  ***************************************************************************
	  * Private classes
	  ***************************************************************************
	 */

	/**
	  * Provides the data descriptors to the constraint builder.
	  */
	private class DDProvider implements DataDescriptorProvider {
		
		/**
		 * Null or a non-empty array; setDescriptors never stores an empty array.
		 */
		private DataDescriptor[] _descriptors;

		/**
		 * Created on the first listener registration; events are skipped until then.
		 */
		private PropertyChangeSupport _support;

		/*
		--------------------------------------------------
		-- Methods implementing DataDescriptorProvider  --
		--------------------------------------------------
		*/
		
		public int getDescriptorCount() {
			return _descriptors == null ? 0 : _descriptors.length;
		}

		/**
		 * Copies the caller's array into its own, then reports both a count change and a content
		 * change.
		 */
		public void setDescriptors(DataDescriptor[] descriptors) {
			// figure out if the count has changed
			int oldCount = _descriptors == null ? 0 : _descriptors.length;
			// Content counts as changed when the counts differ or either side is null; otherwise
			// elements are compared with equals.
			int newCount = descriptors == null ? 0 : descriptors.length;
			// figure out if content has changed
			boolean contentChanged =
					(oldCount != newCount || descriptors == null || _descriptors == null) ?
					true :
					!Arrays.equals(descriptors, _descriptors);
			// copy descriptors
			_descriptors = null;
			if (newCount != 0) {
				_descriptors = new DataDescriptor[newCount];
				// The copy means later changes to the caller's array do not affect the stored
				// descriptors.
				System.arraycopy(descriptors, 0, _descriptors, 0, newCount);
			}
			// fire events
			_fireEvent(oldCount, newCount);
			// PropertyChangeSupport skips events whose old and new values are equal, so an
			// unchanged count fires nothing and descriptorChanged fires only when the content
			// changed.
			_fireEvent(contentChanged);
		}
		
		public DataDescriptor getDescriptor(int index) {
			// No bounds check; an index outside the stored array, or any call while none are
			// stored, throws.
			return _descriptors[index];
		}

		public void addPropertyChangeListener(PropertyChangeListener l) {
			if (_support == null) {
				_support = new PropertyChangeSupport (this);
			}
			_support.addPropertyChangeListener(l);
		}

		public void removePropertyChangeListener(PropertyChangeListener l) {
			// Removing before any listener was added does nothing.
			if (_support != null) {
				_support.removePropertyChangeListener(l);
			}
		}

		
		/*
		---------------------
		-- Private methods --
		---------------------
		*/
		
		private void _fireEvent(int oldCount, int newCount) {
			if (_support != null) {
				// Fires the old and new counts as Integer objects under descriptorCount.
				_support.firePropertyChange (
						"descriptorCount",
						IntegerUtils.getInteger(oldCount),
						IntegerUtils.getInteger(newCount));
			}
		}

		private void _fireEvent(boolean contentChanged) {
			if (_support != null) {
				// The old value is always false, so this fires only when contentChanged is true.
				_support.firePropertyChange (
						"descriptorChanged",
						false,
						contentChanged);
			}
		}
	}

	/**
	  * Provides accessibility support
	  */
	private class AccessibleQueryBuilder extends JComponent.AccessibleJComponent {

		/**
		 * Runs on the first getAccessibleContext call; names come from the tab titles at that
		 * moment, which _updateLabels sets once the component is added to a hierarchy.
		 */
		public AccessibleQueryBuilder () {
			super();
			AccessibleContext context = null;
			String resName = null;
			ResourceBundle rb = null;

			// table list
            context = _tableList.getAccessibleContext();
			// Each inner component reports this query builder as its accessible parent.
			context.setAccessibleParent(CustomizedQueryBuilder.this);
			Locale l = LocaleUtils.getDefaultableLocale(CustomizedQueryBuilder.this);
			rb = ResourceBundle.getBundle("oracle.bali.dbUI.resource.AccessibleBundle", l);
			// The table list's accessible name comes from the accessibility bundle, not from a tab
			// title.
			resName = rb.getString(_KEY_SCHEMA_VIEWER_NAME);
			context.setAccessibleName(resName);

			// view builder
			context = _viewBuilder.getAccessibleContext();
			context.setAccessibleParent(CustomizedQueryBuilder.this);

			// constraint builder
			context = _constraintBuilder.getAccessibleContext();
			context.setAccessibleParent(CustomizedQueryBuilder.this);
			// The constraint builder and SQL editor reuse their tab titles as accessible names.
			context.setAccessibleName(_tabPanel.getTitleAt(_INDEX_CONSTRAINT_BUILDER));

			// src editor
			context = _codeEditor.getAccessibleContext();
			context.setAccessibleParent(CustomizedQueryBuilder.this);
			context.setAccessibleName(_tabPanel.getTitleAt(_INDEX_SQL));

			// results
			if (_results != null) {
				context = _results.getAccessibleContext();
				context.setAccessibleParent(CustomizedQueryBuilder.this);
				context.setAccessibleName(_tabPanel.getTitleAt(_INDEX_RESULTS));
			}
		}
	}

	// state saves the query builder page position
	private int _lastIndex = -1;
	
	// table list
	private JPanel _tablePane;
	/**
	 * The draggable list of tables; its model switches between the full and filtered lists.
	 */
	private JList _tableList;

	// splits the table list and the tabbed pane
	private JSplitPane _splitter;
	
	// table alias manager
	private AliasManager _aliasManager;
    /**
     * Empties the constraint builder through its QBConstraintBuilder clear method; table removal
     * calls this.
     */
    public void clearWhere() {
        ((QBConstraintBuilder)_constraintBuilder).clear();
    }
}
