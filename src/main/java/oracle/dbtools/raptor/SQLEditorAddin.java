package oracle.dbtools.raptor;

import java.io.File;
import java.net.URL;

import oracle.dbtools.raptor.navigator.plsql.PlSqlNode;
import oracle.ide.Addin;
import oracle.ide.Context;
import oracle.ide.db.model.SqlNode;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.model.Recognizer;
import oracle.ide.net.URLFactory;
import oracle.javatools.buffer.TextBuffer;

/**
 * The SQL editor: SQL text opened in a code editor bound to a connection (the editor of a
 * PL/SQL file, with its connection selector; Compile runs the text there as a script).
 * Registered as the opener of RaptorDBAddin (Export DDL to worksheet, Schema Diff "Open
 * Editor"); .sql files open in it too.
 */
public class SQLEditorAddin implements Addin, ISQLEditor
{
  private static final String UNTITLED = "Untitled";

  public void initialize()
  {
    Recognizer.mapExtensionToClass(".sql", PlSqlNode.class);
    RaptorDBAddin.registerSqlOpener(this);
  }

  /**
   * Opens the node's text in a new editor for the connection.
   */
  public Editor openNewEditor(SqlNode sqlObj, String connection)
  {
    TextBuffer buffer = sqlObj.acquireTextBuffer();
    try
    {
      return openNewEditor(buffer.getString(0, buffer.getLength()), connection);
    }
    finally
    {
      sqlObj.releaseTextBuffer();
    }
  }

  /**
   * Opens the text in a new editor (an untitled .sql file, not saved yet) bound to the connection.
   */
  public Editor openNewEditor(String sql, String connection)
  {
    PlSqlNode node;
    try
    {
      node = (PlSqlNode)NodeFactory.findOrCreate(PlSqlNode.class, untitledURL());
    }
    catch (Exception e)
    {
      throw new IllegalStateException(e);
    }
    TextBuffer buffer = node.acquireTextBuffer();
    try
    {
      if (sql != null)
      {
        buffer.append(sql.toCharArray());
      }
    }
    finally
    {
      node.releaseTextBuffer();
    }
    Editor editor = EditorManager.getEditorManager().openDefaultEditorInFrame(Context.newIdeContext(node));
    node.markDirty(sql != null && sql.length() > 0);
    // the editor's connection selector (and its code insight) follow the node's connection
    node.setConnectionName(connection);
    return editor;
  }

  /** Untitled<n>.sql in the user's home folder, for the first n that is neither a file nor open. */
  private static URL untitledURL()
  {
    File home = new File(System.getProperty("user.home"));
    for (int n = 1; ; n++)
    {
      File f = new File(home, UNTITLED + n + ".sql");
      URL url = URLFactory.newFileURL(f.getPath());
      if (!f.exists() && NodeFactory.find(url) == null)
      {
        return url;
      }
    }
  }
}
