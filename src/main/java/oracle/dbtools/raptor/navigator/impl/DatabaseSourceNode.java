/*
 * A text node for a database object's source that pairs its URL with a DBObjectInstance. setURL
 * caches the name, connection, type and schema of database URLs, so getProperty answers those keys
 * locally and passes any other key to the instance. Replacing the instance through setNodeInstance
 * fires a structure change and, when the INVALID values differ, refreshes the icon overlays. The
 * node also turns a child element's offset into an editor navigation point and reads its whole
 * text buffer as a string.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;

import oracle.dbtools.raptor.navigator.DatabaseOverlayClient;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.Context;
import oracle.ide.ceditor.OffsetNavigationPoint;
import oracle.ide.explorer.IconOverlayTracker;
import oracle.ide.model.TextNode;
import oracle.ide.model.UpdateMessage;
import oracle.ide.navigation.NavigationPoint;
import oracle.javatools.buffer.OffsetMark;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.util.ModelUtil;

/**
 * Text node that holds the source code of a database object.
 * 
 */
public class DatabaseSourceNode extends TextNode implements DatabaseNode 
{

    /**
     * These four fields are parsed from the URL only when it is a database URL. They stay null
     * before that, and a later non-database URL leaves the earlier values in place.
     */
    protected String m_name;
    protected String m_cName;
    protected String m_type;
    protected String m_schema;
    
    /** Object instance that represents the private model */
    protected DBObjectInstance m_node;
    
    /** Create a new instance of a database source node */
    public DatabaseSourceNode()
    {
    }

    /**
     * Sets the URL and, for database URLs, caches its name, connection, type and schema.
     */
    public void setURL(  URL url )
    {
        super.setURL(url);
        if (DBURLFormatHelper.isDBURL(url)) {
            m_name = DBURLFormatHelper.getName(url);
            m_cName = DBURLFormatHelper.getConnectionName(url);
            m_type = DBURLFormatHelper.getBaseType(url);
            m_schema = DBURLFormatHelper.getSchema(url);
        }
    }
    
    
    /**
     * No event fires on the first assignment, when old is null, or when ModelUtil.areDifferent
     * finds the old and new instances not different.
     */
    public void setNodeInstance(final DBObjectInstance node)
    {
        DBObjectInstance old = m_node;
        m_node = node;
        if (old != null && ModelUtil.areDifferent(old, m_node))
        {
            UpdateMessage.fireStructureChanged(this);
            // in case object has been invalidated...
            if (ModelUtil.areDifferent(old.getProperty(INVALID_KEY), 
                                       m_node.getProperty(INVALID_KEY)))
            {
                //Update the node icon decorator
                IconOverlayTracker tracker = DatabaseOverlayClient.getTracker();
                if (tracker != null) {
                    tracker.validateOverlay(this);
                    tracker.repaintOverlays();
                }
            }
        }
    }
    
    public DBObjectInstance getNodeInstance()
    {
        return m_node;
    }
    

    /**
     * Ignored while no instance is set.
     */
    public void setProperty(String key, Object val)
    {
        if (m_node != null)
        {
            m_node.setProperty(key, val);
        }
    }
    
    public Object getProperty( String key )
    {
        Object obj = null;
        if( NAME_KEY.equals(key) ) {
            obj = m_name;
        }
        else if( SCHEMA_KEY.equals(key) ) {
            obj = m_schema;
        }
        else if( TYPE_KEY.equals(key) ) {
            obj = m_type;
        }
        else if( CONNECTION_NAME_KEY.equals(key) ) {
            obj = m_cName;
        }
        else {
            obj = (m_node == null) ? null :  m_node.getProperty(key);
        }
        return obj;
    }

    /** Returns the connection name for this instance. */
    public String getConnectionName()
    {
        return m_cName;
    }
    
    /**
     * The offset mark, when present, overrides the stored CODE_OFFSET. With neither, null is
     * returned. A missing CODE_LENGTH gives length 0; for example, offset 120 with no length gives
     * a point at 120 of length 0.
     */
    public NavigationPoint getNavigationPoint(ChildObjectElement child)
    {
        OffsetNavigationPoint navigationPoint = null;

        Integer offset = (Integer)child.getProperty(CODE_OFFSET_KEY);
        OffsetMark offsetMark = child.getOffsetMark();
        if (offsetMark != null) {
            offset = offsetMark.getOffset();
        }
        if (offset != null) {
        Integer lengthobj = (Integer)child.getProperty(CODE_LENGTH_KEY);
        navigationPoint =
                new OffsetNavigationPoint(Context.newIdeContext(this), offset,
                                          (lengthobj == null) ? 0 :
                                          lengthobj.intValue());
        navigationPoint.setPreferredEditorType(null);
        }

        return navigationPoint;
    }


    /**
     * Uses the buffer already held by the node when there is one, and otherwise acquires one.
     * Returns null if neither is available; otherwise it copies the buffer from offset 0 to its
     * full length.
     */
    public final String getSource()
    {
        TextBuffer tb = getTextBufferDirectly();
        
        if (tb == null) {
            tb =  acquireTextBuffer(); 
        }
          
        if (tb == null) return null;
        
        char[] buff = tb.getChars(0, tb.getLength());
        return new String(buff);

    }


    /**
     * For database URLs, SHORT_NAME from the instance comes first, then the name parsed from the
     * URL. For other URLs, or when both are null, the TextNode default label is used.
     */
    public String getShortLabel()
    {
        String label = null;
        URL url = getURL();
        if (DBURLFormatHelper.isDBURL(url)) {
            label = (String)getProperty(SHORT_NAME);
            if (label == null) {
                label = m_name;
            }
        }
        return (label != null) ? label :  super.getShortLabel();
    }

}
