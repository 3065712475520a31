// Stand-in for the Oracle IDE's ExplorerArb: the connection explorer resources (its label and icon).
package oracle.ide.resource;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.icons.OracleIcons;

public final class ExplorerArb extends ArrayResourceBundle
{
  private static final ExplorerArb INSTANCE = new ExplorerArb();
  private static final Object[] CONTENTS = new Object[7];
  static
  {
    CONTENTS[5] = "Connections";
    CONTENTS[6] = OracleIcons.getIcon("connection.png");
  }

  protected Object[] getContents()
  {
    return CONTENTS;
  }

  public static String getString(int key)
  {
    return INSTANCE.getStringImpl(key);
  }

  public static Icon getIcon(int key)
  {
    return INSTANCE.getIconImpl(key);
  }
}
