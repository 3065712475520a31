/*
 * Editor addin that ties one editor class and menu label to one node class; each new instance gets
 * a slightly higher weight than the last.
 */
package oracle.dbtools.raptor.plsql;

import oracle.ide.editor.EditorAddin;
import oracle.ide.model.Element;
import oracle.ide.util.MenuSpec;

public class PLSQLEditorAddin extends EditorAddin
{
  private final String   _label;
  private final Class    _node;
  private final Class    _editor;

  public PLSQLEditorAddin(String label, Class node, Class editor)
  {
    super();
    _label = label;
    _node = node;
    _editor = editor;
    // Instances take the shared counter and then bump it, so the first gets 0.0, the second 0.001,
    // and so on.
    _myWeight = _weight;
    _weight += 0.001f;
  }
  
  public Class getEditorClass()
  {
    return _editor;
  }

  public MenuSpec getMenuSpecification()
  {
    return new MenuSpec(_label, null, null, -1);
  }

  public float getEditorWeight(Element element)
  {
    // NaN for any element not of the node class.
    return _node.isInstance(element) ? _myWeight : Float.NaN;
  }
  
  private static float _weight = 0.0f;
  private float        _myWeight;
}
