/*
 * Parses a small navigator XML with whitespace dropped, then checks the XmlNavigatorUtils path
 * lookups: elements come back in document order, an empty or null child path reads the attribute
 * from the node itself, a named child path reads it from that child element, and a missing child
 * yields null.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.io.ByteArrayInputStream;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLNode;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The navigator reads its XML descriptors with XPath through the XDK
 * stand-in (DOMParser, XMLNode.selectNodes/selectSingleNode).
 */
public class XmlNavigatorUtilsTest
{
  /**
   * The second connection has no icon child, which the null assertion on its RSKEY depends on.
   */
  private static final String XML =
    "<navigator>\n" +
    "  <connection id=\"Oracle\" supportsCatalog=\"false\">\n" +
    "    <icon RSKEY=\"db.png\"/>\n" +
    "  </connection>\n" +
    "  <connection id=\"MySQL\" supportsCatalog=\"true\"/>\n" +
    "</navigator>";

  @Test
  public void readsElementsAndAttributesByPath() throws Exception
  {
    DOMParser parser = new DOMParser();
    parser.setPreserveWhitespace(false);
    parser.parse(new ByteArrayInputStream(XML.getBytes("UTF-8")));
    XMLDocument doc = parser.getDocument();

    // The absolute path is resolved from the document root and finds both connection elements,
    // with Oracle first.
    XMLNode[] conns = XmlNavigatorUtils.getElements("/navigator/connection", doc);
    assertEquals(2, conns.length);
    assertEquals("Oracle", XmlNavigatorUtils.getAttributeValue("", "id", conns[0]));
    assertEquals("db.png", XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", conns[0]));
    // A null child path behaves the same as the empty one above.
    assertEquals("true", XmlNavigatorUtils.getAttributeValue(null, "supportsCatalog", conns[1]));
    assertNull(XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", conns[1]));
    // whitespace between elements is dropped: the icon is the first child
    assertEquals("icon", XmlNavigatorUtils.getSingleElement("navigator/connection[@id='Oracle']", doc).getFirstChild().getNodeName());
  }
}
