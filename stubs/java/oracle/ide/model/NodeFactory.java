// Stand-in for the Oracle IDE's NodeFactory: one node per URL, made by the recognizer that knows the URL.
package oracle.ide.model;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public final class NodeFactory
{
  private static final Map<URL, Node> s_nodes = new HashMap<URL, Node>();

  private NodeFactory()
  {
  }

  /** The node made earlier for the URL, or null. */
  public static synchronized Node find(URL url)
  {
    return url != null ? s_nodes.get(url) : null;
  }

  /** The node of the URL; a new one is made by the recognizer of the URL (a plain TextNode if none knows it). */
  public static synchronized Node findOrCreate(URL url) throws IllegalAccessException, InstantiationException
  {
    Node node = find(url);
    if (node == null)
    {
      Object[] rc = Recognizer.findRecognizer(url);
      Recognizer recognizer = rc != null ? (Recognizer) rc[0] : new Recognizer();
      Class nodeClass = rc != null ? (Class) rc[1] : TextNode.class;
      node = recognizer.create(url, nodeClass);
      s_nodes.put(url, node);
    }
    return node;
  }

  /** The node of the URL; a new one is of the given class. */
  public static synchronized Node findOrCreate(Class nodeClass, URL url) throws IllegalAccessException, InstantiationException
  {
    Node node = find(url);
    if (node == null)
    {
      node = new Recognizer().create(url, nodeClass);
      s_nodes.put(url, node);
    }
    return node;
  }
}
