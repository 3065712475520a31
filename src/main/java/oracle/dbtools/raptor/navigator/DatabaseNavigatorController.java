/*
 * Runs and enables the database navigator's commands: handleEvent carries out an action and update
 * turns it on or off, but each only when the context is a database navigator context; everything
 * else goes to the parent controller. Connection commands open, close, delete or edit connection
 * nodes. The new-object and edit-object commands pass schema objects to an editor factory and then
 * refresh the tree. The nested menu listener fills context menus with items built once, and stores
 * the object type, Database and factory on the shared actions, which createObject, editObject and
 * update later read back. Database handles are cached per connection name in a static map, and the
 * connection listener evicts an entry when its connection closes.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.controls.sqldialog.ObjectActionController;
import oracle.dbtools.raptor.navigator.impl.ChildObjectElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.DatabaseSourceNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.RunnableSourceNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.dbtools.util.ObjectPriv.PermissionRegistry;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.Command;
import oracle.ide.controller.CommandProcessor;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.ContextMenuListener;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.MenuManager;
import oracle.ide.controls.WaitCursor;
import oracle.ide.db.dialogs.DBEditorFactory;
import oracle.ide.db.dialogs.DBEditorFactoryRegistry;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.TextNode;
import oracle.ide.model.UpdateMessage;
import oracle.ide.navigation.NavigationManager;
import oracle.ide.navigation.NavigationPoint;
import oracle.ide.navigator.NavigatorConstants;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.view.View;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.DBObjectProviderAdapter;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.SchemaObjectListener;
import oracle.javatools.dialogs.MessageDialog;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.JDeveloperMenuConstants;
import oracle.jdeveloper.cm.ConnectionCanceledException;
import oracle.jdeveloper.cm.ConnectionDescriptor;
import oracle.jdeveloper.cm.ConnectionEvent;
import oracle.jdeveloper.cm.ConnectionListener;
import oracle.jdeveloper.cm.ConnectionManager;
import oracle.jdeveloper.cm.ds.db.DBUtil;
import oracle.jdeveloper.cm.dt.ConnectionEditor;
import oracle.jdevimpl.cm.dt.impexp.ImportExportWizard;

/**
 * Wraps a parent controller: any action that handleEvent or update does not claim falls through to
 * m_parent, so this class adds navigator behavior on top of the parent's handling.
 */
public class DatabaseNavigatorController implements  Controller
{

	/**
	 * Keys under which the menu listener stores values in an action's value map; createObject,
	 * editObject and update read the type, database and factory back, so both sides must use these
	 * same constants.
	 */
	private static final String OBJECT_TYPE_KEY = "DBObjectType";
	private static final String DATABASE_KEY = "Database";
	public static final String DB_EDITOR_FACTORY_KEY = "DBEditorFactory";
	/**
	 * Holds the URL of the selected database node, put on the edit action together with its type
	 * and database.
	 */
	private static final String OBJECT_URL = "URL";
	private static final String OBJECT_KEY = "OBJECT";
	public static final String FILTER_CMD                      = "DatabaseNavigator.FILTER";
	/**
	 * Each command string is registered as a command id; handleEvent and update compare
	 * action.getCommandId() against these ids to pick a branch.
	 */
	public static final int    FILTER_CMD_ID                   = Ide.findOrCreateCmdID(FILTER_CMD);
	public static final String CLEAR_FILTER_CMD                = "DatabaseNavigator.CLEAR_FILTER";
	public static final int    CLEAR_FILTER_CMD_ID             = Ide.findOrCreateCmdID(CLEAR_FILTER_CMD);
	public static final String NEW_CONN_CMD                    = "DatabaseNavigator.NewConnection";
	public static final int    NEW_DBCONN_CMD_ID               = Ide.findOrCreateCmdID(NEW_CONN_CMD);
	public static final String IMP_CONN_CMD                    = "DatabaseNavigator.ImportConnections";
	public static final int    IMP_CONN_CMD_ID                 = Ide.findOrCreateCmdID(IMP_CONN_CMD);
	public static final String EXP_CONN_CMD                    = "DatabaseNavigator.ExportConnections";
	public static final int    EXP_CONN_CMD_ID                 = Ide.findOrCreateCmdID(EXP_CONN_CMD);
	public static final String OPEN_CMD                        = "DatabaseNavigator.CONNECT";
	public static final int    OPEN_CMD_ID                     = Ide.findOrCreateCmdID(OPEN_CMD);
	public static final String CLOSE_CMD                       = "DatabaseNavigator.DISCONNECT";
	public static final int    CLOSE_CMD_ID                    = Ide.findOrCreateCmdID(CLOSE_CMD);
	public static final String NEW_OBJECT_CMD                  = "DatabaseNavigator.NewObject";
	public static final int    NEW_OJBECT_CMD_ID               = Ide.findOrCreateCmdID(NEW_OBJECT_CMD);
	public static final String EDIT_OBJECT_CMD                 = "DatabaseNavigator.EditObject";
	public static final int    EDIT_OBJECT_CMD_ID              = Ide.findOrCreateCmdID(EDIT_OBJECT_CMD);

