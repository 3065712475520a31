// Stand-in for the Oracle IDE's MenuSpec: label, icon, accelerator and mnemonic of a menu entry (e.g. an editor's tab).
package oracle.ide.util;

import javax.swing.Icon;

public class MenuSpec
{
  private final String _label;
  private final Icon _icon;
  private final String _accelerator;
  private final int _mnemonic;

  public MenuSpec(String label, Icon icon, String accelerator, int mnemonic)
  {
    _label = label;
    _icon = icon;
    _accelerator = accelerator;
    _mnemonic = mnemonic;
  }

  public String getLabel()
  {
    return _label;
  }

  public Icon getIcon()
  {
    return _icon;
  }
}
