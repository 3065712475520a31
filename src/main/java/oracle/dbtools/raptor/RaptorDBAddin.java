/*
 * Plugs the database connection tooling into the IDE when the add-in starts. initialize wraps the
 * existing connection store, attaches context-menu listeners to navigator node classes, and
 * registers recognizers, URL and file-system helpers, preference pages, source finders, and runner
 * and debugger hooks, then trims menus when running standalone. A property listener keeps the
 * default autocommit in step with the DBConfig setting. At shutdown, stored binds are replaced
 * unless SAVEBINDS is set. The nested types give a navigator filter that hides JAVA objects, a
 * folder Help item, and a clear-filter command with its menu listener, all sharing getElement for
 * the single selected element.
 */
package oracle.dbtools.raptor;

import java.awt.Component;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.Iterator;
import java.util.NoSuchElementException;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.logging.ui.LoggingPage;
import oracle.dbtools.raptor.apex.ApexImporterContextMenu;
import oracle.dbtools.raptor.compiler.PlSqlTranslator;
import oracle.dbtools.raptor.config.AdvancedInfo;
import oracle.dbtools.raptor.config.AutotraceInfo;
import oracle.dbtools.raptor.config.BindConfig;
import oracle.dbtools.raptor.config.DBConfig;
import oracle.dbtools.raptor.config.DatabaseInfo;
import oracle.dbtools.raptor.config.ExportPreferences;
import oracle.dbtools.raptor.config.ExtensionPanel;
import oracle.dbtools.raptor.config.NLSInfo;
import oracle.dbtools.raptor.config.NonUserConfigOptions;
import oracle.dbtools.raptor.config.ObjectViewerInfo;
import oracle.dbtools.raptor.config.PreferencesArb;
import oracle.dbtools.raptor.config.PlSqlCompilerOptionsPanel;
import oracle.dbtools.raptor.config.TPPanel;
import oracle.dbtools.raptor.config.WorkSheetInfo;
import oracle.dbtools.raptor.connections.ConnectionTypeRegistry;
import oracle.dbtools.raptor.controls.diff.DiffPanel;
import oracle.dbtools.raptor.ddl.DDLContextMenuListener;
import oracle.dbtools.raptor.dialogs.BasicObjectModifier;
import oracle.dbtools.raptor.dialogs.CreateDialogArb;
import oracle.dbtools.raptor.dialogs.conn.ConnectionPrompt;
import oracle.dbtools.raptor.dialogs.conn.RaptorConnectionStore;
import oracle.dbtools.raptor.editors.ActiveViewStatusChanger;
import oracle.dbtools.raptor.export.ExpPanel;
import oracle.dbtools.raptor.format.ExportContextMenuListener;
import oracle.dbtools.raptor.insight.DatabaseInsightAddin;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorController;
import oracle.dbtools.raptor.navigator.DatabaseNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.ChildObjectElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.net.DBRecognizer;
import oracle.dbtools.raptor.navigator.net.DBURLFactoryHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.queryBuilder.QueryBuilderContextMenu;
import oracle.dbtools.raptor.queryBuilder.QueryBuilderController;
import oracle.dbtools.raptor.runner.DBSourceFinder;
import oracle.dbtools.raptor.runner.DBStarterFactory;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeListener;
import oracle.ide.ProductInformation;
import oracle.ide.ceditor.CodeEditor;
import oracle.ide.cmd.ExitCommand;
import oracle.ide.cmd.ShutdownHook;
import oracle.ide.config.ClientSetting;
import oracle.ide.controller.Command;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.db.DBURLFactory;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.EditorManager;
import oracle.ide.help.HelpInfo;
import oracle.ide.help.HelpSystem;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.ide.model.Recognizer;
import oracle.ide.navigator.NavigatorConstants;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFileSystem;
import oracle.ide.net.URLFileSystemHelper;
import oracle.ide.panels.Navigable;
import oracle.ide.runner.Runner;
import oracle.ide.view.View;
import oracle.javatools.db.ora.OracleDatabaseFactory;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.WritableConnectionStore;
import oracle.jdeveloper.cm.dt.CmUtil;
import oracle.jdeveloper.cm.dt.ConnectionArb;
import oracle.jdeveloper.cm.dt.JdbcConnectionFactory;
import oracle.jdeveloper.cm.dt.browser.CBBaseFolder;
import oracle.jdeveloper.cm.dt.browser.jdbc.IndexNode;
import oracle.jdeveloper.cm.dt.browser.jdbc.OCBBaseFolder;
import oracle.jdeveloper.cm.dt.config.BaseConnectionOptions;
import oracle.jdeveloper.runner.Source;
import oracle.jdeveloper.runner.SourceFinder;
import oracle.jdeveloper.runner.SourceFinderManager;
import oracle.jdevimpl.cm.dt.browser.jdbc.ConnectionNodeFilter;
import oracle.jdevimpl.debugger.jdi.DBJDIFileSystemHelperFactory;
import oracle.jdevimpl.runner.debug.RaptorDebuggingHelper;

