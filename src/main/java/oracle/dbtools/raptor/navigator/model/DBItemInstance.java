/*
 * Base node contract: a descriptor, a string-keyed property bag that can be set, read and
 * enumerated, and an object factory.
 */
package oracle.dbtools.raptor.navigator.model;

import java.util.Set;

import oracle.dbtools.raptor.navigator.ObjectFactory;

public interface DBItemInstance {
    DatabaseItem getDescriptor();
    public void setProperty(String key, Object value);
    public Object getProperty(String key);
    public Set<String> getPropertyKeys();
    public ObjectFactory getObjectFactory();
}
