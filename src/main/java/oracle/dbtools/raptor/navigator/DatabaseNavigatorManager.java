/*
 * Lazily created singleton that manages the database navigator window. Its constructor registers a
 * listener on DatabaseConnection nodes, so opening or closing a connection revalidates and
 * repaints that node's icon overlay through DatabaseOverlayClient's tracker. The overrides supply
 * the window label, view category, show-navigator and toggle-toolbar actions, and the Databases
 * tree root. initialize also registers the URL helper for the sqldev.nav protocol that
 * DatabaseConnection URLs use.
 */
package oracle.dbtools.raptor.navigator;

import oracle.bali.share.nls.StringUtils;
import oracle.dbtools.raptor.CommonArb;
import oracle.dbtools.raptor.RaptorExtensionConstants;
import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.net.DBURLFileSystemHelper;
import oracle.ide.AddinManager;
import oracle.ide.Ide;
import oracle.ide.IdeMainWindow;
import oracle.ide.controller.IdeAction;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.net.URLFileSystem;

public class DatabaseNavigatorManager extends BaseNavigatorManager
{
	  /**
	    * id of command used for toggling the database navigator's toolbar
	    */
	   private static final int TOGGLE_TOOLBAR_CMD_ID =
	     Ide.findOrCreateCmdID("DatabaseNavigator.TOGGLE_TOOLBAR_CMD_ID");

	   private static final String DATABASE_NAVIGATOR_WINDOW_ID = "DatabaseNavigatorWindow";
	   private static final String DB_NAV_CMD = "DatabaseNavigator.SHOW_NAVIGATOR";
	   /**
	    * id of command used for displaying the database navigator.
	    */

	   private static final int DB_NAV_CMD_ID = Ide.findOrCreateCmdID(DB_NAV_CMD);

	   /**
	    * Picks resource 9 ("&Connections") when standalone and resource 10 ("&Database Navigator")
	    * otherwise. The mnemonic marker stays in, and callers strip it.
	    */
	   private static String getNavigatorLabel()
	   {
	     // Sqldeveloper (standalone) has a different name than the packaged into Jdeveloper version
		 return DatabaseNavigatorResources.getString(RaptorExtensionConstants.isStandAlone() ? DatabaseNavigatorResources.STANDALONE_NAVIGATOR_LABEL : DatabaseNavigatorResources.PACKAGED_NAVIGATOR_LABEL);
	   }

	   private static NavigatorManager s_instance = null;

	   /**
	    * Synchronized, so concurrent first calls create only one manager and register only one
	    * node listener.
	    */
	   public synchronized static NavigatorManager getInstance()
	   {
	     if (s_instance == null)
	     {
	      s_instance = new DatabaseNavigatorManager();
	     }
	 
	     return s_instance;
	   }

	   private DatabaseNavigatorManager()
	   {
	     super();

	     final NodeStateListener nsl = new NodeStateListener();
	     // The constructor is private and called only from getInstance, so this listener is added
	     // once.
	     Node.addNodeListenerForType(DatabaseConnection.class, nsl);
	   }

	   protected void configureNavigator(final NavigatorWindow navigatorWindow)
	   {
	     super.configureNavigator(navigatorWindow);

	     navigatorWindow.getTreeExplorer().getJTree();
 	    }

	   /**
	    * The same overlay refresh runs on open and on close. The tracker decides which overlay now
	    * applies from the node's current state.
	    */
	   private static final class NodeStateListener extends NodeListener
	   {
	     /**
	      * This method is called by IDE when a node (instance of DatabaseConnection)
	      * is opened.
	      */
	     public void nodeOpened(final NodeEvent ne)
	     {
	       updateNodeState(ne);
	     }

	     private void updateNodeState(final NodeEvent ne)
	     {
	       final IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();
	       if (tracker != null)
	       {
	         /*
	          * If connected, change the overlay.
	          */
	         tracker.validateOverlay(ne.getNode());
	         tracker.repaintOverlays();
	       }
	     }

	     public void nodeClosed(final NodeEvent ne)
	     {
	       /*
	        * If disconnected, change the overlay.
	        */
	       updateNodeState(ne);
	     }
	   }

	  protected IdeAction createShowNavigatorAction()
	   {
	     // The display text and mnemonic come from the same label. For example, "&Connections"
	     // gives the text "Connections" and the mnemonic key for C.
	     return IdeAction.get(DB_NAV_CMD_ID,
	                          AddinManager.getAddinManager().getCommand(DB_NAV_CMD_ID, DB_NAV_CMD),
	                          StringUtils.stripMnemonic(getNavigatorLabel()),
	                          IdeMainWindow.ACTION_CATEGORY_VIEW,
	                          Integer.valueOf(StringUtils.getMnemonicKeyCode(getNavigatorLabel())),
	                          RaptorImagesArb.getInstance(),
	                          2,
	                          null, true);
	   }

	  @Override
	  protected NavigatorWindow createNavigatorWindow()
	   {
	     // The tree root is the Databases instance. The last argument differs between standalone
	     // and packaged runs.
	     return createNavigatorWindow(Databases.getInstance(), true,  RaptorExtensionConstants.isStandAlone() ? 1 : 0);
	   }

	   protected String getDefaultName()
	   {
	     // Same label as the show action, minus the mnemonic marker.
	     return StringUtils.stripMnemonic(getNavigatorLabel());
	   }

	   protected String getViewCategory()
	   {
	     return DATABASE_NAVIGATOR_WINDOW_ID;
	   }

	   protected IdeAction createToggleToolbarAction()
	   {
	     // Unlike the show action, no command object is passed, only the command id.
	     return IdeAction.get(TOGGLE_TOOLBAR_CMD_ID,
	                          null,
	                          CommonArb.getString(CommonArb.CONN_NAVIGATOR_TOOLBAR),
	                          IdeMainWindow.ACTION_CATEGORY_VIEW,
	                          CommonArb.getInteger(CommonArb.CONN_NAVIGATOR_TOOLBAR_MNEMONIC),
	                          RaptorImagesArb.getInstance(),
	                          2, 
	                          null,
	                          true);
	   }
	   
	   public void initialize() {
		   super.initialize();
		    // Registered after the base initialization. Without it, sqldev.nav URLs built by
		    // DatabaseConnection and DBURLFormatHelper would have no file-system helper.
		    URLFileSystem.registerHelper("sqldev.nav", new DBURLFileSystemHelper());
	   }
}
