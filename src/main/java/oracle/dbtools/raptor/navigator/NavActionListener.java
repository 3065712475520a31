/*
 * Responds to completed object actions by refreshing the navigator tree around the affected
 * object. It takes the tree of the navigator's last view, finds the object's tree node by a
 * breadth-first search from the root, and refreshes either that node or its nearest ObjectFolder
 * ancestor. When an object is removed from its parent, it also closes every editor showing that
 * object's node.
 */
package oracle.dbtools.raptor.navigator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.controls.sqldialog.IObjectActionListener;
import oracle.dbtools.raptor.controls.sqldialog.ObjectAction;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.utils.DBObject;
import oracle.ide.docking.DockableView;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Node;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;

/**
 * Handles the response to an object action.
 *
 */
public class NavActionListener implements IObjectActionListener {

    private NavigatorManager _navigator;

    /** Constructs a new <code>NavActionListener</code>.
     *
     */
    public NavActionListener(NavigatorManager nav) {
        super();
        _navigator = nav;
    }

    /** {@inheritDoc}
     */
    public void notify(String template, ObjectAction action, Map<String, Object> binds, List<String> sql,
                                 DBObject object) {
    }

    /** {@inheritDoc}
     */
    public void reload(String template, ObjectAction action, Map<String, Object> binds, List<String> sql,
                                 DBObject object) {
        TNode node = getTnode(object, getTree());
        getTree().refresh(node);
    }

    /** {@inheritDoc}
     */
    public void reloadParent(String template, ObjectAction action, Map<String, Object> binds, List<String> sql,
                                 DBObject object) {
        // Refreshes the enclosing ObjectFolder rather than the object itself, so the folder's
        // listing is reloaded.
        TNode node = getTnode(object, getTree());
        TNode parent = getParentTNode(node);
        getTree().refresh(parent);
    }

    /** {@inheritDoc}
     */
    public void removedFromParent(String template, ObjectAction action, Map<String, Object> binds, List<String> sql,
                                 DBObject object) {
        TNode node = getTnode(object, getTree());
        TNode parent = getParentTNode(node);
        getTree().refresh(parent);
        @SuppressWarnings("unchecked")
        List<Editor> allEditors = EditorManager.getEditorManager().getAllEditors();
        ArrayList<Editor> closeEditors=null;
        Editor editor=null;
        Node n=null;
        closeEditors=new ArrayList<Editor>();
        // Each editor's node is compared by identity with the object's node. Viewer nodes are
        // first mapped to their base node, so editors opened on a viewer still match. Matches are
        // gathered first and closed together in one call after the scan.
        for (int i=0;i<allEditors.size();i++) {
            editor=allEditors.get(i);
            n=editor.getContext().getNode();
            if (n instanceof IViewerNode) {
                // viewer node differs from base node so get base
                n=((IViewerNode)n).getBaseNode();
            }
            if (n==object.getNode()) {
                // editor matches node for that object
                closeEditors.add(editor);
            }
        }
        EditorManager.getEditorManager().closeEditors(closeEditors);
    }

    /**
     * Null when the navigator's last view is not a NavigatorWindow.
     */
    private TreeExplorer getTree() {
        TreeExplorer navigator=null;
        DockableView view = _navigator.getLastView();
        if (view instanceof NavigatorWindow) {
            navigator=((NavigatorWindow)view).getTreeExplorer();
        }
        return navigator;
    }

    private TNode getTnode(DBObject ob, TreeExplorer navigator) {
        TNode to=null;
        // Searches the whole tree breadth first, starting at the root, for the node holding the
        // object's element.
        to = navigator.searchTNodeBreadthFirst(ob.getElement(), navigator.getRoot());
        return to;
    }

    private TNode getParentTNode(TNode tnode) {
        TNode parent=null;
        // Walks up to the nearest ObjectFolder ancestor of the given node.
        parent =
                tnode.getAncestorTNode(ObjectFolder.class, false);
        return parent;
    }
}
