// Stand-in for the Oracle IDE's ExtensionMigrator: carries an extension's settings over from an older settings folder.
package oracle.ide.migration;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.config.ClientSetting;
import oracle.ide.net.URLFactory;

public abstract class ExtensionMigrator
{
  protected abstract String getExtensionID();

  /** The ClientSetting keys to carry over. */
  protected abstract List getSettingKeys();

  /**
   * Copies the keys' settings of the extension from the old settings folder into the current settings.
   * @return the error messages (empty when all went well)
   */
  public String[] migrate(File oldHome, File newHome)
  {
    List<String> errors = new ArrayList<String>();
    File oldFile = new File(oldHome, getExtensionID() + ".settings.xml");
    if (!oldFile.exists())
    {
      errors.add("No settings of " + getExtensionID() + " in " + oldHome);
      return errors.toArray(new String[errors.size()]);
    }
    ClientSetting old = new ClientSetting(URLFactory.newFileURL(oldFile.getPath()));
    ClientSetting current = ClientSetting.findOrCreate(getExtensionID());
    for (Object key : getSettingKeys())
    {
      Object value = old.getData(String.valueOf(key));
      if (value != null)
      {
        current.putData(String.valueOf(key), value);
      }
    }
    return errors.toArray(new String[errors.size()]);
  }
}
