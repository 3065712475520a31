// Stand-in for Bali dbUI's Collection: the list of values of an IN condition.
package oracle.bali.dbUI.util;

import java.util.Enumeration;
import java.util.Vector;

public class Collection
{
  private final Vector<Object> _values = new Vector<Object>();

  public Collection(java.util.Collection<?> values)
  {
    _values.addAll(values);
  }

  public Enumeration getEnumeration()
  {
    return _values.elements();
  }
}
