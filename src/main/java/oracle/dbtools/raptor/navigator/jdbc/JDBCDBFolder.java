/*
 * Descriptor for a JDBC navigator folder. It holds a type, a label and an icon loaded from a
 * classpath resource, and returns fixed defaults: zero weight, no schema override, not limited to
 * the current schema and no implementation class.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;

public class JDBCDBFolder
  implements DatabaseFolder
{
  private String _type;
  private String _label;
  private ImageIcon _icon;

  public JDBCDBFolder(String iconFolder, String typeStr, String labelStr)
  {
    this._type = typeStr;
    this._label = labelStr;
    // The icon path is resolved through JDBCDBItem's class, so a path starting with "/" is looked
    // up from the classpath root.
    URL url = JDBCDBItem.class.getResource(iconFolder);
    this._icon = new ImageIcon(url);
  }

  public String getSchemaOverride() {
    return null;
  }

  public double getWeight()
  {
    return 0.0D;
  }

  public boolean isCurrentSchemaOnly()
  {
    return false;
  }

  public String getLabel()
  {
    return this._label;
  }

  public Icon getIcon()
  {
    return this._icon;
  }

  public String getType()
  {
    return this._type;
  }

  public Class getImplementationClass()
  {
    return null;
  }
}
