/*
 * XPath helpers over Oracle parser nodes, and a builder for a "reports" XML document of folder and
 * report elements. The query methods cast their input to XMLNode and use its selectSingleNode or
 * selectNodes. NewDocument creates the static document and its root, which addFolder, addReport
 * and getDocument all use. So NewDocument must run before the add methods, and calling it again
 * starts a new document that replaces the old one for every caller.
 */
package oracle.dbtools.raptor.utils;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.dbtools.util.Debug;
import oracle.xml.parser.v2.XMLNode;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class XMLHelper {
  private static DocumentBuilderFactory factory = null;
  private static DocumentBuilder builder = null;
  private static Document document = null;
  private static Element root = null;

  public XMLHelper() {
  }

  /**
   * Any exception, including a cast failure for a node that is not an XMLNode, is printed and null
   * is returned.
   */
  public static Node getChildNode(Node node, String str) {
    Node n = null;
    try {
      n = ((XMLNode)node).selectSingleNode(str);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return n;
  }

  /**
   * Never returns null: a null node list or any exception, which is swallowed silently, yields an
   * empty array.
   */
  public static XMLNode[] getChildNodes(Node n, String query) {
    XMLNode[] children = null;
    try {
      NodeList nl = ((XMLNode)n).selectNodes(query);
      if (null != nl) {
        children = new XMLNode[nl.getLength()];
        for (int i = 0; i < children.length; i++) {
          children[i] = (XMLNode)nl.item(i);
        }
      }
    } catch (Exception e) {
    }
    if (null == children) {
      children = new XMLNode[0];
    }
    return children;
  }

  /**
   * Returns null when n is null and "" when the query matches nothing. Otherwise it returns the
   * value of the match's first child, or the match's own value when it has no children, as for an
   * attribute. For example, <name>abc</name> with query "name" gives "abc".
   */
  public static String getNodeValue(Node n, String query) {
    String tmp = null;
    if (null != n) {
      Node node = XMLHelper.getChildNode(n, query);
      if (null == node) {
        tmp = "";
      } else {
        Node val = node.getFirstChild();
        if (val instanceof Text) {
          Text cdata = (Text)val;
          cdata.getTextContent();
        }

        tmp = ((null == val) ? node.getNodeValue() : val.getNodeValue());
      }
    }
    return tmp;
  }

  public static String getAttributeNode(Node n, String name) {
    String ret = null;
    try {
      if (null != n) {
        Node tmp;
        // Accepts the name with or without the leading @, so "type" and "@type" both query
        // "@type".
        tmp = ((XMLNode)n).selectSingleNode((name.startsWith("@") ? name : "@" + name));

        if (null != tmp) {
          ret = tmp.getNodeValue();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  /**
   * Returns the new root, or null when no document builder can be configured.
   */
  public static Element NewDocument() {
    try {
      factory = DocumentBuilderFactory.newInstance();
      factory.setCoalescing(true);
      builder = factory.newDocumentBuilder();
      document = builder.newDocument();
      root = document.createElement("reports");
      document.appendChild(root);
    } catch (ParserConfigurationException ex) {
      Debug.debug(ex.toString());
      return null;
    }
    return root;
  }

  @SuppressWarnings("oracle.jdeveloper.java.nested-assignment")
  public static Element addFolder(Element parent, String name, String des,
                                  String tooltipText) {
    // Builds <folder> with name, description and tooltip children, each trimmed and wrapped in
    // CDATA, so none of the three strings may be null. The folder is returned so further folders
    // and reports can be nested in it.
    Element folder = document.createElement("folder");
    Element tmpname = document.createElement("name");
    tmpname.appendChild(document.createCDATASection(name.trim()));
    folder.appendChild(tmpname);
    Element description = document.createElement("description");
    description.appendChild(document.createCDATASection(des.trim()));
    folder.appendChild(description);
    Element tooltip = document.createElement("tooltip");
    tooltip.appendChild(document.createCDATASection(tooltipText.trim()));
    folder.appendChild(tooltip);
    parent.appendChild(folder);
    return folder;
  }

  @SuppressWarnings("oracle.jdeveloper.java.nested-assignment")
  public static void addReport(Element parent, String name, String des,
                               String tooltipText, String sqlcmd) {
    // Builds <report type="report" enabled="true"> with trimmed CDATA name, description and
    // tooltip, and the trimmed SQL in <query><sql>.
    Element reportXML = document.createElement("report");
    reportXML.setAttribute("type", "report");
    reportXML.setAttribute("enabled", "true");
    Element tmpname = document.createElement("name");
    tmpname.appendChild(document.createCDATASection(name.trim()));
    reportXML.appendChild(tmpname);
    Element description = document.createElement("description");
    description.appendChild(document.createCDATASection(des.trim()));
    reportXML.appendChild(description);
    Element tooltip = document.createElement("tooltip");
    tooltip.appendChild(document.createCDATASection(tooltipText.trim()));
    reportXML.appendChild(tooltip);
    Element query = document.createElement("query");
    reportXML.appendChild(query);
    Element sql = document.createElement("sql");
    sql.appendChild(document.createCDATASection(sqlcmd.trim()));
    query.appendChild(sql);
    parent.appendChild(reportXML);
  }

  public static Document getDocument() {
    return document;
  }
}
