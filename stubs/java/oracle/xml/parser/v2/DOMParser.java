// Stand-in for Oracle XDK's DOMParser: parses XML (with the JDK's parser) into an XMLDocument.
package oracle.xml.parser.v2;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Parses namespace-aware, keeping CDATA sections and comments. Unless
 * whitespace is preserved (it is by default), text nodes holding only
 * whitespace are dropped.
 */
public class DOMParser
{
  private boolean m_preserveWhitespace = true;
  private XMLDocument m_document;

  public DOMParser()
  {
  }

  public void setPreserveWhitespace(boolean preserve)
  {
    m_preserveWhitespace = preserve;
  }

  public void parse(InputStream in) throws XMLParseException, SAXException, IOException
  {
    parse(new InputSource(in));
  }

  public void parse(URL url) throws XMLParseException, SAXException, IOException
  {
    InputSource source = new InputSource(url.toExternalForm());
    InputStream in = url.openStream();
    try
    {
      source.setByteStream(in);
      parse(source);
    }
    finally
    {
      in.close();
    }
  }

  private void parse(InputSource source) throws XMLParseException, SAXException, IOException
  {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    DocumentBuilder builder;
    try
    {
      builder = factory.newDocumentBuilder();
    }
    catch (ParserConfigurationException e)
    {
      throw new SAXException(e);
    }
    // errors come back as exceptions, not printed to stderr
    builder.setErrorHandler(new ErrorHandler()
    {
      public void warning(SAXParseException e)
      {
      }

      public void error(SAXParseException e)
      {
      }

      public void fatalError(SAXParseException e) throws SAXException
      {
        throw e;
      }
    });
    Document doc;
    try
    {
      doc = builder.parse(source);
    }
    catch (SAXParseException e)
    {
      throw new XMLParseException(e);
    }
    if (!m_preserveWhitespace)
    {
      dropWhitespace(doc);
    }
    m_document = (XMLDocument)XMLNode.wrap(doc);
  }

  private static void dropWhitespace(Node node)
  {
    Node child = node.getFirstChild();
    while (child != null)
    {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().length() == 0)
      {
        node.removeChild(child);
      }
      else
      {
        dropWhitespace(child);
      }
      child = next;
    }
  }

  /**
   * @return the document of the last parse, or null before one succeeded.
   */
  public XMLDocument getDocument()
  {
    return m_document;
  }
}
