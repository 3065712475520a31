// Stand-in for javatools' ListStructure: an ordered list of settings values (strings, hash structures); Serializable so a settings store can keep it.
package oracle.javatools.data;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListStructure extends AbstractList<Object> implements Serializable
{
  private static final long serialVersionUID = 1L;

  private final List<Object> _list = new ArrayList<Object>();

  protected ListStructure()
  {
  }

  public static ListStructure newInstance()
  {
    return new ListStructure();
  }

  public synchronized Object get(int index)
  {
    return _list.get(index);
  }

  public synchronized int size()
  {
    return _list.size();
  }

  public synchronized void add(int index, Object o)
  {
    _list.add(index, o);
    modCount++;
  }

  public synchronized Object set(int index, Object o)
  {
    return _list.set(index, o);
  }

  public synchronized Object remove(int index)
  {
    modCount++;
    return _list.remove(index);
  }
}
