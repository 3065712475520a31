// Stand-in for the Oracle IDE's DefaultDisplayable: labels derived from the short label.
package oracle.ide.model;

import javax.swing.Icon;

public class DefaultDisplayable implements Displayable
{
  public String getShortLabel()
  {
    return "";
  }

  public String getLongLabel()
  {
    return getShortLabel();
  }

  public String getToolTipText()
  {
    return getLongLabel();
  }

  public Icon getIcon()
  {
    return null;
  }

  public String toString()
  {
    return getShortLabel();
  }
}
