/*
 * Represents a catalog as a folder node. The URL passed to the constructor or to setURL is parsed
 * into a cached connection name and catalog. The icon, all other properties and every property
 * write go to the DBCatalogInstance given by the caller.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultFolder;

public class CatalogFolder extends DefaultFolder implements DatabaseElement
{

    private String        m_cName;
    private String        m_catalog;
    private URL           m_url;
    private DBCatalogInstance m_inst;

    public CatalogFolder( URL url, DBCatalogInstance inst )
    {
        setURL(url);
        m_inst = inst;
    }
    
    
    public DBCatalogInstance getCatalogInstance()
    {
        return m_inst;
    }


	public String getShortLabel()
	{
        return m_catalog;
	}


    /**
     * Writes reach only the catalog instance, so the cached catalog and connection name change
     * only through setURL.
     */
    public void setProperty( String key, Object value )
    {
        m_inst.setProperty(key, value);
    }

    /**
     * CATALOG and ConnectionName are answered from the URL-derived fields. Any other key,
     * including one the instance also stores, is read from the instance.
     */
    public Object getProperty( String key )
    {
        Object obj = null;
        if( CATALOG_KEY.equals(key) ) {
            obj = m_catalog;
        }
        else if( CONNECTION_NAME_KEY.equals(key) ) {
            obj = m_cName;
        }
        else {
            obj = m_inst.getProperty(key);
        }
        return obj;
    }
    
    public URL getURL()
    {
        return m_url;
    }

    public void setURL( URL url )
    {
        m_cName = DBURLFormatHelper.getConnectionName(url);
        m_catalog = DBURLFormatHelper.getCatalog(url);
        m_url = url;
    }

    public Icon getIcon()
    {
        return m_inst.getDescriptor().getIcon();
    }


}
