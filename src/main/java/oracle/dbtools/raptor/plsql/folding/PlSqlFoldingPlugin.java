/*
 * Supplies PL/SQL code folding to the editor, acting as its own provider so that the plugin and
 * provider are one object. Each edit is passed on to the model and is followed by a full reload,
 * which reparses the text and uses the previous tree to keep each block's expanded state.
 */
package oracle.dbtools.raptor.plsql.folding;

import javax.swing.JPopupMenu;

import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.folding.AbstractCodeFoldingPlugin;
import oracle.javatools.editor.folding.CodeFoldingModel;
import oracle.javatools.editor.folding.CodeFoldingProvider;

/**
 * PL/SQL Code folding plugin. Make sure to use the <code>PlSqlFoldingPluginFactory</code> to
 * install it.
 */
public class PlSqlFoldingPlugin extends AbstractCodeFoldingPlugin
    implements CodeFoldingProvider {

    /**
     * @see AbstractCodeFoldingPlugin#createProvider()
     */
    @Override
    protected CodeFoldingProvider createProvider() {
        // Returning this makes the plugin its own provider.
        return this;
    }

    /**
     * @see CodeFoldingProvider#createModel(BasicEditorPane)
     */
    public CodeFoldingModel createModel(final BasicEditorPane editorPane) {
        // The cast expects the pane's document to be a BasicDocument, or it throws.
        final BasicDocument document = (BasicDocument) editorPane.getDocument();
        return new PlSqlFoldingModel(document);
    }

    /**
     * @see CodeFoldingProvider#getPopupMenu()
     */
    public JPopupMenu getPopupMenu() {
        // A new empty menu is built on every call.
        return new JPopupMenu();
    }

    /**
     * @see CodeFoldingProvider#insertUpdate(CodeFoldingModel, int, int)
     */
    public void insertUpdate(CodeFoldingModel model, int offset, int length) {
        // The cast expects a model made by createModel.
        final PlSqlFoldingModel fm = (PlSqlFoldingModel) model;
        // The offsets are updated before reload so the old tree has moved with the edit when the
        // parse compares against it.
        fm.insertUpdate(offset, length);
        fm.reload();
    }

    /**
     * @see CodeFoldingProvider#removeUpdate(CodeFoldingModel, int, int)
     */
    public void removeUpdate(CodeFoldingModel model, int offset, int length) {
        final PlSqlFoldingModel fm = (PlSqlFoldingModel) model;
        fm.removeUpdate(offset, length);
        fm.reload();
    }

}
