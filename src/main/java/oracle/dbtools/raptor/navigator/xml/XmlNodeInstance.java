/*
 * Represents one navigator object of a given type and lists its children of a named child type.
 * listChildren runs the child type's query with the parent's properties as required values, with
 * NAME renamed to PARENT_NAME. It builds child instances that carry the row's columns plus
 * defaults taken from the parent. Equality also compares the type passed to the constructor.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectQueryInstance;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.query.Query;
import oracle.javatools.util.ModelUtil;

class XmlNodeInstance extends AbstractNodeInstance
{
    private XmlObjectFactory m_factory;
    private String m_type;

    /**
     * Creates a new instance.
     *
     */
    XmlNodeInstance(String type, XmlObjectFactory fac, XmlDBObject impl)
    {
        super(fac);
        setDescriptor(impl);
        m_type = type;
        m_factory = fac;
    }

    public List<DBChildInstance> listChildren(String childType)
        throws SQLException, AbortException
    {
        List<DBChildInstance> children = new ArrayList<DBChildInstance>();
        m_factory.getVersion();

        XmlChildImpl child = 
            (XmlChildImpl)((DatabaseObject)getDescriptor()).getChildType(childType);

        // The child type's query is looked up by the factory's connection name; when there is no
        // such child type or no query, an empty list is returned.
        Query query = child != null ? 
                      child.getQueries().getQuery(m_factory.getConnectionName()) : 
                      null; 

        if (query != null)
        {
            ObjectQueryInstance queryInstance =
                new ObjectQueryInstance(childType, query);
            for (String key : getPropertyKeys())
            {
                Object value = getProperty(key);
                // The parent's NAME is bound as PARENT_NAME. For a parent with NAME EMP and SCHEMA
                // SCOTT, the child query receives PARENT_NAME=EMP and SCHEMA=SCOTT.
                if ("NAME".equals(key))
                {
                    key = "PARENT_NAME";
                }
                queryInstance.setRequiredValue(key, value);
            }

            Iterator<Map<String, Object>> it;

            // Only execution holds the lock; the rows are read after unlockConnection.
            lockConnection("listChildren");
            try
            {
                it = queryInstance.executeQuery(m_factory.getConnection(), null);
            }
            finally
            {
                unlockConnection();
            }

            while (it.hasNext())
            {
                Map<String, Object> propertyValues = it.next();
                String name = (String)propertyValues.get("NAME");
                if (name != null)
                {
                    DBChildInstance dbChild =
                        m_factory.createChildInstance(m_type, childType);
                    
                    for (String key : propertyValues.keySet())
                    {
                        dbChild.setProperty(key, propertyValues.get(key));
                    }
                    // TYPE defaults to the child type id, and PARENT TYPE defaults to the parent's
                    // TYPE property, or else to this instance's type.
                    if (dbChild.getProperty("TYPE") == null)
                    {
                        dbChild.setProperty("TYPE", childType);
                    }
                    if (dbChild.getProperty("PARENT TYPE") == null)
                    {
                        String parentType = (String)getProperty("TYPE");
                        dbChild.setProperty("PARENT TYPE",
                                            parentType != null ? parentType : m_type);
                    }
                    // The remaining parent properties fill any gaps except TYPE; NAME is never
                    // overwritten, because rows without a NAME were already skipped.
                    for (String key : getPropertyKeys())
                    {
                        if (!"TYPE".equals(key) && dbChild.getProperty(key) == null)
                        {
                            dbChild.setProperty(key, getProperty(key));
                        }
                    }
                    children.add(dbChild);
                }
            }
        }
        return children;
    }

    @Override
    public boolean equals(Object o)
    {
        return o == this ||
               (o instanceof XmlNodeInstance &&
                equalsImpl((XmlNodeInstance)o));
    }

    /**
     * Adds the type comparison to the base equality check.
     */
    protected boolean equalsImpl(XmlNodeInstance that)
    {
        return ModelUtil.areEqual(m_type,
                                  that.m_type) &&
               super.equalsImpl(that);
    }
}
