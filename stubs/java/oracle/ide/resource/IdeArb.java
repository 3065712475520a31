// Stand-in for the Oracle IDE's IdeArb: the IDE's general resources (the entries the project names: the actions icon, the recycle bin icon).
package oracle.ide.resource;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.icons.OracleIcons;

public final class IdeArb extends ArrayResourceBundle
{
  private static final IdeArb INSTANCE = new IdeArb();
  private static final Object[] CONTENTS = new Object[227];
  static
  {
    CONTENTS[143] = OracleIcons.getIcon("actions.png");
    CONTENTS[226] = OracleIcons.getIcon("recyclebin.png");
  }

  public static ArrayResourceBundle getInstance()
  {
    return INSTANCE;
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
