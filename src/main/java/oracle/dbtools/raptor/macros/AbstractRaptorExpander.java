/*
 * Works out which database connection the current IDE context refers to, for macro expanders to
 * build on. It takes a connection name from the selected node or the active editor, then looks up
 * its descriptor in the shared Connections registry.
 */
package oracle.dbtools.raptor.macros;

import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.Context;
import oracle.ide.externaltools.macro.MacroExpander;
import oracle.jdeveloper.cm.ConnectionDescriptor;

public abstract class AbstractRaptorExpander extends MacroExpander {
    public AbstractRaptorExpander() {
        super();
    }

    /**
     * Checks in a fixed order: a selected ObjectNode, then a viewer node's database object, then
     * an IDBEditor view. The first match wins, so a node selection takes precedence over the
     * editor, and null comes back when none applies.
     */
    public String getConnectionName(Context context) {
        String connName = null;

        if (context.getNode() instanceof ObjectNode) {
            ObjectNode on = (ObjectNode)context.getNode();
            connName = on.getConnectionName();
        } else if (context.getNode() instanceof IViewerNode) {
            IViewerNode vn = (IViewerNode)context.getNode();
            connName = vn.getDBObject().getConnectionName();
        }else if (context.getView() instanceof IDBEditor) {
            IDBEditor editor = (IDBEditor)context.getView();
            connName = editor.getConnectionName();
        }
        
        return connName;
    }

    /**
     * The name found above, possibly null, is passed straight to the registry lookup.
     */
    public ConnectionDescriptor getConnectionInfo(Context context) {
        String connName = getConnectionName(context);
        Connections con = Connections.getInstance();
        return con.getConnectionInfo(connName);
    }
}
