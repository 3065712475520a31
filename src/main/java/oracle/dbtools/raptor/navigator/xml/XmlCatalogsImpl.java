/*
 * Describes the catalogs level of the navigator by building an XmlObjectType of type CATALOGS
 * beneath the given parent type. The first folder of that type supplies the icon, label and
 * queries. The type's XML node is wrapped as the single catalog that getDBSchema returns.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.Catalog;
import oracle.dbtools.raptor.navigator.model.Catalogs;
import oracle.xml.parser.v2.XMLNode;

class XmlCatalogsImpl implements Catalogs, NavigatorXmlElements
{
    static final String CATALOGS_TYPE = "CATALOGS";
    private NavigatorDescriptor m_desc;
    private XMLNode m_node;
    private XmlFolderImpl m_folder;
    private XmlCatalogImpl m_catalog;

    /**
     * Creates a new instance.
     *
     */
    XmlCatalogsImpl(String parentType,
                    NavigatorDescriptor desc, XMLNode node)
    {
        m_node = node;
        m_desc = desc;
        XmlObjectType type =
          new XmlObjectType(parentType, CATALOGS_TYPE,
                            desc, node);
        // Expects the CATALOGS type to define at least one folder; only the first one is used, and
        // an empty folder array makes this index fail.
        m_folder = (XmlFolderImpl)type.getFolders()[0];
        m_catalog = new XmlCatalogImpl(type.getNode());
    }

    public Icon getIcon()
    {
        return m_folder.getIcon();
    }

    public Catalog getDBSchema()
    {
        return m_catalog;
    }

    ObjectQueries getQueries()
    {
        return m_folder.getQueries();
    }

    public String getType()
    {
        return CATALOGS_TYPE;
    }

    public String getLabel()
    {
        return m_folder.getLabel();
    }

    public Class getImplementationClass()
    {
        return null;
    }
}
