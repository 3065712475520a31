/*
 * Wraps a DBChildInstance as a locatable IDE element whose label comes from the child name in its
 * URL. Property reads and writes go straight to the child instance, and the icon is picked from
 * its MEMBER_TYPE property. A source offset mark is available only when the instance is an
 * AbstractChildInstance. Observer support is created on first attach, so an element that is never
 * attached to has no IdeSubject.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import javax.swing.Icon;

import oracle.dbtools.raptor.images.RaptorImagesArb;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.navigator.xml.AbstractChildInstance;
import oracle.dbtools.raptor.navigator.xml.XmlChildImpl;
import oracle.dbtools.raptor.navigator.xml.XmlNavigatorUtils;
import oracle.ide.model.DefaultElement;
import oracle.ide.model.IdeSubject;
import oracle.ide.model.Locatable;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;
import oracle.javatools.buffer.OffsetMark;
import oracle.javatools.icons.OracleIcons;

public class ChildObjectElement extends DefaultElement implements Locatable, Subject
{

    private URL           m_url;
    private DBChildInstance m_impl;
    /**
     * Stays null until the first attach; detach and notifyObservers do nothing while it is null.
     */
    private IdeSubject    m_proxy;

    private String        m_label;


    public ChildObjectElement( URL url, DBChildInstance obj )
    {
        setURL(url);
        m_impl = obj;
    }


    /**
     * Returns null for any child instance that is not an AbstractChildInstance.
     * DatabaseSourceNode.getNavigationPoint then relies on the CODE_OFFSET property instead.
     */
    public OffsetMark getOffsetMark()
    {
        AbstractChildInstance ci = ( m_impl instanceof AbstractChildInstance ) ? ( ( AbstractChildInstance ) m_impl )
                : null;
        return ( ci == null ) ? null : ci.offsetMark;
    }

    public URL getURL()
    {
        return m_url;
    }


    public void setURL( URL url )
    {
        this.m_url = url;
    }


    /**
     * The label is parsed from the URL on every call, so a setURL takes effect immediately.
     */
    public String getShortLabel()
    {
        URL url = getURL();
        return DBURLFormatHelper.getChildName(url);
    }


    /**
     * MEMBER_TYPE is matched ignoring case. For example, "procedure" and "FUNCTION" both use the
     * descriptor's FUNCTION_NODE_ICON path, while a null or unlisted type falls back to the
     * descriptor's own icon. The TYPE and FUNCTION/PROCEDURE branches cast the descriptor to
     * XmlChildImpl, so they require that class.
     */
    public Icon getIcon()
    {
        Icon icn = null;
        String s = ( String ) m_impl.getProperty(DatabaseElement.MEMBER_TYPE_KEY);
        if( "TYPE".equalsIgnoreCase(s) ) {
            icn = XmlNavigatorUtils.getIcon(( ( XmlChildImpl ) m_impl.getDescriptor() )
                    .getPath("TYPE_NODE_ICON"));
        }
        else if( "DATE".equalsIgnoreCase(s) ) {
            icn = RaptorImagesArb.getIcon(RaptorImagesArb.DATE);
        }
        else if( "STRING".equalsIgnoreCase(s) ) {
            icn = RaptorImagesArb.getIcon(RaptorImagesArb.STRING);
        }
        else if( "EXCEPTION".equalsIgnoreCase(s) ) {
            icn = RaptorImagesArb.getIcon(RaptorImagesArb.EXC);
        }
        else if( "CURSOR".equalsIgnoreCase(s) ) {
            icn = OracleIcons.getIcon("table.png");
        }
        else if( "FUNCTION".equalsIgnoreCase(s) ||
                "PROCEDURE".equalsIgnoreCase(s) ) {
            icn = XmlNavigatorUtils.getIcon(( ( XmlChildImpl ) m_impl.getDescriptor() )
                    .getPath("FUNCTION_NODE_ICON"));
        }
        else {
            icn = m_impl.getDescriptor().getIcon();
        }
        return icn;
    }

    public DBChildInstance getChildInstance()
    {
        return m_impl;
    }

    public Object getProperty( String key )
    {
        DBChildInstance temp = m_impl;
        return temp.getProperty(key);
    }


    public void setProperty( String key, Object val )
    {
        DBChildInstance temp = m_impl;
        temp.setProperty(key, val);
    }
    


    // implements Subject
    public void attach( Observer o )
    {
        if( m_proxy == null ) {
            m_proxy = new IdeSubject();
        }
        m_proxy.attach(o);
    }

    public void detach( Observer observer )
    {
        if( m_proxy != null ) {
            m_proxy.detach(observer);
        }
    }

    public void notifyObservers( Object subject, UpdateMessage message )
    {
        if( m_proxy != null ) {
            m_proxy.notifyObservers(subject, message);
        }
    }


}
