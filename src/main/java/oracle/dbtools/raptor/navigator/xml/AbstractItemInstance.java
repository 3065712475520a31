/*
 * Base state for navigator item instances: a property map, a descriptor and the owning object
 * factory. It adds equality over those three and locking of the factory's connection through the
 * shared Connections registry.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.utils.Connections;
import oracle.javatools.util.ModelUtil;

public class AbstractItemInstance
{
    private Map<String,Object> m_props;
    private DatabaseItem m_desc;
    private ObjectFactory m_factory;

    protected AbstractItemInstance(ObjectFactory factory)
    {
        m_props = new HashMap<String, Object>();
        m_factory = factory;
    }

    protected void setDescriptor(DatabaseItem desc)
    {
        m_desc = desc;
    }

    public DatabaseItem getDescriptor()
    {
        return m_desc;
    }

    public ObjectFactory getObjectFactory()
    {
        return m_factory;
    }

    public Object getProperty(String key)
    {
        return m_props.get(key);
    }

    public void setProperty(String key, Object value)
    {
        m_props.put(key, value);
    }

    public Set<String> getPropertyKeys()
    {
        // The key set is a view of the live map, so properties set after this call show up in it.
        return m_props.keySet();
    }
    
    protected boolean equalsImpl(AbstractItemInstance obj)
    {
        // Descriptor and factory are compared by identity, properties by value. Two instances with
        // equal properties under different factories are therefore unequal.
        return    this.m_desc == obj.m_desc
               && this.m_factory == obj.m_factory
               && ModelUtil.areEqual(this.m_props, obj.m_props);
    }
    
    protected void lockConnection(String error) throws AbortException
    {
        // A failed lock becomes an AbortException carrying the caller's message. unlockConnection
        // releases the lock through the same registry and connection.
        if (!Connections.getInstance().lock(m_factory.getConnection()))
        {
            throw new AbortException(error);
        }
    }
    
    protected void unlockConnection()
    {
        Connections.getInstance().unlock(m_factory.getConnection());
    }
}