	/**
	 * The first five actions are looked up by command string. The four below are created from a
	 * localized label whose mnemonic marker is stripped for the display name and passed separately
	 * as a key code.
	 */
	public static final IdeAction ACTION_FILTER          = IdeAction.find(FILTER_CMD);
	public static final IdeAction ACTION_CLEAR_FILTER    = IdeAction.find(CLEAR_FILTER_CMD);
	public static final IdeAction ACTION_NEW_CONN        = IdeAction.find(NEW_CONN_CMD);
	public static final IdeAction ACTION_IMP_CONN        = IdeAction.find(IMP_CONN_CMD);
	public static final IdeAction ACTION_EXP_CONN        = IdeAction.find(EXP_CONN_CMD);
	public static final IdeAction ACTION_CONNECT         = IdeAction.get(OPEN_CMD_ID, StringUtils.stripMnemonic(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.CONNECTIONS_CBR_CONNECT)), new Integer(StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.CONNECTIONS_CBR_CONNECT))));
	public static final IdeAction ACTION_DISCONNECT      = IdeAction.get(CLOSE_CMD_ID, StringUtils.stripMnemonic(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.CONNECTIONS_CBR_DISCONNECT)), new Integer(StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.CONNECTIONS_CBR_DISCONNECT))));
	public static final IdeAction ACTION_NEWOBJECT       = IdeAction.get(NEW_OJBECT_CMD_ID, StringUtils.stripMnemonic(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.NEW_TABLE_MENU)), new Integer(StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.NEW_TABLE_MENU))));
	public static final IdeAction ACTION_EDITOBJECT      = IdeAction.get(EDIT_OBJECT_CMD_ID, StringUtils.stripMnemonic(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EDIT_TABLE_MENU)), new Integer(StringUtils.getMnemonicKeyCode(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.EDIT_TABLE_MENU))));

	// Register the object action and connection listeners
	static
	{
		// Runs once when the class is loaded, so every controller instance shares these two
		// listeners instead of registering its own.
		ObjectActionController.addListener(new NavActionListener(DatabaseNavigatorManager.getInstance()));

		Connections.getInstance().addConnectionListener(new ConnectionAdapter());
	}

	/**
	 * Created lazily by getContextMenuListener and then reused, so its menu items are built once
	 * for all menus.
	 */
	private static ContextMenuListener s_listener;
	/**
	 * Cache of Database handles keyed by connection name. getDatabase fills it, and
	 * ConnectionAdapter.connectionClosed removes and closes entries. It is a plain HashMap with no
	 * locking.
	 */
	private static Map<String,Database> s_databases = new HashMap<String,Database>();

	/**
	 * Synchronized so that concurrent first calls create only one NavigatorMenuListener.
	 */
	public static synchronized ContextMenuListener getContextMenuListener()
	{
		if (s_listener == null)
		{
			s_listener = new NavigatorMenuListener();
		}

		return s_listener;
	}

	private Controller m_parent;

	/**
	 * Registers this controller on the action with command id 20, the id that handleEvent uses to
	 * delete connections, so this controller receives that action's events and updates. If no
	 * action exists for the id, nothing is attached.
	 */
	protected DatabaseNavigatorController(Controller parent)
	{
		m_parent = parent;

		// delete
		IdeAction action = IdeAction.find(20);
		if (action != null)
			action.addController(this);
	}

	/**
	 * Does the same registration as the constructor, for any command id; an id with no registered
	 * action is ignored.
	 */
	private void attachToAction(int cmd)
	{
		IdeAction action = IdeAction.find(cmd);
		if (action != null)
			action.addController(this);
	}

	/**
	 * Acts only in a database navigator context. Each recognized command sets handled, and
	 * anything unhandled, including every action outside the navigator, goes to the parent
	 * controller.
	 */
	@Override
	public boolean handleEvent(IdeAction action, Context context)
	{
		boolean handled = false;

		if (DatabaseNavigatorManager.isDatabaseNavigatorContext(context))
		{
			// element is the focused element, while selection may hold several. Open, close and
			// delete require the focused element to be a connection, then act on every connection
			// in the selection and skip other element types.
			Element element = context.getElement();
			Element[] selection = context.getSelection();

			int cmd = action.getCommandId();

			// refresh
			if (cmd == 51)
			{
				handled = true;
				refreshNode(context);
			}
			else if(cmd == NEW_DBCONN_CMD_ID  )
			{ 
				// Passes an empty name and mode 1, whereas command 56 below passes the focused
				// connection's name and mode 2.
				runNewConnectionDialog("", 1);
				handled = true;
			}
			else if(cmd == IMP_CONN_CMD_ID  )
			{ 
				// Import and export go through the same wizard with the database connection class
				// and differ only in the direction argument.
				ImportExportWizard.invoke("CLASS_DATABASE", "IMPORT");	                                                                                                                    
				handled = true;
			}    
			else if(cmd == EXP_CONN_CMD_ID  )
			{
				ImportExportWizard.invoke("CLASS_DATABASE", "EXPORT");	
				handled = true;
			}
			else if (cmd == OPEN_CMD_ID)
			{
				// The focused element gates the command. When it is not a connection, handled
				// stays false and the parent gets the action, even if other selected elements are
				// connections.
				if (element instanceof DatabaseConnection)
				{
					for (Element sel : selection)
						if (sel instanceof DatabaseConnection)
							connect(((DatabaseConnection)sel), context);

					handled = true;
				}
			}
			else if (cmd == CLOSE_CMD_ID)
			{
				if (element instanceof DatabaseConnection)
				{
					for (Element sel : selection)
						if (sel instanceof DatabaseConnection)
							disconnect(((DatabaseConnection)sel), context);

					handled = true;
				}
			}
			// delete
			else if (cmd == 20)
			{
				if (element instanceof DatabaseConnection)
				{
					for (Element sel : selection)
						if (sel instanceof DatabaseConnection)
							deleteConnection(((DatabaseConnection)sel), context);

					handled = true;
				}
			}
			// edit connection
			else if (cmd == 56)
			{
				if (element instanceof DatabaseConnection)
				{
					runNewConnectionDialog(((DatabaseConnection)element).getConnectionName(), 2);

					handled = true;
				}
			}
			else if (cmd == NEW_OJBECT_CMD_ID)
			{
				// createObject returns true only when the factory returned a created object, so
				// the folder is refreshed only after a successful create.
				handled = createObject(action, context);

				if (handled)
					refreshParent(context);
			}
			else if (cmd == EDIT_OBJECT_CMD_ID)
			{
				handled = editObject(action, context);
			}
			else if (cmd == CLEAR_FILTER_CMD_ID)
			{
				// Clears the folder filter, updates the overlay, then re-enters handleEvent with
				// the action for id 51 so that the folder reloads through refreshNode. handled
				// becomes true even when no tree node or filter is found.
				TNode tnode = ExplorerContext.getFirstTNode(context);

				if (tnode != null)
				{
					AbstractDatabaseFilter filter = (AbstractDatabaseFilter)tnode.findChildFilter();
					if (filter != null)
					{
						filter.getFolderInstance().clearFilter();
						// Update the overlay, then refresh the folder.
						DatabaseOverlayClient.updateOverlay(tnode.getData());
						IdeAction refreshAction = IdeAction.find(51);
						if (refreshAction != null)
							handleEvent(refreshAction, context);
					}
				}

				handled = true;
			}
		}

		// The parent is consulted only when no branch above claimed the action.
		return handled || m_parent.handleEvent(action, context);
	}

	/**
	 * Reads the type, database and factory that the menu listener stored on the action. A one-shot
	 * provider listener is attached before the factory is asked to create the object. When the
	 * database reports added schema objects, the listener keeps those matching the folder's base
	 * type, loads them through the folder instance, turns them into navigator nodes, fires a
	 * children-added update on the folder and removes itself. If the factory returns null, the
	 * listener is removed at once.
	 */
	private boolean createObject(IdeAction action, final Context ctx)
	{
		boolean handled = false;

		final String objType = (String)action.getValue(OBJECT_TYPE_KEY);
		final Database db = (Database)action.getValue(DATABASE_KEY);

		DBEditorFactory factory = (DBEditorFactory)action.getValue(DB_EDITOR_FACTORY_KEY);
		if (factory != null)
		{
			final DBObjectProviderAdapter addListener = new DBObjectProviderAdapter()
			{
				public void schemaObjectsAdded(DBObjectProvider p, Schema s, SchemaObject[] newObjects)
				{
					// The context element is read when the event arrives and is treated as the
					// folder; its URL gives the base type used to filter the added objects.
					ObjectFolder parent = (ObjectFolder)ctx.getElement();
					URL url = parent.getURL();
					String type = DBURLFormatHelper.getBaseType(url);
					if (newObjects != null)
					{
						// Collects matching names into an array sized for all added objects, then
						// trims it. For example, three added objects of which two match give count
						// 2 and a two-element copy; if all three match, no copy is made.
						String[] names = new String[newObjects.length];
						int count = 0;
						for (SchemaObject newObject : newObjects)
						{
							if (ModelUtil.areEqual(newObject.getType(), type))
								names[count++] = newObject.getName();
						}

						if (count < names.length)
						{
							String[] oldNames = names;
							names = new String[count];
							System.arraycopy(oldNames, 0, names, 0, count);
						}

						TNode tnode = ExplorerContext.getFirstTNode(ctx);
						if (tnode != null)
						{
							ObjectFilter filter = (ObjectFilter)tnode.findChildFilter();
							if (filter != null)
							{
								DBFolderInstance instance = (DBFolderInstance)filter.getFolderInstance();
								List<DatabaseNode> newNodes = new ArrayList<DatabaseNode>();
								try
								{
									// Loads the named objects as children of the folder instance.
									// An AbortException discards any nodes built so far, so an
									// empty list is fired. A SQLException is reported, and
									// whatever nodes were built before it are still fired.
									List<DBObjectInstance> objects = instance.getChildren(names, true);
									for (DBObjectInstance object : objects)
									{
										DatabaseNode node = DatabaseNavigatorElementFactory.createObjectNode(url, object);
										if (node != null)
											newNodes.add(node);
									}
								}
								catch (SQLException e)
								{
									ExceptionHandler.handleException(e);
								}
								catch (AbortException e)
								{
									newNodes.clear();
								}

								UpdateMessage.fireChildrenAdded(parent, newNodes);
							}
						}
					}

					// Reached after every added-objects event, whether or not anything matched, so
					// one create call updates the tree at most once.
					db.removeProviderListener(this);
				}
			};
			// Attached before the factory call, so the listener is already in place while the
			// object is being created.
			db.addProviderListener(addListener);

			// The folder schema may be null when its lookup failed; the factory receives it as is.
			handled = factory.createDBObject(getFolderSchema(db, ctx.getElement()), db, objType) != null;
			if (!handled)
				db.removeProviderListener(addListener);
		}

		return handled;
	}

	/**
	 * Text nodes open in an editor. Database nodes that pass canEditObject are loaded as schema
	 * objects and handed to the edit factory, with a temporary listener that fires a
	 * structure-changed update on the node while the object changes during the edit. Returns true
	 * for any text node, and for a database node only when the factory reports that the edit was
	 * done.
	 */
	private boolean editObject(IdeAction action, final Context ctx)
	{
		boolean handled = false;

		Node node = ctx.getNode();
		if (node instanceof TextNode)
		{
			// Open the text node in an editor
			Context newCtx    = Context.newIdeContext((Element)ctx.getNode());
			OpenEditorOptions options = new OpenEditorOptions(newCtx);
			options.setFlags(1);
			WaitCursor wc = Ide.getWaitCursor();
			newCtx.setProject(Ide.getDefaultProject());
			try
			{
				wc.show(0);
				EditorManager.getEditorManager().openEditor(options);
			}
			finally
			{
				wc.hide();
			}
			handled = true;
		}
		else if (node instanceof DatabaseNode)
		{
			DatabaseNode n = (DatabaseNode)node;
			if (canEditObject(n))
			{
				// The database comes from the value that the menu listener stored on the edit
				// action for the selected node.
				Database db = (Database)action.getValue(DATABASE_KEY);
				try
				{
					// Load the schema object.
					SchemaObject object = getSchemaObject(db, n);
					// A failed lookup becomes a DBException, so it is reported through the same
					// handler as load errors.
					if (object == null)
						throw new DBException(null, "Cannot load object");

					DBEditorFactory editFactory = DBEditorFactoryRegistry.getEditFactory(object, db);
					// Update the node when the object changes while it is being edited.
					SchemaObjectListener listener = new SchemaObjectListener()
					{
						public void schemaObjectUpdated(DBObjectChange change)
						{
							DatabaseNode node = (DatabaseNode)ctx.getElement();
							UpdateMessage.fireStructureChanged(node);
						}
					};
					// The listener is attached only for the duration of editDBObject and removed
					// right after it returns.
					object.addObjectListener(listener);
					handled = editFactory.editDBObject(object, db);
					object.removeObjectListener(listener);

					if (handled)
						refreshParent(ctx);
				}
				catch (DBException e)
				{
					ExceptionHandler.handleException(e);
				}

			}
		}

		return handled;
	}

	/** The schema of the folder whose New... item runs (the user's own when unknown). */
	private static Schema getFolderSchema(Database db, Element folder)
	{
		try
		{
			// Looks up the schema named by the folder's SCHEMA property; a DBException yields
			// null. update checks that the element is an ObjectFolder before calling this.
			return db.getSchema((String)((ObjectFolder)folder).getProperty("SCHEMA"));
		}
		catch (DBException e)
		{
			return null;
		}
	}

	private static SchemaObject getSchemaObject(Database db, DatabaseNode node) throws DBException
	{
		// Prefers the API_NAME property and falls back to NAME when it is absent; the object is
		// then looked up by the node's TYPE in the schema named by its SCHEMA property.
		String name = (String)node.getProperty("API_NAME");
		if (name == null)
			name = (String)node.getProperty("NAME");
		return db.getObject((String)node.getProperty("TYPE"),
				db.getSchema((String)node.getProperty("SCHEMA")),
				name);
	}

	/**
	 * Node TYPE values for which editing is offered, matched as exact strings. A type outside this
	 * set is never editable, whatever permissions or factories exist.
	 */
	private static final Set<String> EDITABLE_TYPES = new HashSet<String>();
	static
	{
		EDITABLE_TYPES.add("TABLE");
		EDITABLE_TYPES.add("VIEW");
		EDITABLE_TYPES.add("INDEX");
		EDITABLE_TYPES.add("SEQUENCE");
		EDITABLE_TYPES.add("MATERIALIZED VIEW");
		EDITABLE_TYPES.add("MATERIALIZED VIEW LOG");
		EDITABLE_TYPES.add("DATABASE LINK");
		EDITABLE_TYPES.add("SYNONYM");
	}

	/**
	 * Every step must pass, or the result is false: the type is in EDITABLE_TYPES, alter
	 * permission is granted on the object, a Database is cached or loaded for the node's
	 * connection, the schema object loads, and an edit factory is registered for it.
	 */
	private static boolean canEditObject(DatabaseNode n)
	{
		String type = (String)n.getProperty("TYPE");

		if (EDITABLE_TYPES.contains(type))
		{
			DBObject obj = new DBObject(n);
			if (PermissionRegistry.canAlter(obj))
			{
				Database db = getDatabase((String)n.getProperty("ConnectionName"));

				if (db != null)
				{
					SchemaObject object = obj.getSchemaObject();
					if (object != null)
					{
						DBEditorFactory factory = DBEditorFactoryRegistry.getEditFactory(object, db);
						return factory != null;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Refreshes the ObjectFolder ancestor of the single selected tree node, so a created or edited
	 * object shows up again in its folder listing. Nothing happens when there is not exactly one
	 * tree node or the view is not a navigator window.
	 */
	public void refreshParent(Context ctx)
	{
		TNode tnode = ExplorerContext.getSingleTNode(ctx);
		if (tnode != null)
		{
			View window = ctx.getView();
			if (window instanceof NavigatorWindow)
			{
				TNode parent = tnode.getAncestorTNode(ObjectFolder.class, false);
				TreeExplorer explorer = ((NavigatorWindow)window).getTreeExplorer();
				explorer.refresh(parent);
			}
		}
	}

	/**
	 * Uses the same guard as refreshParent but refreshes the selected node itself.
	 */
	public void refreshNode(Context ctx)
	{
		TNode tnode = ExplorerContext.getSingleTNode(ctx);
		if (tnode != null)
		{
			View window = ctx.getView();
			if (window instanceof NavigatorWindow)
			{
				TreeExplorer explorer = ((NavigatorWindow)window).getTreeExplorer();
				explorer.refresh(tnode);
			}
		}
	}

	/**
	 * Mirrors handleEvent. For each command it claims, it enables or disables the action from the
	 * focused element, and passes unclaimed actions to the parent.
	 */
	@Override
	public boolean update(IdeAction action, Context context)
	{
		boolean handled = false;

		if (DatabaseNavigatorManager.isDatabaseNavigatorContext(context))
		{
			Element element = context.getElement();

			int cmd = action.getCommandId();

			// refresh
			if (cmd == 51)
			{
				TreeExplorer explorer = ((NavigatorWindow)context.getView()).getTreeExplorer();

				TNode tnode = ExplorerContext.getSingleTNode(context);
				if (tnode != null)
				{
					Element tElement = tnode.getData();
					boolean canRefresh = false;
					// Database nodes are always enabled; other elements defer to the explorer's
					// own check for the element's class.
					if (tElement instanceof DatabaseNode)
					{
						// Database nodes can always be refreshed.
						canRefresh = true;
					}
					else
					{

						canRefresh = explorer.canRefresh(tnode, tElement.getClass());
					}
					action.setEnabled(canRefresh);

					handled = true;
				}
			}
			else if (cmd  == FILTER_CMD_ID)
			{
				action.setEnabled(isFilterable(element));
				handled = true;
			}
			else if (cmd == CLEAR_FILTER_CMD_ID)
			{
				// Enabled only when the folder instance reports an active filter. With no tree
				// node or no filter, the enabled state is left unchanged, but handled still
				// becomes true.
				TNode tnode = ExplorerContext.getFirstTNode(context);

				if (tnode != null)
				{
					AbstractDatabaseFilter filter = (AbstractDatabaseFilter)tnode.findChildFilter();
					if (filter != null)
					{
						action.setEnabled(filter.getFolderInstance().isFiltered());
					}
				}

				handled = true;
			}
			else if (cmd == OPEN_CMD_ID)
			{
				// Open and close test opposite open states, so at most one of them is enabled for
				// a given connection.
				action.setEnabled(element instanceof DatabaseConnection && !((DatabaseConnection)element).isOpen());
				handled = true;
			}
			else if (cmd == CLOSE_CMD_ID)
			{
				action.setEnabled(element instanceof DatabaseConnection && ((DatabaseConnection)element).isOpen());
				handled = true;
			}
			// delete
			else if (cmd == 20)
			{
				action.setEnabled(element instanceof DatabaseConnection);
				handled = true;
			}
			// edit connection
			else if (cmd == 56)
			{
				action.setEnabled(element instanceof DatabaseConnection);
				handled = true;
			}
			else if (cmd == NEW_OJBECT_CMD_ID)
			{
				boolean enabled = false;

				// Requires a folder, create permission on it, and a factory stored on the action
				// by the menu listener that agrees it can create this type in the folder's schema.
				if (element instanceof ObjectFolder && PermissionRegistry.canCreate(new DBObject(element)))
				{
					String type = (String)action.getValue(OBJECT_TYPE_KEY);
					Database db = (Database)action.getValue(DATABASE_KEY);
					DBEditorFactory factory = (DBEditorFactory)action.getValue(DB_EDITOR_FACTORY_KEY);
					if (factory != null)
						enabled = factory.canCreateDBObject(getFolderSchema(db, element), db, type);
				}

				action.setEnabled(enabled);
				handled = true;
			}
			else if (cmd == EDIT_OBJECT_CMD_ID)
			{
				// Text nodes are always editable; for any other element type the enabled state is
				// left as it was.
				if (element instanceof TextNode)
				{
					action.setEnabled(true);
				}
				else if (element instanceof DatabaseNode)
				{
					DatabaseNode node = (DatabaseNode)element;
					action.setEnabled(canEditObject(node));
				}

				handled = true;
			}
			else if(cmd == EXP_CONN_CMD_ID  )
			{ 
				// Enabled only when at least one connection name exists. An IOException while
				// listing leaves the count at 0, which disables the action. This branch leaves
				// handled false, so the parent's update also runs.
				int i = 0;
				try
				{
					i = Connections.getInstance().getCm().getConnectionNames().length;

				}catch(IOException e)
				{
					//noop
				}

				if(i < 1)
				{
					action.setEnabled(false);
				}else
				{
					action.setEnabled(true);
				}
			}
		}

		return handled || m_parent.update(action, context);
	}

	private boolean isFilterable(Element element)
	{
		return (element instanceof ObjectFolder) || (element instanceof OtherSchemasFolder);
	}

	/**
	 * Adds navigator items to context menus according to the first selected element, and handles
	 * the default action. Items are built once and reused. The new-object and edit-object items
	 * share static actions, so the values stored on those actions are overwritten each time a menu
	 * is shown.
	 */
	private static class NavigatorMenuListener implements ContextMenuListener
	{
		private JMenuItem m_NewConn;
		private JMenuItem m_import;   
		private JMenuItem m_export;
		private JMenuItem m_connect;
		private JMenuItem m_disconnect;
		private JMenuItem m_delete;
		private JMenuItem m_editConnection;
		private JMenuItem m_refresh;
		private JMenuItem m_filter;
		private JMenuItem m_clearFilter;

		private JMenuItem m_newObject;
		private JMenuItem m_editObject;

		public void menuWillShow(oracle.ide.controller.ContextMenu menu)
		{
			Context context = menu.getContext();
			if (DatabaseNavigatorManager.isDatabaseNavigatorContext(context))
			{
				// Removes the generic New entry in navigator contexts.
				menu.remove(NavigatorConstants.New);

				Element[] selection = context.getSelection();
				// Only the first selected element picks the branch. Connection, folder and edit
				// items are skipped when several elements are selected, while the root and
				// other-schemas branches ignore selection size.
				boolean multipleSelection = selection.length > 1;

				// First selected element.
				Element element = selection[0];

				buildMenus(menu);

				if (element instanceof Databases)
				{
					menu.add(m_NewConn, 1);
					menu.add(m_import, 1);
					menu.add(m_export, 1);
				}
				else if (!multipleSelection && (element instanceof DatabaseConnection))
				{
					menu.add(m_connect, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_CNXN_CTXT);
					menu.add(m_disconnect, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_CNXN_CTXT);
					menu.add(m_delete, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_CNXN_CTXT);
					menu.add(m_editConnection, JDeveloperMenuConstants.SECTION_EDIT_PROPERTIES_CTXT_MENU);
				}
				else if (!multipleSelection && (element instanceof ObjectFolder))
				{
					// Set up the new-object item for the folder's object type.
					JMenuItem newMenu = null;
					ObjectFolder folder = (ObjectFolder)element;
					// Looks up a create factory for the folder's object type on the cached
					// Database. The item's label, mnemonic and icon are set from that type, and
					// the type, database and factory are stored on the action for createObject and
					// update to read.
					String type = folder.getFolderInstance().getType();
					Database db = getDatabase(folder.getConnectionName());
					if (db != null)
					{
						DBEditorFactory factory = DBEditorFactoryRegistry.getCreateFactory(db, type);
						if (factory != null)
						{
							String name = factory.getCreateLabel(type);

							newMenu = m_newObject;
							Action action = newMenu.getAction();
							action.putValue(Action.NAME, StringUtils.stripMnemonic(name));
							action.putValue(Action.MNEMONIC_KEY, new Integer(StringUtils.getMnemonicKeyCode(name)));
							action.putValue(Action.SMALL_ICON, DBUtil.getNodeIcon(type));
							action.putValue(OBJECT_TYPE_KEY, type);
							action.putValue(DATABASE_KEY, db);
							action.putValue(DB_EDITOR_FACTORY_KEY, factory);
						}
					}
					if (newMenu != null)
					{
						menu.add(newMenu, 1);
						IdeAction ia = (IdeAction)newMenu.getAction();
						// Updates the action against the menu's context right away, because the
						// values its enabled state depends on were just replaced.
						ia.updateAction(menu.getContext());
					}
					menu.add(m_refresh, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);
					menu.add(m_filter, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);
					menu.add(m_clearFilter, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);
				}
				else if (element instanceof OtherSchemasFolder)
				{
					menu.add(m_refresh, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);
					menu.add(m_filter, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);
					menu.add(m_clearFilter, JDeveloperMenuConstants.SECTION_CONNECTION_WINDOW_FILTER_CTXT);
				}
				else
				{
					JMenuItem editMenu = null;
					if (!multipleSelection && element instanceof TextNode)
					{
						editMenu = m_editObject;
					}
					else if (!multipleSelection && element instanceof DatabaseNode)
					{
						DatabaseNode n = (DatabaseNode)element;
						// The edit item is offered only when a Database is found for the node's
						// connection and canEditObject passes; the type, database and URL are then
						// stored on the edit action.
						String conName = (String)n.getProperty("ConnectionName");
						String type = (String)n.getProperty("TYPE");

						Database db = getDatabase(conName);
						if (db != null && canEditObject(n))
						{
							editMenu = m_editObject;
							Action action = editMenu.getAction();
							action.putValue(OBJECT_TYPE_KEY, type);
							action.putValue(DATABASE_KEY, db);
							action.putValue(OBJECT_URL, n.getURL());
						}
					}
					if(editMenu != null)
						menu.add(editMenu, element instanceof TextNode ? 1 : JDeveloperMenuConstants.SECTION_EDIT_PROPERTIES_CTXT_MENU);
				}
			}
		}

		public void menuWillHide(ContextMenu menu)
		{
		}

		/**
		 * For a child object element, finds the enclosing RunnableSourceNode in the tree,
		 * navigates to the point it returns, and returns true. For a DatabaseSourceNode, it
		 * expands the node and returns false. Every other element returns false.
		 */
		public boolean handleDefaultAction(Context context)
		{
			boolean result = false;

			NavigationPoint point = null;

			if (DatabaseNavigatorManager.isDatabaseNavigatorContext(context))
			{
				Element element = context.getElement();
				if (element instanceof ChildObjectElement)
				{
					TNode tnode = ExplorerContext.getSingleTNode(context);
					if (tnode != null)
					{
						RunnableSourceNode runner = (RunnableSourceNode)tnode.getAncestor(RunnableSourceNode.class, true);
						if (runner != null)
							point = runner.getNavigationPoint((ChildObjectElement)element);
					}

					result = true;
				}
				else if (element instanceof DatabaseSourceNode)
				{
					// Expand the node.
					TNode tnode = ExplorerContext.getFirstTNode(context);
					tnode.getOwner().expand(tnode, false);
					result = false;
				}
			}

			if (point != null)
			{
				// Navigation goes through the navigation manager when one exists and otherwise
				// straight to the point; failures are only printed.
				NavigationManager manager = NavigationManager.getNavigationManager();
				try
				{
					if (manager != null)
					{
						manager.navigateTo(point);
					}
					else
					{
						point.navigate();
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}

			return result;
		}

		/**
		 * Builds all items on the first call, keyed on m_NewConn being null, and later calls reuse
		 * them. The refresh, delete and edit-connection items come from actions looked up by id
		 * and are null when no action exists for that id.
		 */
		private void buildMenus(MenuManager ctx)
		{
			if (m_NewConn == null)
			{
				m_NewConn = ctx.createMenuItem(ACTION_NEW_CONN);
				m_import = ctx.createMenuItem(ACTION_IMP_CONN);
				m_export = ctx.createMenuItem(ACTION_EXP_CONN);
				m_connect = ctx.createMenuItem(ACTION_CONNECT);
				m_disconnect = ctx.createMenuItem(ACTION_DISCONNECT);
				m_refresh = createMenu(ctx, 51);
				m_delete = createMenu(ctx, 20);
				m_editConnection = createMenu(ctx, 56);
				m_filter = ctx.createMenuItem(ACTION_FILTER);
				m_clearFilter = ctx.createMenuItem(ACTION_CLEAR_FILTER);
				m_newObject  = ctx.createMenuItem(ACTION_NEWOBJECT);
				m_editObject = ctx.createMenuItem(ACTION_EDITOBJECT);
			}
		}

		private JMenuItem createMenu(MenuManager ctx, int id)
		{
			IdeAction a = IdeAction.find(id);
			return a != null ? ctx.createMenuItem(a) : null;
		}
	}

	/**
	 * Opening the connection is driven by getConnection, and when exactly one tree node is
	 * selected it is then expanded. On an IOException, the wrapped cause is unwrapped, shown in a
	 * dialog unless the connection was canceled, and the node is then closed later on the event
	 * thread.
	 */
	static private void connect(final DatabaseConnection cNode, Context ctx)
	{
		try
		{
			cNode.getConnection();
			TNode[] tnodes =  ExplorerContext.getTNodes(ctx);
	        if (tnodes.length == 1) {
	            TNode tnode = tnodes[0];
	            tnode.getOwner().expand(tnode, false);
	        }
		}
		catch(IOException e)
		{
			Throwable t = e;
			if(e instanceof  AbstractConnectionNode.ExceptionWrapper)
				t = e.getCause();

			if (!(t instanceof ConnectionCanceledException))
			{
				Runnable r = new ExceptionDialogRunnable("Could not connect: {0}", t);

				// The dialog runs directly on the event dispatch thread, and from any other thread
				// it waits via invokeAndWait, so the close queued below comes after it.
				if (SwingUtilities.isEventDispatchThread())
					r.run();
				else
				{
					try
					{
						SwingUtilities.invokeAndWait(r);
					}
					catch (Exception e2)
					{
					}
				}
			}

			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					try
					{
						cNode.close();
					}
					catch (Exception e2)
					{
					}
				}
			});
		}
	}

	/**
	 * Runs the IDE close-node command on the connection. A null context, as passed by the
	 * connection listener, is replaced by one built around the node. Returns false when the
	 * command throws, which makes deleteConnection keep the connection.
	 */
	static private boolean disconnect(DatabaseConnection cNode, Context ctx)
	{
		assert(cNode != null);
		boolean result = false;
		if (ctx == null)
			ctx = Context.newIdeContext(cNode);

		Command cmd = CommandProcessor.createCommand("oracle.ide.cmd.CloseNodeCommand", ctx);
		try
		{
			CommandProcessor.getInstance().invoke(cmd);
			result = true;
		}
		catch (Exception e)
		{
		}

		return result;
	}

	/**
	 * After the user confirms, closes every editor on an IViewerNode and every PlSqlNode editor
	 * whose URL protocol is not file. The connection is disconnected and its descriptor removed
	 * only when none of those editors is still visible after closing; a failed disconnect also
	 * keeps the descriptor.
	 */
	static private void deleteConnection(DatabaseConnection cNode, Context ctx)
	{
		assert(cNode != null);
		String name = cNode.getConnectionName();

		if (MessageDialog.confirm(null, DatabaseNavigatorResources.format(DatabaseNavigatorResources.MGR_CONFIRM_DEL, name), DatabaseNavigatorResources.getString(DatabaseNavigatorResources.MGR_CONFIRM_TITLE), null, true))
		{
			@SuppressWarnings("unchecked")
			List<Editor> editors = EditorManager.getEditorManager().getAllEditors();
			List<Editor> remove = new ArrayList<Editor>();

			for (Editor editor : editors)
			{
				if ((editor.getContext().getNode() instanceof IViewerNode))
				{
					remove.add(editor);
				}
				else if ((editor.getContext().getNode() instanceof PlSqlNode) &&
						!editor.getContext().getNode().getURL().getProtocol().equals("file"))
				{
					remove.add(editor);
				}
			}

			EditorManager.getEditorManager().closeEditors(remove);
			// showing stays true only when every editor in the close list is hidden after
			// closeEditors.
			boolean showing = true;
			for (Editor editor : remove)
			{
				if (editor.isVisible())
					showing = false;
			}

			if (showing)
			{
				if (disconnect(cNode, ctx))
				{
					try
					{
						ConnectionManager.getInstance().removeConnectionDescriptor(name);
					}
					catch (IOException e)
					{
						//Ignore
					}
				}
			}
		}
	}

	/**
	 * Lists the database connection type names, which stay null if the lookup fails, and runs the
	 * connection editor for the given name and mode. A ConnectionExpander listens for the length
	 * of the dialog to record any connection added, selectConnection runs only when the editor
	 * reports success, and the listener is removed afterward.
	 */
	static void runNewConnectionDialog(final String connName, int command)
	{
		final ConnectionManager cm = ConnectionManager.getInstance();

		String[] names = null;
		try
		{
			names = cm.getConnectionTypeNamesForClass("CLASS_DATABASE");
		}
		catch (IOException e)
		{
			//Ignore
		}
		ConnectionExpander cx = new ConnectionExpander();
		cm.addConnectionListener(cx);

		final ConnectionEditor connectionEditor = new ConnectionEditor(Ide.getMainWindow());
		if(connectionEditor.runConnectionEditor(connName, command, names))
		{
			cx.selectConnection();
		}

		cm.removeConnectionListener(cx);
		cx = null;
	}

	/**
	 * Returns the cached Database for a connection name, loading and caching it on a miss. A
	 * DBException leaves the cache untouched and returns null, so the next call tries again.
	 */
	private static Database getDatabase(String conName)
	{
		Database database = s_databases.get(conName);
		if (database == null)
		{
			try
			{
				database = Connections.getInstance().getDatabase(conName);
				s_databases.put(conName, database);
			}
			catch (DBException e)
			{
				// Unable to get database.
			}
		}

		return database;
	}

	/**
	 * Keeps navigator state in step with connection events: opening a connection makes sure its
	 * node is open, and closing one evicts and closes the cached Database and closes the node if
	 * it is still open. The other events do nothing.
	 */
	private static class ConnectionAdapter implements oracle.dbtools.raptor.connections.ConnectionListener
	{

		@Override
		public void connectionAdded(oracle.dbtools.raptor.connections.ConnectionEvent source)
		{
		}

		@Override
		public void connectionRemoved(oracle.dbtools.raptor.connections.ConnectionEvent source)
		{
		}

		@Override
		public void connectionRenamed(oracle.dbtools.raptor.connections.ConnectionEvent source)
		{
		}

		@Override
		public void connectionModified(oracle.dbtools.raptor.connections.ConnectionEvent source)
		{
		}

		@Override
		public void connectionOpened(oracle.dbtools.raptor.connections.ConnectionEvent source)
		{
			// Make sure the matching connection node is open as well.
			DatabaseConnection node = Databases.getConnectionNode(source.getConnectionName(), true);
			if (node != null)
			{
				node.ensureOpen();
			}
		}

		@Override
		public void connectionClosed(oracle.dbtools.raptor.connections.ConnectionEvent source)
		{
			String name = source.getConnectionName();
			// Removing the entry before closing it means a later getDatabase for this name loads a
			// fresh handle instead of the closed one.
			Database db = s_databases.remove(name);
			if (db != null)
			{
				db.close();
			}

			DatabaseConnection node = Databases.getConnectionNode(name, false);
			// Only an open node is closed, and no context is passed, so disconnect builds one from
			// the node.
			if (node != null && node.isOpen())
				disconnect(node, null);
		}
	}

	/**
	 * While registered, remembers the name of the last connection added; every other event does
	 * nothing.
	 */
	private static class ConnectionExpander implements ConnectionListener
	{

		private String _cName;

		@Override
		public void connectionAdded(ConnectionEvent event)
		{
			ConnectionDescriptor cd = (ConnectionDescriptor)event.getSource();
			if (cd != null)
				_cName = cd.getConnectionName();
		}

		@Override
		public void connectionClosed(ConnectionEvent event)
		{
			return;

		}

		@Override
		public void connectionModified(ConnectionEvent event)
		{
			return;

		}

		@Override
		public void connectionOpened(ConnectionEvent event)
		{
			return;

		}

		@Override
		public void connectionRemoved(ConnectionEvent event)
		{
			return;

		}

		private void selectConnection()
		{
			if (_cName != null)
			{
				final NavigatorManager cManager = NavigatorManager.getConnectionNavigatorManager();
				if (cManager != null && cManager.getNavigatorWindow() != null)
				{
				}
			}
		}

	}

	/**
	 * Pairs a schema object with its URL. Equality and hash code use the URL alone, so two
	 * wrappers with the same URL are equal even if their objects differ.
	 */
	private static class SchemaObjectWrapper
	{

		private URL m_url;
		private SchemaObject m_so;

		SchemaObjectWrapper(URL url, SchemaObject so)
		{
			m_url = url;
			m_so = so;
		}

		public URL getURL()
		{
			return m_url;
		}

		public SchemaObject getSchemaObject()
		{
			return m_so;
		}

		@Override
		public int hashCode()
		{
			return m_url.hashCode();
		}

		@Override
		public String toString()
		{
			return m_url.toString();
		}

		public boolean equals(Object other)
		{
			return      other == this ||
					other instanceof SchemaObjectWrapper &&
					ModelUtil.areEqual(m_url, ((SchemaObjectWrapper)other).m_url);
		}
	}
}
