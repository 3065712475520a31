/*
 * Descriptor for a JDBC leaf object, holding its type and an icon loaded from the classpath. It
 * reports no child types, so ObjectNode.setNodeInstance marks nodes built on it as non-folders.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import java.net.URL;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;

public class JDBCDBItem
  implements DatabaseObject
{
  private String _type;
  private Icon _icon;

  public JDBCDBItem(String iconFolder, String typeStr)
  {
    this._type = typeStr;
    URL url = JDBCDBItem.class.getResource(iconFolder);
    this._icon = new ImageIcon(url);
  }

  public Icon getIcon()
  {
    return this._icon;
  }

  public String getType()
  {
    return this._type;
  }

  public DatabaseItem getChildType(String childType)
  {
    return null;
  }

  /**
   * The null child type list is what makes the node a leaf in ObjectNode.
   */
  public String[] getChildTypes()
  {
    return null;
  }

  public Class getImplementationClass()
  {
    return null;
  }

  public Class getChildProvider(String childType)
  {
    return null;
  }
}
