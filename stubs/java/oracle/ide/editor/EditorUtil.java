// Stand-in for the Oracle IDE's EditorUtil: opens a node's default editor.
package oracle.ide.editor;

import oracle.ide.Context;
import oracle.ide.model.Node;

public final class EditorUtil
{
  private EditorUtil()
  {
  }

  public static Editor openDefaultEditorInFrame(Node node)
  {
    return EditorManager.getEditorManager().openDefaultEditorInFrame(Context.newIdeContext(node));
  }
}
