/*
 * Hands out the folding plugin only when the context node is a PlSqlNode, so other editors get no
 * folding.
 */
package oracle.dbtools.raptor.plsql.folding;

import java.util.Collections;
import java.util.List;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Node;

/**
 * Create the code folding plugin just for PL/SQL.
 *
 */
public class PlSqlFoldingPluginFactory implements EditorPluginsFactory {

    /**
     * @see EditorPluginsFactory#createPlugins(Context)
     */
    public List createPlugins(Context context) {
        final Node node = context.getNode();
        List list;
        if (node instanceof PlSqlNode) {
            final PlSqlFoldingPlugin plugin = new PlSqlFoldingPlugin();
            // Each call builds a new plugin, wrapped in an immutable one-element list.
            list = Collections.singletonList(plugin);
        }
        else {
            // Other nodes get the shared, immutable empty list.
            list = Collections.EMPTY_LIST;
        }
        return list;
    }

}
