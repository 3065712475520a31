/*
 * Turns a child instance into a DBObjectInstance, adding no state or behaviour of its own.
 */
package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;

public abstract class AbstractNodeInstance extends AbstractChildInstance implements DBObjectInstance
{

    protected AbstractNodeInstance(ObjectFactory factory)
    {
        super(factory);
    }
}
