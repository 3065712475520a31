/*
 * Base for navigator item descriptors that forward icon and type to an optional DatabaseItem
 * delegate. Both return null until setItemDelegate supplies one.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseItem;

public abstract class AbstractItemImpl implements DatabaseItem
{
    private DatabaseItem m_delegate;
    
    public void setItemDelegate(DatabaseItem impl)
    {
        m_delegate = impl;
    }
    
    public DatabaseItem getDelegate()
    {
        return m_delegate;
    }
    
    public Icon getIcon()
    {
        return m_delegate != null ?  m_delegate.getIcon() : null;
    }

    public String getType()
    {
        return m_delegate != null ?  m_delegate.getType() : null;
    }
}
