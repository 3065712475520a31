/*
 * Base for filters whose tree node holds type folders. getChildren loads the list once through the
 * subclass's loadChildrenImpl and keeps it until closeChildren; if loading fails, the owner node
 * is closed later on the Swing event thread. FolderOrderComparator sorts the children.
 * childrenAdded and childrenRemoved keep the tree and the node cache in step with update messages.
 * loadTypeFolders gives subclasses one folder element per type folder of a schema, each with its
 * own URL.
 */
package oracle.dbtools.raptor.navigator;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.BaseRaptorFilter;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.UpdateMessage;

/**
 * Filters objects that contain child Type Folders.
 *
 */
public abstract class TypeContainerFilter extends BaseRaptorFilter {
    /**
     * Created on the first getComparator call and dropped by closeChildren.
     */
    private Comparator m_comp;
    /**
     * Null means not loaded. After a failed load it stays an empty list, so later calls return
     * nothing until closeChildren resets it.
     */
    private List m_children;
    
    protected TypeContainerFilter() {
        super();
    }

    public Iterator getChildren() {
        if (m_children == null) {
           m_children = new ArrayList();
            final Element elem = (Element)getOwner().getData();
            
            try {
                m_children.addAll(loadChildrenImpl());
            } catch (IOException e) {
                // Only Node owners can be closed; the close runs later on the Swing event thread,
                // and any exception it throws is discarded.
                if (elem instanceof Node) {                    
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            Node node = (Node)elem;
                            try{
                                node.close();
                            }catch(Exception e){
                            }
                        }
                    });
                }
            }
        }
        return m_children.iterator();
    }
    
    protected abstract List<Element> loadChildrenImpl() throws IOException;

    /**
     * Requires the list to be loaded; before the first getChildren call, or after closeChildren,
     * it is null and this throws NullPointerException.
     */
    protected void addChild(Element child) {
        m_children.add(child);
    }
    
    protected boolean loadInThread() {
        return false;
    }
    
    public void closeChildren() {
        if (m_children != null) {
            m_children.clear();
            m_children = null;
        }
        m_comp = null;
        // Also empties the node cache that childrenAdded fills and childrenRemoved reads.
        clearCache();
    }

    public Comparator getComparator() {
        if (m_comp == null) {
            m_comp = new FolderOrderComparator();
        }
        return m_comp;
    }

    protected List<Element> loadTypeFolders(DBSchemaInstance schemaInstance, String connName, String catalog, String schema) {
        List<Element> typeFolders = new ArrayList<Element>();
        
        for (DBFolderInstance folder : schemaInstance.listTypeFolders()) {
            // Each URL appends the folder's type to the connection, catalog and schema, so sibling
            // type folders differ only in that type part.
            Element inode = createTypeFolder(folder, DBURLFormatHelper.getURL(getURLProtocol(), connName, catalog, schema, folder.getType()));
            typeFolders.add(inode);
        }
        
        return typeFolders;
    }
    
    private Element createTypeFolder(DBFolderInstance folder, URL url) {
        return DatabaseNavigatorElementFactory.getTypeFolder(url, folder);
    }
    
    /**
     * Orders tree nodes: {@code OtherSchemasFolder} always sorts last, two {@code ObjectFolder}
     * instances are ordered by descriptor weight and then by type, anything else by its string form.
     */
    private static class FolderOrderComparator implements Comparator {

        public int compare(Object o1, Object o2) {
            if (o1 == o2) {
                return 0;
            }
            // Both arguments must be TNodes; anything else fails the cast.
            return compareTNodes((TNode)o1, (TNode)o2);
        }
        
        private int compareTNodes(TNode t1, TNode t2) {

            Element elem1 = t1.getData();
            Element elem2 = t2.getData();
            
            if (elem1 instanceof OtherSchemasFolder) {
                return 1;
            } else if (elem2 instanceof OtherSchemasFolder) {
                return -1;
            }

            if (elem1 instanceof ObjectFolder && elem2 instanceof ObjectFolder) {
                return compareObjectFolders((ObjectFolder)elem1, (ObjectFolder)elem2);
            }

           return elem1.toString().compareTo(elem2.toString());
        }
        
        private int compareObjectFolders(ObjectFolder o1, ObjectFolder o2) {
            DBFolderInstance inst1 = o1.getFolderInstance();
            DBFolderInstance inst2 = o2.getFolderInstance();
            
            DatabaseFolder df1 = (DatabaseFolder)inst1.getDescriptor();
            DatabaseFolder df2 = (DatabaseFolder)inst2.getDescriptor();
            
            // For example, weights 1.0 and 2.5 give a negative diff and return -1; equal weights
            // fall back to comparing the type strings.
            double diff = df1.getWeight() - df2.getWeight();
            if (diff < 0) {
                return -1;
            } else if (diff > 0) {
                return 1;
            }
            return inst1.getType().compareTo(inst2.getType());
        }
    }
    
    public TNode childrenAdded(UpdateMessage um, TNode node,TreeExplorer explorer) {
        // Unlike ObjectNodeFilter, additions are not checked for duplicates here; each new tree
        // node is cached so removals can find it later.
        for(Element child: (List<Element>)(List)um.getAddObjects()) {
            cache(explorer.addChild(child,node,explorer.getTreeModel()));
        }
        return node;
    }
    
    public TNode childrenRemoved(UpdateMessage um,TNode node,TreeExplorer explorer) {
        for(Object child: um.getRemoveObjects()) {
            TNode nodeToRemove = lookup((Element)child);
            if(nodeToRemove == null) {
              // When the element's node is not in the cache, this falls back to a breadth-first
              // search under this node.
              nodeToRemove = explorer.searchTNodeBreadthFirst((Element)child, node);
            }
            if(nodeToRemove != null) {
                explorer.removeChild(nodeToRemove,explorer.getTreeModel());
                uncache(nodeToRemove);
            }
        }
        return node;
    }
    
    public boolean canRefresh(TNode[] tNodes) {
        return super.canRefresh(tNodes);
    }
    
    public boolean canUpdate(TNode node,UpdateMessage um) {
        return super.canUpdate(node, um);
    }
    
    public void refresh(TNode[] tNodes) {
        super.refresh(tNodes);
    }

}
