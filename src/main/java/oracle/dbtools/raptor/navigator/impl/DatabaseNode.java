package oracle.dbtools.raptor.navigator.impl;

import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.ide.model.Subject;

/** 
 * Interface for an object node, which is usually a package, type or trigger.
 * 
 */
public interface DatabaseNode extends DatabaseElement, Subject
{

    /**
     * Sets the database instance that is the core of this node.
     * @param nodeInstance The object instance.
     */
    public void setNodeInstance(DBObjectInstance nodeInstance);
    
    /**
     * Returns the associated object instance value.
     * @return The DBObjectInstance value, which is the private
     * core of this node.
     */
    public DBObjectInstance getNodeInstance();
    
    
}
