// Stand-in for Bali dbUI's Database: the database the query builder works on.
package oracle.bali.dbUI.db;

import java.util.Locale;

public abstract class Database
{
  public abstract String getName();

  public String getDisplayName(Locale locale)
  {
    return getName();
  }
}
