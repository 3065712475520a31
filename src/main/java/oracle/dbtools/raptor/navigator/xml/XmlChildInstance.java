/*
 * Binds an XmlChildImpl descriptor to a child instance created through the factory.
 */
package oracle.dbtools.raptor.navigator.xml;

class XmlChildInstance extends AbstractChildInstance
{
    /**
     * Creates a new instance.
     *
     */
    XmlChildInstance(XmlObjectFactory factory, XmlChildImpl impl)
    {
        super(factory);
        setDescriptor(impl);
    }
}
