// Stand-in for javatools' CopyOnWriteList: a listener list that is copied on change, so it can be walked while listeners come and go; getItems answers an array of the element type.
package oracle.javatools.util;

import java.lang.reflect.Array;
import java.util.concurrent.CopyOnWriteArrayList;

public class CopyOnWriteList
{
  private final Class _type;
  private final CopyOnWriteArrayList<Object> _list = new CopyOnWriteArrayList<Object>();

  public CopyOnWriteList(Class elementType)
  {
    _type = elementType;
  }

  public boolean add(Object o)
  {
    return _list.add(o);
  }

  public boolean remove(Object o)
  {
    return _list.remove(o);
  }

  public int size()
  {
    return _list.size();
  }

  public Object[] getItems()
  {
    Object[] snapshot = _list.toArray();
    Object[] items = (Object[]) Array.newInstance(_type, snapshot.length);
    System.arraycopy(snapshot, 0, items, 0, snapshot.length);
    return items;
  }
}