/**
 * Top-level RAPTOR oracle.dbtools.raptor/Connection Navigator extension.
 * 
 * This class registers the Connection Navigator, its URL handlers, and 
 * a connection prompter which is used when the url cannot be authenticated
 */
public class RaptorDBAddin implements Addin, ShutdownHook {
    /**
     * Called by the framework to initialize and start this add-in.
     * 
     * @see oracle.ide.Addin#initialize()
     */
    public void initialize() {
        // All connection, navigator and setting registrations below go through process-wide
        // singletons, so initialize is expected to run once per IDE session.
        final ConnectionManager connMgr = ConnectionManager.getInstance();

        // Wraps the store the manager already holds instead of discarding it; the cast means that
        // store must be a WritableConnectionStore, otherwise a ClassCastException ends initialize
        // here before anything else is registered.
        connMgr.setConnectionStore(new RaptorConnectionStore(
                (WritableConnectionStore) connMgr.getConnectionStore()));

        // Class path resource naming the connection types the manager offers.
        connMgr.setConnectionTypesProperties(
                "/oracle/dbtools/raptor/conntypes/RaptorConnectionTypes.properties");

    // Register ContextListeners
        final NavigatorManager mgr = DatabaseNavigatorManager.getInstance();
        // The manager is initialized before any listener is attached, so every registration below
        // lands on a prepared manager.
        mgr.initialize();
        // The same BasicObjectModifier instance is bound once per node class, so a new navigator
        // node type needs its own registration line to get those menu items.
        mgr.addContextMenuListener(BasicObjectModifier.getInstance(), ObjectFolder.class);
        mgr.addContextMenuListener(BasicObjectModifier.getInstance(), DatabaseNode.class);
        // Export Context menu for user schema
        mgr.addContextMenuListener(ExportContextMenuListener.getInstance(), DatabaseNode.class);
        mgr.addContextMenuListener(BasicObjectModifier.getInstance(), DatabaseConnection.class);
        mgr.addContextMenuListener(BasicObjectModifier.getInstance(), OtherSchemasFolder.class);
        mgr.addContextMenuListener(BasicObjectModifier.getInstance(), SchemaFolder.class);
        mgr.addContextMenuListener(BasicObjectModifier.getInstance(), CatalogFolder.class);
        mgr.addContextMenuListener(BasicObjectModifier.getInstance(), ChildObjectElement.class);

    // provide proper context sensitive help for object-type folders
        final NavHelpListener nhl = new NavHelpListener();
        // One NavHelpListener instance serves both folder kinds; its handleEvent tells them apart
        // by instanceof when picking the help topic.
        mgr.addContextMenuListener(nhl, ObjectFolder.class);
        mgr.addContextMenuListener(nhl, OtherSchemasFolder.class);

        // These two listeners are passed null where the other calls pass a node class.
        mgr.addContextMenuListener(DatabaseNavigatorController.getContextMenuListener(), null);
        mgr.addContextMenuListener(new DDLContextMenuListener(), null);
        // A separate ApexImporterContextMenu instance is created for each of the two node classes.
        mgr.addContextMenuListener(new ApexImporterContextMenu(), ObjectFolder.class);
        mgr.addContextMenuListener(new ApexImporterContextMenu(), DatabaseNode.class);

    // Register conversions
        Recognizer.registerConversion(PlSqlNode.class, SqlNode.class);

        // Register recognizers to handle database urls with type=tables, views etc.
        final DBRecognizer recognizer = new DBRecognizer();
        // The recognizer is kept in a local before registering, like the helper below; nothing
        // else in initialize refers to it.
        Recognizer.registerLowPriorityRecognizer(recognizer);

    // Register Raptor URL Factory helper
        final DBURLFactoryHelper helper = new DBURLFactoryHelper();
        // After the URL factory helper is in place, the database editor factory registers itself.
        DBURLFactory.registerHelper(helper);
        oracle.ideimpl.db.ora.OracleDBEditorFactory.register();

    // register to intercept all calls to jdev.cm URLFileSystem
        final URLFileSystemHelper ufsh = URLFileSystem.findHelper("jdev.cm");
        // The lookup can return null when no helper exists for that scheme; then no decorator is
        // installed and those URLs keep their existing handling. When found,
        // RaptorFileSystemHelper wraps it and hands non-database URLs back to it.
        if (null != ufsh) {
            URLFileSystem.registerHelper("jdev.cm", new RaptorFileSystemHelper(ufsh));
        }

        // initialize the Export View as Text menu
        ExpPanel.initMenu();
        // initialize the Diff context menu    
        DiffPanel.initMenu();
        // Schema copy gets its context menu initialized the same way as the export and diff panels
        // above.
        oracle.dbtools.raptor.schemacopy.CopyPanel.initMenu();

        
        Connections conns = Connections.getInstance(); 
        // The listener is attached to the shared Connections instance, so it sees connections
        // opened anywhere after this point.
        conns.addConnectionListener(new InitializeConnectionListener());

    // register to prompt for connection
        final ConnectionPrompt prompt = new ConnectionPrompt();
        // The same prompt object is installed on the JDBC connection factory singleton.
        JdbcConnectionFactory.getInstance().setPrompter(prompt);

    // Retrieve config
        ClientSetting clientSetting = ClientSetting.findOrCreate(RaptorExtensionConstants.RAPTOR_EXTENSION_ID);
        // Find-or-create: a DBConfig saved in the client settings is reused, otherwise a default
        // is stored so later getData calls for that key return this same object.
        DBConfig config = (DBConfig) clientSetting.getData("DBConfig");
        if (config == null) {
            config = new DBConfig();
            clientSetting.putData("DBConfig", config);
        }
        // initialize the default value, for safety.
        OracleDatabaseFactory.setDefaultAutocommit(false);
        // From here on, each AUTOCOMMIT change on the config is pushed to the database factory
        // default; the false set just above holds until the first such event.
        config.addPropertyChangeListener(new PropertyChangeListener() {
        
            @Override
            public void propertyChange(PropertyChangeEvent evt) {
                // The new value is cast to Boolean, so the property must carry a Boolean.
                if ("AUTOCOMMIT".equals(evt.getPropertyName())) {
                    OracleDatabaseFactory.setDefaultAutocommit((Boolean)evt.getNewValue());
                }
            }
        });
        
        // Same find-or-create step for bind settings; shutdown later relies on this key to reset
        // binds.
        BindConfig bindConfig = (BindConfig) clientSetting.getData("BindConfig");
        if (bindConfig == null) {
            bindConfig = new BindConfig();
            clientSetting.putData("BindConfig", bindConfig);
        }
        bindConfig  = BindConfig.getInstance();
        // adding shutdown hook to provided cleanup
        ExitCommand.addShutdownHook(this);
        
        // Retrieve data and set defaults
        BaseConnectionOptions dbConfig = (BaseConnectionOptions)clientSetting.getData("DatabaseOptions");
        // A default connection options profile is stored the first time so later reads find one.
        if( dbConfig == null ) { // put the default profile.
            dbConfig = new BaseConnectionOptions();
            clientSetting.putData("DatabaseOptions", dbConfig);
        }
        
        // Builds the preference tree: a Database page with eight child pages, and the Export page
        // nested under Worksheet, so it sits two levels below Database.
        final Navigable dbNavigable = new Navigable(PreferencesArb.getString(PreferencesArb.DATABASE_INFO), DatabaseInfo.class);
        // Query Results
        Navigable workSheetNavigable = new Navigable(PreferencesArb.getString(PreferencesArb.WORKSHEET_INFO), WorkSheetInfo.class);
        // Children are added in the order they should appear beneath the Database page.
        dbNavigable.addChildNavigable(workSheetNavigable);
        dbNavigable.addChildNavigable(new Navigable(PreferencesArb.getString(PreferencesArb.AUTOTRACE_INFO), AutotraceInfo.class));
        dbNavigable.addChildNavigable(new Navigable(PreferencesArb.getString(PreferencesArb.OBJECTVIEWER_INFO), ObjectViewerInfo.class));
        dbNavigable.addChildNavigable(new Navigable(PreferencesArb.getString(PreferencesArb.NLS_INFO), NLSInfo.class));
        dbNavigable.addChildNavigable(new Navigable(PreferencesArb.getString(PreferencesArb.ADVANCED_INFO), AdvancedInfo.class));
        dbNavigable.addChildNavigable(new Navigable(PreferencesArb.getString(PreferencesArb.EXT_INFO), ExtensionPanel.class));
        dbNavigable.addChildNavigable(new Navigable(PreferencesArb.getString(PreferencesArb.TP_INFO), TPPanel.class));
        dbNavigable.addChildNavigable(new Navigable(PreferencesArb.getString(PreferencesArb.PLSQL_COMPILER_INFO), PlSqlCompilerOptionsPanel.class));
        // Export is attached to the worksheet page, not to Database directly.
        workSheetNavigable.addChildNavigable(new Navigable(PreferencesArb.getString(PreferencesArb.EXPORT_PREF), ExportPreferences.class));
        // The tree is registered once, after every child is attached, so all pages appear
        // together.
        ClientSetting.registerUI(dbNavigable);

    // set mnemonic for Tools>Connections
        IdeAction idea = IdeAction.find(66);
        // Skipped when no action exists for that id.
        if (null != idea) {
            final String strName = CreateDialogArb.getString(CreateDialogArb.MENU_VIEW_CONNECTIONS);
            // The resource string carries a mnemonic marker; the label gets the text with the
            // marker stripped and the key code goes into MNEMONIC_KEY.
            idea.putValue(Action.NAME, StringUtils.stripMnemonic(strName));
            idea.putValue(Action.MNEMONIC_KEY, new Integer(StringUtils.getMnemonicKeyCode(strName)));
        }
        // Null when the toolbar toggle command was never registered, in which case its label is
        // left alone.
        Integer intCmdId=
            Ide.findCmdID("ConnectionNavigator.TOGGLE_TOOLBAR_CMD_ID");
        // Same label and mnemonic treatment as above, applied to the toolbar toggle action.
        if (intCmdId != null) {
            idea = IdeAction.find(intCmdId.intValue());
            if (null != idea) {
                final String strName = CreateDialogArb.getString(CreateDialogArb.MENU_VIEW_TOOLBARS_CONNECTIONS);
                idea.putValue(Action.NAME, StringUtils.stripMnemonic(strName));
                idea.putValue(Action.MNEMONIC_KEY, new Integer(StringUtils.getMnemonicKeyCode(strName)));
            }
        }
    //set up Source Finder
        Source.addSourceFinder(new DBSourceFinder(null));

        // Offers one source finder per database-class connection: getSourceFinderNames lists those
        // connection names and getSourceFinder wraps the chosen name in a DBSourceFinder.
        SourceFinderManager sfm = new SourceFinderManager() {
                public String getRadioLabel() {
                    return ConnectionArb.getString(563);
                }
                // Any exception while listing names yields an empty array, so the chooser shows no
                // connections instead of failing.
                public String[] getSourceFinderNames() {
                    try {
            final ConnectionManager ccontext = 
            ConnectionManager.getInstance();
        return ccontext.getConnectionNamesForClass("CLASS_DATABASE");
                    } catch (Exception ex) {
                        return new String[0];
                    }
                }
                public SourceFinder getSourceFinder(String connectionName) {
                    return new DBSourceFinder(connectionName);
                }
            };

        // Added alongside the DBSourceFinder with a null connection name registered just above.
        Source.addSourceFinderManager(sfm);
        
    // initialize the TranslatingDebugger
        new PlSqlTranslator().initialize();
      
    // initilize the Runner
        DBStarterFactory starterFactory = new DBStarterFactory();
        // Only RunnableSourceNode elements get starters from this factory.
        Runner.getRunner().registerStarterFactory(RunnableSourceNode.class, 
                                                  starterFactory);
    // debug initialization        
        DBJDIFileSystemHelperFactory.initialize();
        // Debugger support is set up after the runner's starter factory is registered.
        RaptorDebuggingHelper.initialize();

        // The listener is attached to the main window so it is told each time the active view
        // changes.
        Ide.getMainWindow().addActiveViewListener(new ActiveViewStatusChanger());
        // Adds the query builder items to the editor's shared context menu.
        EditorManager.getEditorManager().getContextMenu().addContextMenuListener(QueryBuilderContextMenu.getInstance());
        // Start up the quick query builder!!
        QueryBuilderController.getInstance();
        IdeAction.get(61).setName("...");

        // The insight add-in is registered as a code editor factory.
        CodeEditor.registerFactory(new DatabaseInsightAddin());
        
        // In standalone configuration we remove certain menu items.
        if (RaptorExtensionConstants.isStandAlone()) {
            
            // Each item is removed by detaching its component from the parent menu; this block
            // runs only when the product id matches the extension id.
            JMenu parentMenu = Ide.getMenubar().getJMenu("FileReopen");
            Component component =  parentMenu;
            component.getParent().remove(component);
            
            // Remove Reload Project Node
            component = Ide.getMenubar().getChildById(Ide.getMenubar().getJMenu("File"), IdeActions.getFileReloadNodesAction().getCommandId());
            // The reload item is looked up by the command id of the file-reload-nodes action
            // within the File menu.
            component.getParent().remove(component);

            // The View Options submenu goes the same way.
            component = Ide.getMenubar().getJMenu("ViewOptions");
            component.getParent().remove(component);
            
            // Optional setting; product information is changed only when a value is present.
            String userAgentExtras = NonUserConfigOptions.get("raptor.user.agent.extras");
            
            if (userAgentExtras != null) {
               ProductInformation productInformation = ProductInformation.getProductInformation();
                productInformation.setUserAgentExtras(userAgentExtras);
            }
        }

        // Only mainWindowOpened does any work: it initializes the logging page once the main
        // window exists. The other two callbacks are empty.
        Ide.addIdeListener(new IdeListener() {

            @Override
            public void addinsLoaded(IdeEvent ideEvent) {

            }

            @Override
            public void mainWindowOpened(IdeEvent ideEvent) {
                LoggingPage.init();
            }

            @Override
            public void mainWindowClosing(IdeEvent ideEvent) {

            }
        });

        }
       
