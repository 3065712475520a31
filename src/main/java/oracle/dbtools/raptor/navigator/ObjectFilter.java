/*
 * Tree filter for a navigator object folder. It loads the folder's children from the database
 * under a progress dialog and keeps them until they are closed or refreshed. getChildren builds
 * the list on its first call by asking the folder's container instance for its children and
 * turning each into a database node. closeChildren and refresh drop the list, so the next
 * getChildren call loads it again. childrenAdded and childrenRemoved apply update messages to the
 * tree, caching or uncaching each child node.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.text.Document;

import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.Ide;
import oracle.ide.dialogs.ProgressException;
import oracle.ide.dialogs.ProgressRunnable;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;
import oracle.ideimpl.explorer.ExplorerNode;
import oracle.javatools.dialogs.progress.IndeterminateProgressMonitor;

public class ObjectFilter
  extends AbstractDatabaseFilter
{
  private List<Element> m_children;
  private boolean _working;
  private IndeterminateProgressMonitor _monitor;
  private JScrollPane _detailPane;
  private Document _detailDoc;
  private ExplorerNode _loading;

  public ObjectFilter()
  {
    super();
  }

  public TNode childrenAdded(UpdateMessage updatemessage, TNode owner, TreeExplorer explorer) {
    for (Element el : (List<Element>)(List)updatemessage.getAddObjects())
    {
      TNode child = explorer.addChild(el, owner, explorer.getTreeModel());
      cache(child);
    }
    // Once children arrive, any open progress monitor is closed and the wait cursor is hidden.
    if (_monitor != null) {
      _monitor.close();
      _monitor = null;
    }
    Ide.getWaitCursor().hide();
    return owner;
  }


  public TNode childrenRemoved(UpdateMessage updatemessage, TNode owner, TreeExplorer explorer)
  {
    for (Element el : (List<Element>)(List)updatemessage.getRemoveObjects())
    {
      // Only children found by lookup are removed, and unknown elements are skipped.
      TNode child = lookup(el);
      if (child != null) {
        explorer.removeChild(child, explorer.getTreeModel());
        uncache(child);
      }
    }
    return owner;
  }

  public void closeChildren()
  {
    if (m_children != null)
    {
      m_children = null;
    }
  }

  public Iterator getChildren()
  {
    // Null means not loaded. The list is created before loading begins, so another call during the
    // load reuses it instead of starting a second load.
    if (m_children == null)
    {
      m_children = new ArrayList<Element>();
      class Loader extends ProgressRunnable
      {
        
        private boolean _canceled;

        protected Object doWork() throws IOException
        {
          // The owner's data must be an ObjectFolder, and its URL becomes the parent URL of each
          // created node.
          ObjectFolder folder = (ObjectFolder)getOwner().getData();
          URL parentURL = folder.getURL();
          DBContainerInstance instance = getFolderInstance();


          // The progress callbacks do nothing; this listener only fills listChildren's parameter.
          QueryProgressListener qpl = new QueryProgressListener() {
            int i = 0;

            public void rsClosed() {
            }

            public void rsOpened() {
            }

            public void rsRowFetched() {
            }
          };

          List children = new ArrayList();
          try {
            for (DBChildInstance obj : instance.listChildren(qpl)) {
              DatabaseNode node = DatabaseNavigatorElementFactory.createObjectNode(parentURL, (DBObjectInstance)obj);
              // Children for which the element factory returns null are left out.
              if (node != null) {
                children.add(node);
              }
            }
          } catch (SQLException sqle) {
              ExceptionHandler.handleException(sqle);
          } catch (AbortException e) {
            // do nothing we return empty list
            children.clear();
          }

          return children;
        }

        protected void finish(Object obj)
        {
          // Appends a List result to m_children, the list whose iterator getChildren returns.
          if (obj instanceof List) {
            m_children.addAll((List)obj);
          }
        }

        protected void doCancel()
        {
          super.doCancel();
          _canceled = true;
        }


        public boolean isCanceled() {
          return _canceled;
        }
      }

      Loader loader = new Loader();
      loader.setTitle(DatabaseNavigatorResources.getString(DatabaseNavigatorResources.LOADING_OBJECTS));
      loader.setMessage(DatabaseNavigatorResources.format(DatabaseNavigatorResources.LOADING_OBJECT_TYPE,
                                                          new Object[] { getOwner().getData().getShortLabel() }));
      try
      {
        // A failure to start the loader is printed, and an iterator over the list as it stands is
        // still returned.
        loader.start(true);
      }
      catch (ProgressException e)
      {
        e.printStackTrace();
      }
    }
    return m_children.iterator();
  }

  public DBContainerInstance getFolderInstance()
  {
    return ((ObjectFolder)getOwner().getData()).getFolderInstance();
  }

  protected Object getKey(Object obj)
  {
    // Folders are keyed by URL, other objects by toString, and null by null.
    if (obj instanceof ObjectFolder) {
      return ((ObjectFolder)obj).getURL();
    }
    else {
      return obj != null ? obj.toString() : null;
    }
  }

  public boolean canRefresh(TNode[] tnodes)
  {
    return true;
  }

  public void refresh(TNode[] tnodes)
  {
    // Refresh only discards the cached list, and the reload happens on the next getChildren call.
    if (m_children != null)
    {
      m_children = null;
    }
  }

}
