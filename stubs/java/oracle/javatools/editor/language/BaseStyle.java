// Stand-in for javatools' BaseStyle: a named text style of the code editor, derived from a parent style.
package oracle.javatools.editor.language;

public class BaseStyle
{
  private final String _name;
  private final String _displayName;
  private final BaseStyle _parent;

  BaseStyle(String name, String displayName, BaseStyle parent)
  {
    _name = name;
    _displayName = displayName;
    _parent = parent;
  }

  public String toString()
  {
    return _displayName != null ? _displayName : _name;
  }
}
