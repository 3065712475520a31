// Stand-in for the Oracle IDE's JTreeCellData: the text, optional check box (TRUE/FALSE/partly) and user object of a CustomJTree node.
package oracle.ide.controls.tree;

import oracle.ide.util.TriStateBoolean;

public class JTreeCellData
{
  private String _text;
  private Object _userObject;
  private boolean _hasCheckBox;
  private boolean _checkBoxEnabled = true;
  private boolean _textEnabled = true;
  private TriStateBoolean _state = TriStateBoolean.FALSE;

  public JTreeCellData(String text)
  {
    _text = text;
  }

  public String getText()
  {
    return _text;
  }

  public Object getUserObject()
  {
    return _userObject;
  }

  public void setUserObject(Object userObject)
  {
    _userObject = userObject;
  }

  public boolean hasCheckBox()
  {
    return _hasCheckBox;
  }

  public void setHasCheckBox(boolean has)
  {
    _hasCheckBox = has;
  }

  public boolean isCheckBoxEnabled()
  {
    return _checkBoxEnabled;
  }

  public void setCheckBoxEnabled(boolean enabled)
  {
    _checkBoxEnabled = enabled;
  }

  public boolean isTextEnabled()
  {
    return _textEnabled;
  }

  public void setTextEnabled(boolean enabled)
  {
    _textEnabled = enabled;
  }

  public TriStateBoolean getCheckBoxState()
  {
    return _state;
  }

  public void setCheckBoxState(TriStateBoolean state)
  {
    _state = state != null ? state : TriStateBoolean.FALSE;
  }

  public void setCheckBoxState(boolean checked)
  {
    _state = checked ? TriStateBoolean.TRUE : TriStateBoolean.FALSE;
  }

  public String toString()
  {
    return _text;
  }
}
