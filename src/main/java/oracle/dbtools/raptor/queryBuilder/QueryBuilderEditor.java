/*
 * IDE editor that shows a QueryBuilderUI for the database and optional SQL held by its
 * QueryBuilderNode. The panel is built on the first getGUI call, which loads any stored SQL into
 * the text area and rebuilds the diagram from it; getQueryBuilderUI returns null until then.
 * Database and connection lookups always go through the context's node, so the node must carry a
 * database before the GUI is requested.
 */
package oracle.dbtools.raptor.queryBuilder;

import java.awt.Component;
import java.sql.Connection;

import javax.swing.JScrollPane;

import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.ide.editor.Editor;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.db.Database;

public class QueryBuilderEditor extends Editor implements IDBEditor {
    private QueryBuilderUI _qbPanel = null;

    public QueryBuilderEditor() {
        super();
    }

    public Connection getConnection() {
        return (getDatabase().getConnection());
    }

    
    public Database getDatabase() {
        return getQBNode().getDatabase();
    }
    
    public QueryBuilderNode getQBNode(){
        return (QueryBuilderNode) getContext().getNode();
    }

    public String getConnectionName() {
        return getDatabase().getConnectionName();
    }

    public void open() {
    }

    @Override
    public Object getEditorAttribute(String key) {
        if ("horizontal_scrollbar_policy".equals(key)) {
            return new Integer(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
        else if ("vertical_scrollbar_policy".equals(key)) {
            return new Integer(JScrollPane.VERTICAL_SCROLLBAR_NEVER);
        }
        else if ("scrollable".equals(key)) {
            return Boolean.FALSE;
        }
        return super.getEditorAttribute(key);
    }
        

    public void update(Object object, UpdateMessage updateMessage) {
    }

    public Component getGUI() {
        if (_qbPanel == null) {
        init();
        }
        return _qbPanel;
    }

    public QueryBuilderUI getQueryBuilderUI() {
        return _qbPanel;
    }

    private void init() {
        _qbPanel = new QueryBuilderUI(getDatabase());
        if (getQBNode().getSQL() != null) {
            _qbPanel.getSqlTextArea().setText(getQBNode().getSQL());
            _qbPanel.updateDiagram();
        }
    }

}
