package oracle.dbtools.raptor;

import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;

/**
 * Opens SQL editors tied to a named connection, starting from either a SQL node or raw SQL text.
 */
public interface ISQLEditor
{



  /**
   * Open editor for the specified SQL node.
   *
   */
  public Editor openNewEditor(SqlNode sqlObj, String connection);



  /**
   * Same as above, but seeded with plain SQL text.
   */
  public Editor openNewEditor(String sql, String connection);

}
