// Stand-in for the Oracle IDE's bean-to-XML marshaller: writes and reads a JavaBean as an XML file (JavaBeans XML format).
package oracle.ide.marshal.xml;

import java.beans.ExceptionListener;
import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import oracle.ide.net.URLFileSystem;

public class Object2Dom
{
  private String _namespaceURI;

  public static Object2Dom newInstance()
  {
    return new Object2Dom();
  }

  public void setNamespaceURI(String uri)
  {
    _namespaceURI = uri;
  }

  public String getNamespaceURI()
  {
    return _namespaceURI;
  }

  /** Writes the bean to the URL. */
  public void toDocument(Object bean, String rootTag, URL url) throws Object2DomException
  {
    final Exception[] failure = new Exception[1];
    try
    {
      OutputStream out = URLFileSystem.openOutputStream(url);
      // The stub writes the bean in the JavaBeans XML encoding, so rootTag shows up only in error
      // messages and the namespace URI set on this object is never written, whereas the IDE's
      // marshaller puts the bean under a root element named by rootTag.
      XMLEncoder e = new XMLEncoder(out);
      e.setExceptionListener(new ExceptionListener()
      {
        public void exceptionThrown(Exception ex)
        {
          failure[0] = ex;
        }
      });
      try
      {
        e.writeObject(bean);
      }
      finally
      {
        e.close();
      }
    }
    catch (IOException ex)
    {
      throw new Object2DomException("Cannot write " + rootTag + " to " + url, ex);
    }
    if (failure[0] != null)
    {
      throw new Object2DomException("Cannot write " + rootTag + " to " + url, failure[0]);
    }
  }

  /** Reads the bean written to the URL. */
  public Object toObject(URL url) throws FileNotFoundException, Object2DomException
  {
    if (!URLFileSystem.exists(url))
    {
      throw new FileNotFoundException(String.valueOf(url));
    }
    try
    {
      InputStream in = URLFileSystem.openInputStream(url);
      XMLDecoder d = new XMLDecoder(in);
      try
      {
        return d.readObject();
      }
      finally
      {
        d.close();
      }
    }
    catch (IOException e)
    {
      throw new Object2DomException("Cannot read " + url, e);
    }
    catch (RuntimeException e)
    {
      throw new Object2DomException("Cannot read " + url, e);
    }
  }
}
