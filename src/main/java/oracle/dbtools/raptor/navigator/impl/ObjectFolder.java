/*
 * A folder node for one object type under a connection, identified by its URL. setURL caches the
 * connection name and base type. The label, icon and remaining properties come from the
 * DBFolderInstance that DatabaseNavigatorElementFactory.getTypeFolder attaches. Observer calls go
 * to an IdeSubject created together with the folder.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.text.MessageFormat;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseContainer;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.DefaultFolder;
import oracle.ide.model.IdeSubject;
import oracle.ide.model.Locatable;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;

/**
 * Folder implementation used to partition different database object types.
 * 
 */
public class ObjectFolder extends DefaultFolder implements Subject, Locatable, DatabaseElement
{

    private String     m_cName;
    private String     m_objType;
    private URL        m_url;
    /**
     * Created with the folder, so attach, detach and notifyObservers can delegate without a null
     * check.
     */
    private Subject    m_subjectProxy = new IdeSubject();

    private DBFolderInstance m_folder;

    public ObjectFolder( URL url )
    {
        setURL(url);
    }
    
    /**
     * Package-private, and set by DatabaseNavigatorElementFactory.getTypeFolder. The label, icon
     * and delegated properties read this instance, so it must be set before they are used.
     */
    void setFolderInstance( DBFolderInstance folder )
    {
        m_folder = folder;
    }

    public String getShortLabel()
    {
        return getShortLabel(m_folder);
    }
    
    
    /**
     * Works for any DBContainerInstance whose descriptor is a DatabaseContainer. For example, a
     * descriptor labelled "Tables" on a filtered instance gives "Tables (Filtered)".
     */
    public static String getShortLabel(DBContainerInstance cin)
    {
        DatabaseContainer desc = (DatabaseContainer)cin.getDescriptor();
        String label = desc.getLabel();
        //test if node is filtered
        if (cin.isFiltered()) {
          label = MessageFormat.format("{0} (Filtered)", label);              
        }
        return label;
    }

    public Icon getIcon()
    {
        return m_folder.getDescriptor().getIcon();
    }


    public String getConnectionName()
    {
        return m_cName;
    }
    
    public DBFolderInstance getFolderInstance()
    {
        return m_folder;
    }

    public void setProperty( String key, Object value )
    {
        m_folder.setProperty(key, value);
    }

    /**
     * TYPE and ConnectionName are answered from the URL, so writes through setProperty, which go
     * to the folder instance, never change those two answers.
     */
    public Object getProperty( String key )
    {
        Object obj = null;
        if( TYPE_KEY.equals(key) ) {
            obj = m_objType;
        }
        else if( CONNECTION_NAME_KEY.equals(key) ) {
            obj = m_cName;
        }
        else {
            obj = m_folder.getProperty(key);
        }
        return obj;
    }

    // delegate attach,detach and notify*
    public void attach( Observer observer )
    {
        m_subjectProxy.attach(observer);
    }

    public void detach( Observer observer )
    {
        m_subjectProxy.detach(observer);
    }

    public void notifyObservers( Object subject, UpdateMessage message )
    {
        m_subjectProxy.notifyObservers(subject, message);
    }


    public URL getURL()
    {
        return m_url;
    }


    public String getObjectType()
    {
        return m_objType;
    }


    public void setURL( URL url )
    {
        this.m_url = url;
        this.m_cName = DBURLFormatHelper.getConnectionName(url);
        this.m_objType = DBURLFormatHelper.getBaseType(url);
    }


}
