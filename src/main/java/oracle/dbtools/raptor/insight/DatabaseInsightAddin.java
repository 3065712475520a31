package oracle.dbtools.raptor.insight;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

/**
 * Installs database code completion (CompletionInsight) into the code editors of PL/SQL
 * sources and database object editors. A PL/SQL or SQL file gets it for the connection chosen
 * for it, anew each time that choice changes.
 */
public class DatabaseInsightAddin implements EditorPluginsFactory {
  public List createPlugins(Context context) {
    List plugins = new ArrayList();
    if (context.getNode() instanceof PlSqlNode && !DBURLFormatHelper.isDBURL(context.getNode().getURL())) {
      plugins.add(new FileInsight(context));
    } else if (context.getNode() instanceof PlSqlNode || context.getView() instanceof IDBEditor) {
      plugins.add(new CompletionInsight(context));
    }
    return plugins;
  }

  /**
   * The completion of a file's editor: a CompletionInsight for the file's connection, none while
   * it has none.
   */
  private static final class FileInsight implements EditorPlugin, Observer {
    private final Context _context;
    private final PlSqlNode _node;
    private BasicEditorPane _pane;
    private CompletionInsight _insight;
    private String _connName;

    FileInsight(Context context) {
      _context = context;
      _node = (PlSqlNode)context.getNode();
    }

    public void install(BasicEditorPane pane) {
      _pane = pane;
      _node.attach(this);
      follow();
    }

    public void deinstall(BasicEditorPane pane) {
      _node.detach(this);
      if (_insight != null) {
        pane.deinstallPlugin(_insight);
        _insight = null;
      }
      _pane = null;
    }

    public void propertyChange(PropertyChangeEvent evt) {
    }

    public void update(Object observable, UpdateMessage message) {
      if (SwingUtilities.isEventDispatchThread()) {
        follow();
      } else {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            follow();
          }
        });
      }
    }

    /** Replaces the completion when the file's connection changed. */
    private void follow() {
      String connName = _node.getConnectionName();
      if ("".equals(connName)) {
        connName = null; // an empty choice is no connection
      }
      if (_pane == null || (connName == null ? _connName == null : connName.equals(_connName))) {
        return;
      }
      if (_insight != null) {
        _pane.deinstallPlugin(_insight);
        _insight = null;
      }
      _connName = connName;
      if (connName != null) {
        _insight = new CompletionInsight(_context);
        _pane.installPlugin(_insight);
      }
    }
  }
}
