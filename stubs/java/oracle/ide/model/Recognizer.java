// Stand-in for the Oracle IDE's Recognizer: works out the node class of a URL (file extensions, registered recognizers).
package oracle.ide.model;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.ide.net.URLFileSystem;

public class Recognizer
{
  private static final Map<String, Class> s_extensions = new HashMap<String, Class>();
  private static final Map<Class, Class> s_conversions = new HashMap<Class, Class>();
  private static final List<Recognizer> s_lowPriority = new ArrayList<Recognizer>();

  public Recognizer()
  {
  }

  /** Files ending with the extension (".pls") become nodes of the class. */
  public static synchronized void mapExtensionToClass(String extension, Class nodeClass)
  {
    s_extensions.put(extension.toLowerCase(), nodeClass);
  }

  /** Records that a node of one class may be turned into a node of the other. */
  public static synchronized void registerConversion(Class from, Class to)
  {
    s_conversions.put(from, to);
  }

  /** Asked when no file extension matches. */
  public static synchronized void registerLowPriorityRecognizer(Recognizer recognizer)
  {
    s_lowPriority.add(recognizer);
  }

  /** The node class for the URL by its file extension, or null. */
  public Class recognize(URL url)
  {
    String name = URLFileSystem.getFileName(url).toLowerCase();
    int dot = name.lastIndexOf('.');
    if (dot < 0)
    {
      return null;
    }
    synchronized (Recognizer.class)
    {
      return s_extensions.get(name.substring(dot));
    }
  }

  /** Makes the node of the class for the URL. */
  public Node create(URL url, Class nodeClass) throws IllegalAccessException, InstantiationException
  {
    Node node = (Node) nodeClass.newInstance();
    node.setURL(url);
    return node;
  }

  /** The recognizer that knows the URL: the extension table first, then the low-priority recognizers; null if none. */
  static Object[] findRecognizer(URL url)
  {
    Recognizer byExtension = new Recognizer();
    Class c = byExtension.recognize(url);
    if (c != null)
    {
      return new Object[] { byExtension, c };
    }
    List<Recognizer> low;
    synchronized (Recognizer.class)
    {
      low = new ArrayList<Recognizer>(s_lowPriority);
    }
    for (Recognizer r : low)
    {
      c = r.recognize(url);
      if (c != null)
      {
        return new Object[] { r, c };
      }
    }
    return null;
  }
}
