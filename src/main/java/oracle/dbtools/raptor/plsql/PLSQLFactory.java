/*
 * Supplies editor plugins for PL/SQL and SQL nodes: the toolbar, the name mapper and a drop
 * handler. Any other node gets an empty list.
 */
package oracle.dbtools.raptor.plsql;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.ceditor.RaptorDropHandler;
import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Context;
import oracle.ide.ceditor.EditorPluginsFactory;
import oracle.ide.db.model.SqlNode;

public class PLSQLFactory implements EditorPluginsFactory {
  public List createPlugins(Context context) {
    ArrayList list = new ArrayList();
    
    if (context.getNode() instanceof PlSqlNode || context.getNode() instanceof SqlNode) {
      list.add(new PLSQLEditorToolbar());
      list.add(new PLSQLNameMapper());
      list.add(new RaptorDropHandler());
    }
    return list;
  }
}
