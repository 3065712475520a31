/*
 * Describes one navigator folder from its XML element: a label and icon given as resource keys,
 * its queries, a schema override, a current-schema-only flag and a relative weight. Label, icon
 * and weight are worked out on first request and cached in fields. The owning XmlObjectType
 * supplies the type id, the base weight and whether synonyms are included.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.xml.parser.v2.XMLNode;

public class XmlFolderImpl implements DatabaseFolder, NavigatorXmlElements
{
    private XmlObjectType m_type;
    private XMLNode m_node;
    private String m_labelKey;
    private String m_label;
    private String m_iconKey;
    private Icon m_icon;
    private ObjectQueries m_queries;
    private boolean m_currentSchemaOnly;
    private NavigatorDescriptor m_desc;
    /**
     * NEGATIVE_INFINITY marks the weight as not yet computed.
     */
    private double m_weight = Double.NEGATIVE_INFINITY;

    /**
     * Creates a new instance.
     *
     */
    public XmlFolderImpl(XmlObjectType type, NavigatorDescriptor desc, XMLNode node)
    {
        m_type = type;
        m_desc = desc;
        m_node = node;
        m_labelKey =
            XmlNavigatorUtils.getAttributeValue("label", "RSKEY", node);
        m_iconKey =
            XmlNavigatorUtils.getAttributeValue("icon", "RSKEY", node);
        m_queries = new ObjectQueries(XmlNavigatorUtils.getSingleElement("queries", node));
        // Boolean.parseBoolean yields false when the attribute is absent or holds anything other
        // than true, ignoring case.
        m_currentSchemaOnly =
                Boolean.parseBoolean(XmlNavigatorUtils.getAttributeValue("", 
                                                                        "currentSchemaOnly", 
                                                                        node));
    }

    public String getLabel()
    {
        if (m_label == null)
        {
            // Without a descriptor or a label key, the type id is used as the label.
            if (m_desc != null && m_labelKey != null)
            {
                m_label = m_desc.getString(m_labelKey);
            }
            else
            {
                m_label = m_type.getType();
            }
        }
        return m_label;
    }

    public Icon getIcon()
    {
        if (m_icon == null  && m_iconKey != null)
        {
            m_icon =
                XmlNavigatorUtils.getIcon(m_desc.getString(m_iconKey));
        }
        return m_icon;
    }

    public String getType()
    {
        return m_type.getType();
    }

    public ObjectQueries getQueries()
    {
        return m_queries;
    }

    public double getWeight()
    {
        // Adds relativeWeight to the type's weight: for a type weight of 10 and a relativeWeight
        // of 2.5, the folder weighs 12.5. An unparseable value is ignored and the type weight
        // alone is kept.
        if (m_weight == Double.NEGATIVE_INFINITY)
        {
            m_weight = m_type.getWeight();
            String value =
                XmlNavigatorUtils.getAttributeValue(null, "relativeWeight", m_node);
            if (value != null)
            {
                try
                {
                    m_weight += Double.parseDouble(value);
                }
                catch (NumberFormatException nfe) {}
            }
        }
        return m_weight;
    }

    /**
     * Read from the XML on every call rather than cached.
     */
    public String getSchemaOverride()
    {
        return
            XmlNavigatorUtils.getAttributeValue(null, "schemaOverride",
                                                m_node);
    }

    public boolean isCurrentSchemaOnly()
    {
		return this.m_currentSchemaOnly;
	}

    public Class getImplementationClass()
    {
        return null;
    }

    boolean isSupportsSynonyms()
    {
        return m_type.isIncludesSynonyms();
    }
}
