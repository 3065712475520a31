/*
 * Base for navigator child instances that keep their own property map and copy every property
 * write onto an optional XmlNodeInstance delegate. The database connection is taken from the
 * owning object factory.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.Connection;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.javatools.buffer.OffsetMark;

public abstract class AbstractChildInstance extends AbstractItemInstance implements
                                                                        DBChildInstance
{
    public OffsetMark offsetMark;
    
    private XmlNodeInstance m_delegate;

    public AbstractChildInstance(ObjectFactory factory)
    {
        super(factory);
    }
    
    protected Connection getConnection()
    {
        return getObjectFactory().getConnection();
    }

    /**
     * The argument must be an XmlNodeInstance, otherwise the cast throws a ClassCastException.
     */
    void setInstanceDelegate(DBObjectInstance inst)
    {
        m_delegate = (XmlNodeInstance)inst;
    }

    protected DBObjectInstance getInstanceDelegate()
    {
        return m_delegate;
    }
    
    @Override
    public void setProperty(String key, Object value)
    {
        super.setProperty(key, value);
        // Writes made before a delegate is attached reach only the local map and are not copied
        // over when the delegate is set later.
        if(m_delegate != null)
        {
            m_delegate.setProperty(key, value);
        }
    }
}
