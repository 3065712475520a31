// Stand-in for the Oracle IDE's ComponentArb: the shared control resources (the list up/down arrows, enabled and disabled).
package oracle.ide.resource;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.icons.OracleIcons;

public final class ComponentArb extends ArrayResourceBundle
{
  private static final ComponentArb INSTANCE = new ComponentArb();
  private static final Object[] CONTENTS = new Object[4];
  static
  {
    CONTENTS[0] = OracleIcons.getIcon("arrow_up.png");
    CONTENTS[1] = OracleIcons.getIcon("arrow_down.png");
    CONTENTS[2] = OracleIcons.getIcon("arrow_up_disabled.png");
    CONTENTS[3] = OracleIcons.getIcon("arrow_down_disabled.png");
  }

  protected Object[] getContents()
  {
    return CONTENTS;
  }

  public static Icon getIcon(int key)
  {
    return INSTANCE.getIconImpl(key);
  }
}
