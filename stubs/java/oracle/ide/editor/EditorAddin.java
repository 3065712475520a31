// Stand-in for the Oracle IDE's EditorAddin: names an editor class for the node classes it is registered with.
package oracle.ide.editor;

import oracle.ide.Addin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public abstract class EditorAddin implements Addin
{
  public abstract Class getEditorClass();

  /** The label (and icon) of the editor, e.g. for its tab. */
  public abstract MenuSpec getMenuSpecification();

  /** Lower weights win when several editors fit an element; NaN: does not fit. */
  public float getEditorWeight(Element element)
  {
    return 0.0f;
  }

  public boolean restoreAtStartup()
  {
    return false;
  }

  public void initialize()
  {
  }
}
