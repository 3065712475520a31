// Stand-in for the Oracle IDE's IdeIcons: the IDE's common icons by index (4: a generic object, 19: insert/move right, 20: the "..." button).
package oracle.ide.resource;

import javax.swing.Icon;

import oracle.ide.util.ArrayResourceBundle;
import oracle.javatools.icons.OracleIcons;

public final class IdeIcons extends ArrayResourceBundle
{
  private static final IdeIcons INSTANCE = new IdeIcons();
  private static final Object[] CONTENTS = new Object[21];
  static
  {
    CONTENTS[4] = OracleIcons.getIcon("object.png");
    CONTENTS[19] = OracleIcons.getIcon("arrow_right.png");
    CONTENTS[20] = OracleIcons.getIcon("ellipsis.png");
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
