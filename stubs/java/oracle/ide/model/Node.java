// Stand-in for the Oracle IDE's Node: a document of the IDE model, found by URL, opened and closed.
package oracle.ide.model;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;

import oracle.ide.net.URLFileSystem;

public class Node extends DefaultElement implements Subject, Locatable
{
  private static final List<Object[]> s_typeListeners = new ArrayList<Object[]>();

  private URL _url;
  private boolean _open;
  private boolean _dirty;
  private final IdeSubject _subject = new IdeSubject();
  private final List<NodeListener> _listeners = new ArrayList<NodeListener>();

  public Node()
  {
  }

  public Node(URL url)
  {
    setURL(url);
  }

  public URL getURL()
  {
    return _url;
  }

  public void setURL(URL url)
  {
    _url = url;
  }

  /** The last part of the URL's path. */
  public String getShortLabel()
  {
    return _url != null ? URLFileSystem.getFileName(_url) : "";
  }

  public String getLongLabel()
  {
    return _url != null ? URLFileSystem.getPlatformPathName(_url) : getShortLabel();
  }

  public String getToolTipText()
  {
    return _url != null ? URLFileSystem.getPlatformPathName(_url) : "";
  }

  public Icon getIcon()
  {
    return null;
  }

  public String toString()
  {
    return getShortLabel();
  }

  // ---- open / close / save ----

  public boolean isOpen()
  {
    return _open;
  }

  public void open() throws IOException
  {
    synchronized (this)
    {
      if (_open)
      {
        return;
      }
      openImpl();
      _open = true;
    }
    for (NodeListener l : listeners())
    {
      l.nodeOpened(new NodeEvent(this));
    }
  }

  /** Opens the node if it is not open; a failure goes to reportOpenException. */
  public void ensureOpen()
  {
    try
    {
      open();
    }
    catch (Exception e)
    {
      reportOpenException(e);
    }
  }

  public void close() throws IOException
  {
    synchronized (this)
    {
      if (!_open)
      {
        return;
      }
      closeImpl();
      _open = false;
      _dirty = false;
    }
    for (NodeListener l : listeners())
    {
      l.nodeClosed(new NodeEvent(this));
    }
    UpdateMessage.fireObjectClosed(this);
  }

  public void save() throws IOException
  {
    saveImpl();
    markDirty(false);
    for (NodeListener l : listeners())
    {
      l.nodeSaved(new NodeEvent(this));
    }
  }

  protected void openImpl() throws IOException
  {
  }

  protected void closeImpl() throws IOException
  {
  }

  protected void saveImpl() throws IOException
  {
  }

  protected void reportOpenException(Exception e)
  {
    Logger.getLogger(Node.class.getName()).log(Level.WARNING, "Could not open " + _url, e);
  }

  public boolean isDirty()
  {
    return _dirty;
  }

  public void markDirty(boolean dirty)
  {
    _dirty = dirty;
  }

  // ---- observers ----

  public void attach(Observer observer)
  {
    _subject.attach(observer);
  }

  public void detach(Observer observer)
  {
    _subject.detach(observer);
  }

  public void notifyObservers(Object subject, UpdateMessage message)
  {
    _subject.notifyObservers(subject, message);
  }

  // ---- node listeners ----

  public void addNodeListener(NodeListener listener)
  {
    synchronized (_listeners)
    {
      _listeners.add(listener);
    }
  }

  public void removeNodeListener(NodeListener listener)
  {
    synchronized (_listeners)
    {
      _listeners.remove(listener);
    }
  }

  /** Listens to every node of the class (or a subclass). */
  public static void addNodeListenerForType(Class type, NodeListener listener)
  {
    synchronized (s_typeListeners)
    {
      s_typeListeners.add(new Object[] { type, listener });
    }
  }

  private List<NodeListener> listeners()
  {
    List<NodeListener> all;
    synchronized (_listeners)
    {
      all = new ArrayList<NodeListener>(_listeners);
    }
    synchronized (s_typeListeners)
    {
      for (Object[] tl : s_typeListeners)
      {
        if (((Class) tl[0]).isInstance(this))
        {
          all.add((NodeListener) tl[1]);
        }
      }
    }
    return all;
  }
}
