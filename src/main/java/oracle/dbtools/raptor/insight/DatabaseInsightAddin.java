package oracle.dbtools.raptor.insight;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.editors.IDBEditor;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;

/**
 * Installs database code completion (CompletionInsight) into the code editors of PL/SQL
 * sources and database object editors.
 */
public class DatabaseInsightAddin implements EditorPluginsFactory {
  public List createPlugins(Context context) {
    List plugins = new ArrayList();
    if (context.getNode() instanceof PlSqlNode || context.getView() instanceof IDBEditor) {
      plugins.add(new CompletionInsight(context));
    }
    return plugins;
  }
}
