// Stand-in for Bali dbUI's DataDescriptor: a named, typed piece of data a constraint can refer to.
package oracle.bali.dbUI.db;

import java.util.Locale;

public abstract class DataDescriptor
{
  public abstract String getName();

  /** The Java class of the values (e.g. BigDecimal, String, Timestamp). */
  public abstract Class getDataType();

  public String getDisplayName(Locale locale)
  {
    return getName();
  }

  public String toString()
  {
    return getDisplayName(Locale.getDefault());
  }
}
