// Stand-in for the Oracle IDE's DefaultContainer: a node holding child elements.
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DefaultContainer extends Node implements Folder
{
  protected final List _children = new ArrayList();

  public DefaultContainer()
  {
  }

  public DefaultContainer(URL url)
  {
    super(url);
  }

  public boolean mayHaveChildren()
  {
    return true;
  }

  public Iterator getChildren()
  {
    synchronized (_children)
    {
      return new ArrayList(_children).iterator();
    }
  }

  /** Adds the child; with notify, observers get a child-added message. */
  public boolean add(Element child, boolean notify)
  {
    synchronized (_children)
    {
      if (_children.contains(child))
      {
        return false;
      }
      _children.add(child);
    }
    if (notify)
    {
      UpdateMessage.fireChildAdded(this, child);
    }
    return true;
  }

  public boolean remove(Element child, boolean notify)
  {
    boolean removed;
    synchronized (_children)
    {
      removed = _children.remove(child);
    }
    if (removed && notify)
    {
      UpdateMessage.fireChildRemoved(this, child);
    }
    return removed;
  }
}
