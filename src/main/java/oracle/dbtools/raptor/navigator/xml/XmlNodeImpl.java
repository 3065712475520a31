/*
 * Describes a navigator node type from its XML element: the class names of its node, item and
 * instance implementations, an icon resource key and a list of child type definitions. Each class
 * is loaded by name on first request and cached. Loading the node class also registers it with
 * BaseNavigatorManager under the type id. Child type lookups search the list by id, and child
 * provider classes come from the matching XmlChildImpl.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.BaseNavigatorManager;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseChild;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.javatools.util.ModelUtil;
import oracle.xml.parser.v2.XMLNode;

public class XmlNodeImpl implements XmlDBObject, NavigatorXmlElements
{
    private XmlObjectType m_type;
    private XMLNode m_node;
    private String m_iconKey;
    private Icon m_icon;
    private NavigatorDescriptor m_desc;
    /**
     * Child types in document order, filled once in the constructor.
     */
    private List<XmlChildImpl> m_childTypes = new ArrayList<XmlChildImpl>();
    private String m_nodeClassName;
    private Class m_nodeClass;
    private String m_implClassName;
    private Class m_implClass;
    private String m_instClassName;
    private Class m_instClass;

    /**
     * Creates a new instance.
     *
     */
    public XmlNodeImpl(XmlObjectType type, NavigatorDescriptor desc, XMLNode node)
    {
        m_type = type;
        m_node = node;
        m_desc = desc;
        m_nodeClassName =
            XmlNavigatorUtils.getAttributeValue("", "nodeClass", node);
        m_implClassName =
            XmlNavigatorUtils.getAttributeValue("", "itemClass", node);
        m_instClassName =
            XmlNavigatorUtils.getAttributeValue("", "instanceClass", node);
        m_iconKey =
            XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", node);
        XMLNode[] children =
            XmlNavigatorUtils.getElements("childType", node);
        // getElements returns null when the path cannot be evaluated, in which case the loop is
        // skipped.
        if (children != null)
        {
            for (XMLNode child : children)
            {
                String childTypeName =
                    XmlNavigatorUtils.getAttributeValue("", "id", child);
                // childType elements without an id attribute are skipped.
                if (childTypeName != null)
                {
                    m_childTypes.add(new XmlChildImpl(childTypeName, desc, type.getType(), child));
                }
            }
        }
    }

    public Icon getIcon()
    {
        if (m_icon == null && m_iconKey != null)
        {
            m_icon =
                XmlNavigatorUtils.getIcon(m_desc.getString(m_iconKey));
        }
        return m_icon;
    }

    /**
     * Returns the ids in the order in which the childType elements appear in the XML.
     */
    public String[] getChildTypes()
    {
        String[] childTypes = new String[m_childTypes.size()];
        int count = 0;
        for (XmlChildImpl xmlChild : m_childTypes)
        {
            childTypes[count++] = xmlChild.getChildType();
        }
        return childTypes;
    }

    public DatabaseChild getChildType(String type)
    {
        return getChildTypeImpl(type);
    }

    private XmlChildImpl getChildTypeImpl(String type)
    {
        for (XmlChildImpl child : m_childTypes)
        {
            // Linear search; if ids repeat, the first matching childType wins.
            if (ModelUtil.areEqual(type, child.getChildType()))
            {
                return child;
            }
        }
        return null;
    }

    public String getType()
    {
        return m_type.getType();
    }

    public Class getImplementationClass()
    {
        // Loads nodeClass once. Registration with BaseNavigatorManager happens only on the first
        // successful load, because later calls return the cached class. If the class is missing,
        // null is returned and loading is tried again on the next call.
        if (m_nodeClass == null && m_nodeClassName != null)
        {
            try
            {
                m_nodeClass = Class.forName(m_nodeClassName);
                assert (DatabaseNode.class.isAssignableFrom(m_nodeClass));
                BaseNavigatorManager.registerObjectNodeClass(m_type.getType(),
                                                             m_nodeClass);
            }
            catch (ClassNotFoundException e)
            {
                // @TODO   How could this happen?
            }
        }
        return m_nodeClass;
    }

    Class getDBObjectImplementationClass()
    {
        // The same lazy load for itemClass, which is expected to implement DatabaseObject when
        // assertions are enabled.
        if (m_implClass == null && m_implClassName != null)
        {
            try
            {
                m_implClass = Class.forName(m_implClassName);
                assert (DatabaseObject.class.isAssignableFrom(m_implClass));
            }
            catch (ClassNotFoundException e)
            {
                // @TODO   How could this happen?
            }
        }
        return m_implClass;
    }

    public Class getDBObjectInstanceClass()
    {
        // The same lazy load for instanceClass, which is expected to implement DBObjectInstance.
        if (m_instClass == null && m_instClassName != null)
        {
            try
            {
                m_instClass = Class.forName(m_instClassName);
                assert (DBObjectInstance.class.isAssignableFrom(m_instClass));
            }
            catch (ClassNotFoundException e)
            {
                // @TODO   How could this happen?
            }
        }
        return m_instClass;
    }

    public Class getChildProvider(String childType)
    {
        XmlChildImpl child = getChildTypeImpl(childType);
        // Unknown child types yield null instead of a provider class.
        return child != null ? child.getProviderImpl() : null;
    }
}
