// Stand-in for the Oracle IDE's CodeEditorAddin: the host addin that opens text nodes in the code editor.
package oracle.ide.ceditor;

import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.TextNode;
import oracle.ide.util.MenuSpec;

public class CodeEditorAddin extends EditorAddin
{
  public Class getEditorClass()
  {
    return CodeEditor.class;
  }

  public MenuSpec getMenuSpecification()
  {
    return new MenuSpec("Source", null, null, -1);
  }

  public void initialize()
  {
    EditorManager.getEditorManager().register(this, new Class[] { TextNode.class });
  }
}
