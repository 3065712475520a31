package oracle.dbtools.raptor.navigator.xml;

import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.XMLNode;
import oracle.xml.parser.v2.XSLException;

import org.w3c.dom.NodeList;

/**
 * Static helpers for reading navigator XML and loading icons. XPath evaluation errors are
 * swallowed and reported as null.
 */
public final class XmlNavigatorUtils
{
    private XmlNavigatorUtils()
    {
    }

    /**
     * Returns an attribute value of a node.
     *
     * @param path null or a "/" delimited relative path to the attribute
     * @param attrName the name of the attribute
     * @param node the node from which to retrieve the value
     * @return the value or null if none was found
     */
    public static String getAttributeValue(String path, String attrName,
                                           XMLNode node)
    {
        String value = null;
        try
        {
            String nodePath;
            // Builds a relative XPath. For example, path "icon" with attribute "RSKEY" gives
            // "icon/@RSKEY". A null or empty path gives "@RSKEY" on the node itself.
            if (ModelUtil.hasLength(path))
            {
                nodePath = path;
                if (!nodePath.endsWith("/"))
                {
                    nodePath += "/";
                }
            }
            else
            {
                nodePath = "";
            }
            XMLNode attrValue =
                (XMLNode)node.selectSingleNode(nodePath + "@" + attrName);
            if (attrValue != null)
            {
                value = attrValue.getText();
            }
        }
        catch (XSLException xe)
        {
        }
        return value;
    }

    /**
     * Returns an element of node.
     *
     * @param path a "/" delimited relative path to the element
     * @param node the node from which to retrieve the element
     * @return the element or null if none was found
     */
    public static XMLNode getSingleElement(String path,
                                           XMLNode node)
    {
        XMLNode value = null;
        try
        {
            value = (XMLNode)node.selectSingleNode(path);
        }
        catch (XSLException xe)
        {
        }
        return value;
    }

    /**
     * Returns the elements of a node at a specified relative location.
     *
     * @param path a "/" delimited relative path to the elements
     * @param node the node from which to retrieve the elements
     * @return the elements, or null if the path could not be evaluated
     */
    public static XMLNode[] getElements(String path,
                                        XMLNode node)
    {
        XMLNode[] values = null;
        try
        {
            NodeList children = node.selectNodes(path);
            // Returns an empty array when nothing matches. Null is returned only when the path
            // cannot be evaluated.
            values = new XMLNode[children.getLength()];
            for (int i = 0; i < values.length; ++i)
            {
                values[i] = (XMLNode)children.item(i);
            }
        }
        catch (XSLException xe)
        {
        }
        return values;
    }

    /**
     * Only icons that were found are cached. A missing resource is looked up again on every call.
     */
    private static Map<String, Icon> s_iconCache = new HashMap<String, Icon>();

    /**
     * Returns the icon denoted by an XML reference
     *
     * @param reference Path to icon resource
     * @return Icon or null if no icon exists
     */
    public static Icon getIcon(String reference)
    {
        Icon icon = s_iconCache.get(reference);
        if (icon == null)
        {
            // The reference is resolved against this class, so a path without a leading slash is
            // relative to this package.
            URL url = XmlNavigatorUtils.class.getResource(reference);
            if (url != null)
            {
                icon =
                    new ImageIcon(url);
                s_iconCache.put(reference, icon);
            }
        }
        return icon;
    }
}
