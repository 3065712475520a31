/*
 * Opens a new Query Builder editor for the database of the object this menu action was invoked on.
 * launch builds a QueryBuilderNode whose URL is the source node's URL plus "/qb/" and the current
 * time in milliseconds, so each launch gets its own node. It then attaches the database, wraps the
 * node in an IDE context and asks the editor manager to open it under a wait cursor.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.net.MalformedURLException;
import java.net.URL;

import oracle.dbtools.raptor.dialogs.actions.AbstractMenuAction;
import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controls.WaitCursor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.javatools.db.Database;

public class NavOpenAction extends AbstractMenuAction {



    @Override
    public void launch() {
        Context ctx = null;
        Database db = getDBObject().getDatabase();
        URL nodeURL = getDBObject().getNode().getURL();
        try {
            QueryBuilderNode node = new QueryBuilderNode(new URL(nodeURL.toString() + "/qb/" + System.currentTimeMillis()));
            ctx = Context.newIdeContext(node);
            // The editor reads its database from this node, so it must be set before the editor is
            // opened below.
            node.setDatbase(db);
        } catch (MalformedURLException ef) {
            System.err.println("Could not open QB:" + ef.getMessage());
        }

        OpenEditorOptions options = new OpenEditorOptions(ctx);
        options.setFlags(1);
        WaitCursor wc = Ide.getWaitCursor();
        try {
            wc.show(0);
            QueryBuilderEditor editor = (QueryBuilderEditor) EditorManager.getEditorManager().openEditor(options);
            // activate so that it gets the focus
            editor.activate();
        } finally {
            // Hiding in finally restores the cursor even if opening the editor or the cast throws.
            wc.hide();
        }    }

    @Override
    public void setArgs(String args) {
    }
}
