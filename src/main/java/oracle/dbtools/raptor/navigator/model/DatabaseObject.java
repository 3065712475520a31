package oracle.dbtools.raptor.navigator.model;

/**
 * Descriptor for an object node. Its child types are addressed by name tags, and each tag has its
 * own descriptor and provider class.
 */
public interface DatabaseObject extends DatabaseItem {

    /**
     * Return an array containing child types abstracted by this object.
     * @return array of name tags.
     */
    public String[] getChildTypes();

    /**
     * Return a DatabaseItem descriptor for child objects of the provided type.
     * @param type to return descriptors for.
     * @return DatabaseItem descriptor for the provided type.
     */
    public DatabaseItem getChildType(String type);

    /**
     * Return the class providing child objects of the requested type.
     * @param type of child objects.
     * @return provider class
     */
    public Class getChildProvider(String type);
}
