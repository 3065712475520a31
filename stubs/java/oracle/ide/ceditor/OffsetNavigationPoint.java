// Stand-in for the Oracle IDE's OffsetNavigationPoint: a place in a node's text (offset and length); navigating opens the node's editor and selects it.
package oracle.ide.ceditor;

import oracle.ide.Context;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.editor.OpenEditorOptions;
import oracle.ide.navigation.NavigationPoint;

public class OffsetNavigationPoint implements NavigationPoint
{
  private final Context _context;
  private final int _offset;
  private final int _length;
  private Class _preferredEditorType;

  public OffsetNavigationPoint(Context context, int offset, int length)
  {
    _context = context;
    _offset = offset;
    _length = length;
  }

  /** The editor class wanted for the node; null: whichever editor the node opens in. */
  public void setPreferredEditorType(Class editorType)
  {
    _preferredEditorType = editorType;
  }

  public void navigate()
  {
    Editor editor = EditorManager.getEditorManager().openEditor(new OpenEditorOptions(_context));
    if (editor instanceof CodeEditor
        && (_preferredEditorType == null || _preferredEditorType.isInstance(editor)))
    {
      ((CodeEditor) editor).select(_offset, _length);
    }
  }
}
