package oracle.dbtools.raptor.navigator;

import java.util.ArrayList;
import java.util.Collection;

import oracle.dbtools.raptor.images.RaptorImage;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.ide.explorer.IconOverlay;
import oracle.ide.explorer.IconOverlayCache;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.Element;
import oracle.jdeveloper.cm.dt.ConnectionArb;

/**
 * Handles updating the rendering of a connection type.
 */
public final class DatabaseOverlayClient
{
	  /**
	   * Number of elements whose overlays are requested in one batch.
	   */
	  private final static int OVERLAY_BATCH_SIZE = 10;

	  /**
	   * The type identifier of the object which is used to determine whether a
	   * certain image shall be rendered.
	   */
	  private final static String INFO_TYPE_ID = "jdbcNodeInfoType";

	  /**
	   * This is the tracker instance which handles the callbacks from the IDE
	   * for retrieving overlay information. The nodes are inquired in groups.
	   */
	  private static IconOverlayTracker s_tracker;

	 

	  /**
	   * The tracker is created first if needed, so the returned value is non-null.
	   */
	  public final static IconOverlayTracker getTracker()
	  {
	    initializeOverlays();

	    return s_tracker;
	  }

	  private DatabaseOverlayClient()
	  {
	    super();
	  }

	  /**
	   * Synchronized so that concurrent first calls create only one tracker.
	   */
	  static synchronized void initializeOverlays()
	  {
	    if (s_tracker == null)
	    {
	      s_tracker = new NodeOverlayTracker();
	    }
	  }
	  
	  /**
	   * Updates a single node's overlay state.
	   * @param node the node whose overlay state should be recomputed
	   */
	  public final static void updateOverlay(Element node)
	    {
	      // Validation recomputes this node's overlay, and the repaint then shows it.
	      IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();

	      if (tracker != null)
	      {
	        /*
	         * Recompute and repaint the overlay.
	         */
	        tracker.validateOverlay(node);
	        tracker.repaintOverlays();
	      }
	    }

	  private final static class NodeOverlayTracker
	    extends IconOverlayTracker
	  {
	    private final static Object INVALID_OVERLAY_INFORMATION =
	    		                  new IconOverlay(ConnectionArb.getIcon(437),
	    		                                  null,
	    		                                  null);

	    private final static Object CONNECTED_OVERLAY_INFORMATION =
	    		                  new IconOverlay(RaptorImage.getIcon("plug_overlay.png"),
	    		                                  null,
	    		                                  null);

	    private final static Object FILTER_OVERLAY_INFORMATION =
	    		                  new IconOverlay(ConnectionArb.getIcon(438),
	    		                                  null,
	    		                                  null);

	    private final static Object PUB_SYN_OVERLAY_INFORMATION =
	    		                  new IconOverlay(ConnectionArb.getIcon(439),
	    		                                  null,
	    		                                  null);

	   
	    private NodeOverlayTracker()
	    {
	      // The IDE asks for overlays in groups of OVERLAY_BATCH_SIZE (10) elements, using
	      // INFO_TYPE_ID to tag the overlay data.
	      super(INFO_TYPE_ID,
	            IconOverlayCache.getInstance(),
	            OVERLAY_BATCH_SIZE);
	    }

	    /**
	     * Returns true if Element is a node in this model.
	     * @param  e A candidate element
	     * @return True if it should receive overlays.
	     */
	    protected boolean isControlled(final Element e)
	    {
	    	// Only these four element types are ever passed to getOverlays.
	    	return e instanceof DatabaseConnection ||
	    			e instanceof DatabaseNode ||
	                e instanceof ObjectFolder ||
	                e instanceof OtherSchemasFolder;
	    }

	    /**
	     * Returns one entry per input node, in the same order. The entry is null where no overlay
	     * applies.
	     */
	    protected IconOverlay[] getOverlays(final Element[] nodes)
	    {
	      final Collection overlays = new ArrayList(nodes.length);

	      for (int i = 0; i < nodes.length; i++)
	      {
	        Element node = nodes[i];
	        Object overlay = null;

	        if (node instanceof DatabaseNode)
	        {
	        	final DatabaseNode dnode = (DatabaseNode)node;

	          // INVALID is stored as a String. Anything other than a case-insensitive "true",
	          // including null, counts as valid. An invalid node shows the invalid overlay even
	          // when it is a public synonym.
	          if (Boolean.parseBoolean((String)dnode.getProperty("INVALID")))
	          {
	            overlay = INVALID_OVERLAY_INFORMATION;
	          }
	          else if ("SYNONYM".equals(dnode.getProperty("TYPE")) &&
	                   "PUBLIC".equals(dnode.getProperty("SCHEMA")))
	          {
	            overlay = PUB_SYN_OVERLAY_INFORMATION;
	          }
	        }
	        else if (node instanceof DatabaseConnection)
	        {
	        	final DatabaseConnection connectionNode = (DatabaseConnection)node;

	          // Only an open connection gets the plug overlay. A closed one gets none.
	          if (connectionNode.isOpen())
	          {
	            overlay = CONNECTED_OVERLAY_INFORMATION;
	          }
	        }
	        else if (node instanceof ObjectFolder)
	        {
	        	final ObjectFolder folder = (ObjectFolder)node;
	          DBFolderInstance fInstance = folder.getFolderInstance();
	          // A folder with no instance gets no filter overlay.
	          if(fInstance != null && fInstance.isFiltered())
	            overlay = FILTER_OVERLAY_INFORMATION;
	        }
	        else if (node instanceof OtherSchemasFolder)
	        {
	          final OtherSchemasFolder folder = (OtherSchemasFolder)node;
	          DBContainerInstance fInstance = folder.getDBSchemasInstance();
	          if(fInstance != null && fInstance.isFiltered())
	            overlay = FILTER_OVERLAY_INFORMATION;
	        }
	        
	        
	        
	        // Nulls are added too, so that position i always matches nodes[i].
	        overlays.add(overlay);
	      }

	      return (IconOverlay[])overlays.toArray(new IconOverlay[0]);
	    }
	  }

	}
