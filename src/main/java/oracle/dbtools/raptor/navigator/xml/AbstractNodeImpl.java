/*
 * Node descriptor that forwards child-type queries to its delegate, cast to DatabaseObject.
 * Without a delegate it reports no child types and no child descriptor. The instance class comes
 * from the delegate only when it is an XmlNodeImpl, and the implementation class is always null.
 */
package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;

public abstract class AbstractNodeImpl extends AbstractItemImpl 
                                       implements XmlDBObject
{
    public String[] getChildTypes()
    {
        // The delegate given to setItemDelegate must be a DatabaseObject, or this cast throws.
        DatabaseObject obj = (DatabaseObject)getDelegate();
        return obj != null ? obj.getChildTypes() : new String[0];
    }
    
    public DatabaseItem getChildType(String type)
    {
        DatabaseObject obj = (DatabaseObject)getDelegate();
        return obj != null ? obj.getChildType(type) : null;
    }

    public Class getImplementationClass()
    {
        return null;
    }
    
    public Class getDBObjectInstanceClass()
    {
        DatabaseObject obj = (DatabaseObject)getDelegate();
        return obj instanceof XmlNodeImpl ? ((XmlNodeImpl)obj).getDBObjectInstanceClass() : null;
    }
}
