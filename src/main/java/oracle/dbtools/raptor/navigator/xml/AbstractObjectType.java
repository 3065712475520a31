/*
 * Object type descriptor that forwards every query to an XmlObjectType delegate. Until one is set
 * it reports no folders and null for the node, the types and the navigator descriptor.
 */
package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;

public abstract class AbstractObjectType implements ObjectType
{    
    private XmlObjectType m_delegate;
    
    protected AbstractObjectType()
    {
    }
    
    /**
     * Package-private, so only this package attaches the delegate. Passing null restores the empty
     * defaults.
     */
    void setDelegate(XmlObjectType o)
    {
        m_delegate = o;
    }
    
    protected ObjectType getDelegate()
    {
        return m_delegate;
    }
    
    protected NavigatorDescriptor getNavigatorDescriptor()
    {
        return m_delegate != null ? m_delegate.getNavigatorDescriptor() : null;
    }

    public DatabaseFolder[] getFolders()
    {
        return m_delegate != null ? m_delegate.getFolders() : new DatabaseFolder[0];
    }
    
    public DatabaseObject getNode()
    {
        return m_delegate != null ? m_delegate.getNode() : null;
    }
    
    public String getDBType()
    {
        return m_delegate != null ? m_delegate.getDBType() : null;
    }
    
    public String getType()
    {
        return m_delegate != null ? m_delegate.getType() : null;
    }
}
