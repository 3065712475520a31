// Stand-in for Oracle javatools' DBObjectProviderFactory: tells listeners when providers are made and dropped.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public class DBObjectProviderFactory
{
  public interface Listener
  {
    void providerCreated(Object descriptor, DBObjectProvider provider);

    void providerRemoved(Object descriptor, DBObjectProvider provider);
  }

  private static final List<Listener> s_listeners = new ArrayList<Listener>();

  protected DBObjectProviderFactory()
  {
  }

  public static synchronized void registerListener(Listener l)
  {
    if (!s_listeners.contains(l))
      s_listeners.add(l);
  }

  private static synchronized List<Listener> listeners()
  {
    return new ArrayList<Listener>(s_listeners);
  }

  static void fireProviderCreated(Object descriptor, DBObjectProvider provider)
  {
    for (Listener l : listeners())
      l.providerCreated(descriptor, provider);
  }

  static void fireProviderRemoved(Object descriptor, DBObjectProvider provider)
  {
    for (Listener l : listeners())
      l.providerRemoved(descriptor, provider);
  }
}
