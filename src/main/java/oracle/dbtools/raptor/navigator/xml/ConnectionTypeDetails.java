/*
 * Settings for one connection type, read from XML attributes by init and exposed through getters.
 * Subclasses can override fixed defaults such as fetch size, autocommit, weight, filter details
 * and NLS provider. The static getTypeDetails finds the settings for a named connection through
 * its object factory.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.Connection;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.filter.FilterDetails;
import oracle.dbtools.raptor.nls.DefaultNLSProvider;
import oracle.xml.parser.v2.XMLNode;

public class ConnectionTypeDetails
{
    /**
     * Weight returned by types that give no ordering.
     */
    public static final float UNORDERED = 100.0f;

    private String m_type;
    private boolean m_otherSchemasSupported;
    private boolean m_showAllSchemasAtTopLevel;
    private boolean m_supportsCatalogs;
    private String m_providerClass;
    private String m_panelClass;
    private boolean m_rowid;
    private String m_iconKey;
    private Icon m_icon;
    private NavigatorDescriptor m_desc;
    private String m_panelLabel;
    
    /**
     * Protected, so instances come from ConnectionType's fallback or from subclasses loaded by
     * class name.
     */
    protected ConnectionTypeDetails()
    {        
    }

    /**
     * Called by ConnectionType before any getter is used; until then every field is null or false.
     * Flags go through Boolean.parseBoolean, so a missing attribute or any value other than "true"
     * (ignoring case) gives false.
     */
    void init(XMLNode n, NavigatorDescriptor desc)
    {
        m_desc = desc;
        
        m_type = XmlNavigatorUtils.getAttributeValue("", "id", n);
        m_otherSchemasSupported =
                Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("",
                                                                "supportsOtherSchemas",
                                                                n));
        m_showAllSchemasAtTopLevel = 
            Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("",
                                                            "showAllSchemas",
                                                            n));
        m_supportsCatalogs =
               Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", "supportsCatalog",
                                                              n));
        m_providerClass =
                XmlNavigatorUtils.getAttributeValue("", "providerClass", n);
        
        m_rowid =
                Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("",
                                                                "supportsRowId",
                                                                n));
        m_iconKey =
                XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", n);
        m_panelClass =
                XmlNavigatorUtils.getAttributeValue("", "connectionPanelClass", n);
        m_panelLabel =
                XmlNavigatorUtils.getAttributeValue("", "connectionTabName", n);        
    }

    public String getType()
    {
        return m_type;
    }

    public boolean isOtherSchemasSupported()
    {
        return m_otherSchemasSupported;
    }

    public String getProviderClass()
    {
        return m_providerClass;
    }

    public boolean isShowAllSchemasAtTopLevel()
    {
        return m_showAllSchemasAtTopLevel;
    }

    public boolean isSupportsCatalog()
    {
        return m_supportsCatalogs;
    }

    public boolean isRowIdSupported()
    {
        return m_rowid;
    }

    public Icon getIcon()
    {
        // Resolved lazily and cached. The key is looked up as a string in the navigator
        // descriptor, and that string is turned into an Icon. A null result is not cached, so the
        // lookup repeats on the next call.
        if (m_icon == null && m_iconKey != null)
        {
            m_icon = XmlNavigatorUtils.getIcon(m_desc.getString(m_iconKey));
        }
        return m_icon;
    }
    
    public String getConnectionPanel()
    {
        return m_panelClass;
    }
    
    public String getConnectionPanelLabel()
    {
        return m_panelLabel;
    }
    
    public Integer getPreferredFetchSize()
    {
        // Null means no preferred fetch size.
        return null;
    }

    public boolean isSupportsAutocommit()
    {
        return false;
    }
    
    public boolean isOracle()
    {
        return false;
    }

    public float getWeight()
    {
        return UNORDERED;
    }

    public FilterDetails getFilterDetails()
    {
        // A new empty FilterDetails on every call. promptForFilter passes it to the filter dialog.
        return new FilterDetails();
    }
    
    public Class getNLSProvider()
    {
        // Returns a class, not an instance.
        return DefaultNLSProvider.class;
    }
    
    public static ConnectionTypeDetails getTypeDetails(String connName, Connection conn)
    {
        // Null when no factory exists for this name and connection. Otherwise it is the details
        // object the connection type built when it was constructed.
        ConnectionTypeDetails ct = null;
        ObjectFactory of = ObjectFactory.getFactory(connName, conn);
        if(of != null)
        {
            ConnectionType type = of.getConnectionTypeDescriptor();
            ct = type.getImpl();
        }
        return ct;
    }
}
