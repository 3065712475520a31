// Stand-in for the Oracle IDE's Displayable: something with a name, icon and tooltip.
package oracle.ide.model;

import javax.swing.Icon;

public interface Displayable
{
  String getShortLabel();

  String getLongLabel();

  String getToolTipText();

  Icon getIcon();
}
