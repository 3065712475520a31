// Stand-in for JDeveloper connection manager's DefaultConnectionStore: connection descriptors kept in an XML file.
package oracle.jdeveloper.cm;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Keeps descriptors in an XML file of this form (the String properties only):
 * <pre>
 * &lt;connections&gt;
 *   &lt;connection name="hr"&gt;
 *     &lt;property name="ConnectionType"&gt;JDBC&lt;/property&gt;
 *     &lt;property name="user"&gt;hr&lt;/property&gt;
 *     ...
 *   &lt;/connection&gt;
 * &lt;/connections&gt;
 * </pre>
 * Passwords are stored as given (RaptorConnectionStore strips them unless
 * SavePassword is true).
 */
public class DefaultConnectionStore implements WritableConnectionStore
{
  private static final Logger LOGGER = Logger.getLogger(DefaultConnectionStore.class.getName());

  private final File m_file;
  private final boolean m_create;

  /**
   * @param fileName the store's file
   * @param create whether a write may create the file (and its folder) when missing
   */
  public DefaultConnectionStore(String fileName, boolean create)
  {
    m_file = new File(fileName);
    m_create = create;
  }

  /**
   * @return the descriptors in the file; an empty list when the file is missing
   *         or can't be read (the reason is logged).
   */
  public List read()
  {
    List<ConnectionDescriptor> result = new ArrayList<ConnectionDescriptor>();
    if (!m_file.isFile())
    {
      return result;
    }
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(m_file);
      NodeList conns = doc.getDocumentElement().getElementsByTagName("connection");
      for (int i = 0; i < conns.getLength(); i++)
      {
        Element conn = (Element)conns.item(i);
        ConnectionDescriptor cd = new ConnectionDescriptor();
        NodeList props = conn.getElementsByTagName("property");
        for (int j = 0; j < props.getLength(); j++)
        {
          Element prop = (Element)props.item(j);
          cd.setProperty(prop.getAttribute("name"), prop.getTextContent());
        }
        cd.setProperty(ConnectionDescriptor.CONNECTION_NAME, conn.getAttribute("name"));
        result.add(cd);
      }
    }
    catch (Exception e)
    {
      LOGGER.log(Level.WARNING, "Could not read connections from " + m_file, e);
    }
    return result;
  }

  public void write(String connName, List connectionDescriptors, boolean overwrite) throws CMException
  {
    if (!m_file.exists() && !m_create)
    {
      throw new CMException("Connection store " + m_file + " does not exist");
    }
    try
    {
      Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
      Element root = doc.createElement("connections");
      doc.appendChild(root);
      if (connectionDescriptors != null)
      {
        for (Iterator it = connectionDescriptors.iterator(); it.hasNext(); )
        {
          ConnectionDescriptor cd = (ConnectionDescriptor)it.next();
          Element conn = doc.createElement("connection");
          conn.setAttribute("name", cd.getConnectionName());
          for (String key : new TreeSet<String>(cd.stringPropertyNames()))
          {
            Element prop = doc.createElement("property");
            prop.setAttribute("name", key);
            prop.setTextContent(cd.getProperty(key));
            conn.appendChild(prop);
          }
          root.appendChild(conn);
        }
      }
      File dir = m_file.getAbsoluteFile().getParentFile();
      if (dir != null && !dir.isDirectory() && !dir.mkdirs())
      {
        throw new IOException("Could not create " + dir);
      }
      Transformer t = TransformerFactory.newInstance().newTransformer();
      t.setOutputProperty(OutputKeys.INDENT, "yes");
      // Write to a temporary file first so a failed write leaves the old store intact.
      File tmp = new File(m_file.getPath() + ".tmp");
      OutputStream out = new FileOutputStream(tmp);
      try
      {
        t.transform(new DOMSource(doc), new StreamResult(out));
      }
      finally
      {
        out.close();
      }
      Files.move(tmp.toPath(), m_file.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
    catch (Exception e)
    {
      throw new CMException(e);
    }
  }
}