    /**
     * Reads a resource of key=value lines and registers each key as a
     * connection type backed by the class named by its value.
     * 
     * @param fileName the class path resource to read
     */
	public static void registerConnectionPanel(String fileName) {
		// The resource is loaded through this class's class loader, so fileName is a class path
		// resource path.
		URL fur = RaptorDBAddin.class.getClassLoader().getResource(fileName);

		BufferedReader in = null;

		try {
			in = new BufferedReader(new InputStreamReader(fur.openStream()));
			String s;
			int line = 0;
			// Each line is trimmed and blank lines are skipped, but the counter still counts them,
			// so error messages report the physical line. The split is at the first '=', so a
			// value may itself contain '='; for example "Foo = pkg.FooType" gives key "Foo" and
			// value "pkg.FooType".
			while (in != null && (s = in.readLine()) != null) {
				String key, value;
				s = s.trim();
				line++;
				if (s.length() > 0) {
					int eq = s.indexOf('=');
					if (eq >= 0) {
						key = s.substring(0, eq).trim();
						value = s.substring(eq + 1, s.length()).trim();
					} else {
						// A non-blank line without '=' ends the whole read with a
						// RuntimeException; types registered from earlier lines stay registered,
						// and the finally block still closes the reader.
						throw new RuntimeException(
								"Invalid INI file format at line " + line
										+ " -- Expected key=value found " + s);
					}

					// Instantiate the connection type class
					Class klass = null;
					try {
						// klass stays null when the class can't be loaded; the stack trace is
						// printed and the loop continues.
						klass = Class.forName(value);
					} catch (ClassNotFoundException ex) {
						ex.printStackTrace();
					}
					ConnectionTypeRegistry.registerConnectionType(key, klass,
							null);
				}
			}
		} catch (IOException e) {
			// Read failures are printed, not rethrown, so the caller can't tell a partial load
			// from a complete one.
			e.printStackTrace();
		} finally {
			// The reader is closed whether the loop ends normally or by exception.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}


    /**
     * Holds one editor opener in a static slot; each registration replaces the previous one.
     */
    public static synchronized void registerSqlOpener(ISQLEditor iSqlEditor) {
        _iSqlEditor = iSqlEditor;
    }
    public static ISQLEditor getSqlOpener() {
        return _iSqlEditor;
    }

    /**
     * Yields the selected element only when exactly one is selected; a null selection array, an
     * empty one, or several elements all give null, which callers treat as nothing to act on.
     */
    private static Element getElement(Context context) {
        Element element = null;
        Element[] elementARR = context.getSelection();
        if (null != elementARR) {
            if (1 == elementARR.length) {
                element = elementARR[0];
            }
        }
        return element;
    }
        
    /**
     * Never blocks IDE exit.
     */
    public boolean canShutdown() {
        return true;
    }


    /**
     * Unless the SAVEBINDS option is on, a fresh BindConfig overwrites the stored one so bind
     * values are not kept into the next session. This relies on the DBConfig entry that initialize
     * creates.
     */
    public void shutdown(){
          ClientSetting cl = oracle.ide.config.ClientSetting.findOrCreate(RaptorExtensionConstants.RAPTOR_EXTENSION_ID);
          DBConfig config = (DBConfig)cl.getData("DBConfig");          
          if (!config.getBoolean("SAVEBINDS")) {
              cl.putData("BindConfig", new BindConfig());
          }
    }
   
    /**
     * Wraps the connection node children in a FilterIterator that drops every element whose
     * database object type is JAVA.
     */
    public static final class HideJavaFilter extends ConnectionNodeFilter {
        @Override
        public Iterator getChildren() {
            Iterator iter = super.getChildren();
            return new FilterIterator(iter);
        }
    
        /**
         * Lookahead iterator: _next holds the element to return, hasNext fills it on demand, and
         * next returns it and prefetches the following one. Callers must call hasNext before the
         * first next, because next throws while _next is still empty.
         */
        private static final class FilterIterator implements Iterator {
            private Iterator _iter;
            private Element _next;
            FilterIterator(Iterator j) {
                _iter = j;
            }
            public boolean hasNext() {
                return (_next != null || advance());
            }
            public Object next() {
                if (_next == null) {
                    throw new NoSuchElementException();
                }
                Element ret = _next;
                advance();
                return ret;
            }
            /**
             * Each child is cast to Element and Locatable, so non-Locatable children raise
             * ClassCastException. A JAVA element is skipped by calling advance again; once the
             * source is exhausted _iter becomes null and every later call reports no more
             * elements.
             */
            private boolean advance() {
                boolean ret = false;
                if (_iter != null) {
                    if (_iter.hasNext()) {
                        _next = (Element) _iter.next();
                        String type = 
                            CmUtil.getDbObjectType(((Locatable) _next).getURL());
                        // A null type is kept, since only the exact string JAVA is skipped.
                        if (!"JAVA".equals(type)) {
                            ret = true;
                        } else {
                            // skip
                            return advance(); 
                        }
                    } else {
                        _iter = null;
                        _next = null;
                    }
                } else {
                    _next = null;
                }
                return ret;
            }
            /**
             * Removal isn't supported through the filtered view.
             */
            public void remove() {
                throw new UnsupportedOperationException("remove");
            }
        }
    }
    
    /**
     * Adds a Help item to the context menus of object-type folders; choosing it opens a help topic
     * built from a fixed prefix and the folder's object type.
     */
    private static final class NavHelpListener implements ContextMenuListener, 
                                                          Controller {
        /**
         * The command id and its action are created once, when the class is loaded.
         */
        public static final int HELP_COMMAND_NAME = 
            Ide.findOrCreateCmdID("oracle.dbtools.raptor.RaptorDBAddin.HELP");
        private static final IdeAction actionHelp = 
            IdeAction.get(HELP_COMMAND_NAME, 
                          StringUtils.stripMnemonic(CreateDialogArb.getString(CreateDialogArb.CM_HELP)), 
                          new Integer(StringUtils.getMnemonicKeyCode(CreateDialogArb.getString(CreateDialogArb.CM_HELP))));
        /**
         * Static, so the first menuWillShow creates the menu item and attaches this controller,
         * and every later menu reuses that same item.
         */
        static JMenuItem MENU_HELP = null;
        private static String HELP_PREFIX = "f1_raptorconnectionnav_";

        @Override
        public boolean handleDefaultAction(Context context) {
            return false;
        }
        
        @Override
        public void menuWillHide(ContextMenu contextMenu) {
        }

        @Override
        public void menuWillShow(ContextMenu contextMenu) {
            if (MENU_HELP == null) {
          
                actionHelp.addController(this);
                MENU_HELP = contextMenu.createMenuItem(actionHelp);
            
            }
            contextMenu.add(MENU_HELP);
        }
        
        @Override
        public boolean handleEvent(IdeAction ideAction, Context context) {
            // Spaces in the object type become underscores: a folder of type "MATERIALIZED VIEW"
            // opens topic "f1_raptorconnectionnav_MATERIALIZED_VIEW", and the other-schemas folder
            // opens "f1_raptorconnectionnav_USER". The help action is reported handled even when
            // the element is neither kind.
            if (ideAction.equals(actionHelp)) {
                Element element = context.getElement();
                if (element instanceof ObjectFolder) {
                    showHelp(((ObjectFolder)element).getObjectType().replaceAll(" ", "_"));
                } else if (element instanceof OtherSchemasFolder ) {
                    showHelp("USER");    
                }
                return true;
            }
            return false;
        }

        private void showHelp(String desc) {
        
            HelpInfo hi = new HelpInfo(HELP_PREFIX + desc);
            HelpSystem.getHelpSystem().showHelp(hi);
        }
              
        @Override
        public boolean update(IdeAction ideAction, Context context) {
            return false;
        }
    }
    
    /**
     * The command class name doubles as the command key, and its id is fixed at class load.
     */
    private static final String CLEAR_FILTER_CMD = ClearFilterCommand.class.getName();
    private static final int CLEAR_FILTER_CMD_ID = Ide.findOrCreateCmdID(CLEAR_FILTER_CMD);

    /**
     * Clears the filter on the single selected OCBBaseFolder, then runs another registered action
     * on the same context when that action exists. doit returns 0 after clearing and 1 when there
     * is no context or the selection isn't such a folder.
     */
    public static class ClearFilterCommand extends Command {
        public ClearFilterCommand() {
            super(CLEAR_FILTER_CMD_ID, 1);
        }
        public int doit() throws Exception {
            int ret = 1;            
            Context context = getContext();            
            if (context != null) {                
                Element element = RaptorDBAddin.getElement(context);
                if(element instanceof OCBBaseFolder) {
                    ret = 0;
                    ((OCBBaseFolder) element).setFilter(null);
                    final IdeAction ideAction = IdeAction.find(51);
                    if(ideAction != null) {
                        ideAction.performAction(context);
                    }
                }
            }
            return ret;
        }

    }
    
    /**
     * In the navigator window, removes the New item for elements with connection-manager URLs and
     * empties the whole menu for index nodes; for filterable folders it adds a Clear Filter item
     * that update enables only while the folder is filtered.
     */
    private static final class ClearFilterMenuListener implements ContextMenuListener, Controller {
        /**
         * Built on the first CBBaseFolder menu and reused afterwards; the action gets this
         * listener as its controller only at that moment.
         */
        private JMenuItem m_clearMenu;
        
        public boolean handleDefaultAction(Context context) {
            return false;
        }

        public void menuWillHide(ContextMenu contextMenu) {
        }

        public void menuWillShow(ContextMenu contextMenu) {
            Context context = contextMenu.getContext();
            View view = context.getView();

            if (view instanceof NavigatorWindow) {                    
                Element element = RaptorDBAddin.getElement(context);
                if (element instanceof Locatable) {
                    if(CmUtil.isCMUrl(((Locatable)element).getURL())) {
                        contextMenu.remove(NavigatorConstants.New);       
                        final Node node = context.getNode();
                        if(node instanceof IndexNode) {
                            // remove all (new, browse, source) because they cause
                            // NPEs when the destination db schema does not exist.
                            contextMenu.removeAll();
                        }
                    }
                }

                if(element instanceof CBBaseFolder) {
                    if(m_clearMenu == null) {
                        IdeAction action =
                            IdeAction.get(CLEAR_FILTER_CMD_ID, CLEAR_FILTER_CMD,
                                          StringUtils.stripMnemonic(CreateDialogArb.getString(CreateDialogArb.MENU_CLEAR_FILTER)),  // Name
                                          null,                                               // small icon url
                                          new Integer(StringUtils.getMnemonicKeyCode(CreateDialogArb.getString(CreateDialogArb.MENU_CLEAR_FILTER))),                                             // mnemonic
                                          null,
                                          null,                                               // tooltip info
                                          null,
                                          false);
                        action.addController(this);
                        m_clearMenu = contextMenu.createMenuItem(action);
                    }
                    // The item goes into the connection window filter section; a CBBaseFolder that
                    // is not an OCBBaseFolder still gets it, but update leaves it disabled.
                    contextMenu.add(m_clearMenu, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);
                }
            }
        }
                
        public boolean handleEvent(IdeAction ideAction, Context context) {
            return false;
        }

        public boolean update(IdeAction ideAction, Context context) {
            boolean ret = false;
            // Claims only the clear-filter command, returning true once enablement is set; other
            // actions get false.
            if (ideAction.getCommandId() == CLEAR_FILTER_CMD_ID) {
                boolean enabled = false;
                Element element = RaptorDBAddin.getElement(context);
                if(element instanceof OCBBaseFolder) { 
                    enabled = ((OCBBaseFolder)element).isFiltered();
                }
                ideAction.setEnabled(enabled);  
                ret = true; 
            }
            return ret;
        }
    }
    /**
     * Shared by registerSqlOpener and getSqlOpener; null until some caller registers an editor.
     */
    private static ISQLEditor _iSqlEditor;
    
} // end RaptorDBAddin
