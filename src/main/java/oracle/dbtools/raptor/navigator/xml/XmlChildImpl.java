/*
 * Holds the XML definition of one child type of a navigator node, read from attributes of its
 * childType element: an icon, queries, a node type and an optional provider class. Resource keys
 * are resolved through the NavigatorDescriptor. The icon and the provider class are loaded on
 * first use and then cached in fields.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseChild;
import oracle.dbtools.raptor.navigator.model.FilterChildProvider;
import oracle.xml.parser.v2.XMLNode;

public class XmlChildImpl implements DatabaseChild, NavigatorXmlElements
{
    private String m_iconKey;
    private Icon m_icon;
    private NavigatorDescriptor m_desc;
    private XMLNode m_node;
    private ObjectQueries m_queries;
    private String m_nodeType;
    private String m_type;
    private String m_childType;
    private String m_provImpl;
    private Class m_provImplClass;

    /**
     * Creates a new instance.
     *
     */
    XmlChildImpl(String childType, NavigatorDescriptor desc, String type, XMLNode node)
    {
        m_node = node;
        m_desc = desc;
        m_type = type;
        // Reads the RSKEY attribute of the nested icon element; the empty path used for nodeType
        // and provImplClass reads attributes of this element itself.
        m_iconKey =
            XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", node);
        m_queries = new ObjectQueries(XmlNavigatorUtils.getSingleElement("queries", node));
        m_nodeType = XmlNavigatorUtils.getAttributeValue("", "nodeType", node);
        m_childType = childType;
        m_provImpl = XmlNavigatorUtils.getAttributeValue("", "provImplClass", node);
    }

    public String getPath(String key)
    {
        return m_desc.getString(key);
    }

    public Icon getIcon()
    {
        // A null result is not cached, so a missing icon is looked up again on every call.
        if (m_icon == null && m_iconKey != null)
        {
            m_icon =
                XmlNavigatorUtils.getIcon(getPath(m_iconKey));
        }
        return m_icon;
    }

    ObjectQueries getQueries()
    {
        return m_queries;
    }

    String getNodeType()
    {
        return m_nodeType;
    }

    public String getType()
    {
        return m_type;
    }

    public String getChildType()
    {
        return m_childType;
    }

    public Class getImplementationClass()
    {
        return null;
    }

    Class getProviderImpl()
    {
        // Loads the class named by provImplClass once; if it cannot be found, null is returned and
        // the load is tried again on the next call.
        if (m_provImplClass == null && m_provImpl != null)
        {
            try
            {
                m_provImplClass = Class.forName(m_provImpl);
                assert (FilterChildProvider.class.isAssignableFrom(m_provImplClass));
            }
            catch (ClassNotFoundException e)
            {
                // @TODO   How could this happen?
            }
        }
        return m_provImplClass;
    }
}
