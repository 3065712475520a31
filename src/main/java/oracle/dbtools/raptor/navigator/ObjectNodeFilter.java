/*
 * Supplies the child elements shown under a database object node in the navigator tree.
 * getChildren builds the list lazily on its first call from the node's descriptor. For each
 * declared child type it asks either a reflectively created FilterChildProvider or the node
 * instance itself, and keeps the result in m_children. childrenAdded appends later additions to
 * both that list and the tree, while closeChildren and refresh drop the list so the next
 * getChildren queries again.
 */
package oracle.dbtools.raptor.navigator;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.FilterChildProvider;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.UpdateMessage;

public class ObjectNodeFilter extends BaseRaptorFilter {
  /**
   * Null until getChildren loads it; while it is null, childrenAdded does nothing, because the
   * children will be read fresh on the next load.
   */
  private List<Element> m_children;
  
  public ObjectNodeFilter() {
    super();
  }

  public TNode childrenAdded(UpdateMessage um, TNode node,TreeExplorer explorer) {
    if(m_children != null) {
      for(Element child: (List<Element>)(List)um.getAddObjects()) {
        // contains uses equals, so an element already loaded or added earlier is neither listed
        // nor inserted into the tree a second time.
        if(!m_children.contains(child)) {
          m_children.add(child);
          cache(explorer.addChild(child,node,explorer.getTreeModel()));
        }
      }
    }
    return node;
  }
  
  @Override
  public TNode childrenRemoved(UpdateMessage um,TNode node,TreeExplorer explorer) {
    return super.childrenRemoved(um,node,explorer);
  }
  
  @Override
  public boolean canRefresh(TNode[] tNodes) {
    return true;
  }

  public Iterator getChildren() {
    if(m_children == null) {
      m_children = new ArrayList<Element>();
      //now add the contained objects
      DatabaseNode node = (DatabaseNode)getOwner().getData();
      URL url = node.getURL();
      DBObjectInstance inst = node.getNodeInstance();
      DatabaseObject dbo = (DatabaseObject)inst.getDescriptor();
      try {
        for(String childType: dbo.getChildTypes()) {
          Class c = dbo.getChildProvider(childType);
          List list = null;
          if(c != null) {
            // This is only checked when assertions are enabled; otherwise a class that is not a
            // FilterChildProvider fails at the cast below and, like any provider error, leaves
            // list null so this type adds no children.
            assert FilterChildProvider.class.isAssignableFrom(c);
            try {
              FilterChildProvider provider = (FilterChildProvider)c.newInstance();
              list = provider.listChildren(node,childType);
            } catch (Exception ignore) {
              // ignore
            }
          } else {
            list = inst.listChildren(childType);
          }
          if(list != null) {
            for(DBChildInstance dbi: (List<DBChildInstance>)list) {
              String childName = (String)dbi.getProperty("NAME");
              // Rows without a NAME property are skipped and get no element.
              if(childName != null) {
                m_children.add(DatabaseNavigatorElementFactory.createChildElement(url,childType, dbi));
              }
            }
          }
        }
      } catch (SQLException e) {
        // Children gathered for earlier child types before the error stay in the list.
        ExceptionHandler.handleException(e);
      } catch (AbortException e) {
        //ignore -- user abort
        m_children.clear();
      }    
    }
    return m_children.iterator();
  }

  @Override
  protected Object getKey(Object object) {
    return null;
  }
  
  public void closeChildren() {
    if (m_children != null) {
      m_children = null;
    }
  }
  
  public void refresh(TNode[] tnodes) {
    // Discarding the list makes the next getChildren call run the child queries again.
    if (m_children != null) {
      m_children = null;
    }
  }

  public Comparator getComparator() {
    return null;
  }

}
