/*
 * Built from a connection-type XML node. It instantiates the class named in the implClass
 * attribute, falling back to a plain ConnectionTypeDetails, and initializes that object from the
 * same node. Every getter here forwards to it.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.xml.parser.v2.XMLNode;

public class ConnectionType
{
    private ConnectionTypeDetails m_impl;

    public ConnectionType(XMLNode typeNode, NavigatorDescriptor desc)
    {
        String className =
            XmlNavigatorUtils.getAttributeValue("", "implClass", typeNode);
        ConnectionTypeDetails impl = null;
        if (className != null)
        {
            try
            {
                // The named class needs an accessible no-argument constructor and must extend
                // ConnectionTypeDetails. Any failure to load, construct or cast is ignored and the
                // default is used.
                Class cls = Class.forName(className);
                impl = (ConnectionTypeDetails)cls.newInstance();
            }
            catch (Exception e)
            {
                // problem instantiating
                // but we can cope without
            }
        }
        if (impl == null)
        {
            impl = new ConnectionTypeDetails();
        }
        // Runs for both the custom and the default object, so a custom class gets the same
        // attribute parsing.
        impl.init(typeNode, desc);
        m_impl = impl;
    }

    public String getType()
    {
        return m_impl.getType();
    }

    public boolean isOtherSchemasSupported()
    {
        return m_impl.isOtherSchemasSupported();
    }

    public String getProviderClass()
    {
        return m_impl.getProviderClass();
    }

    public boolean isShowAllSchemasAtTopLevel()
    {
        return m_impl.isShowAllSchemasAtTopLevel();
    }

    public boolean isSupportsCatalog()
    {
        return m_impl.isSupportsCatalog();
    }

    public boolean isRowIdSupported()
    {
        return m_impl.isRowIdSupported();
    }

    public Icon getIcon()
    {
        return m_impl.getIcon();
    }
    
    public ConnectionTypeDetails getImpl()
    {
        return m_impl;
    }
}
