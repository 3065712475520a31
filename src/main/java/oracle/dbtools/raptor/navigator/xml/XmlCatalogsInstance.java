/*
 * Lists the catalogs of a connection as navigator children. listChildren picks the catalogs query
 * for the factory's database version and binds every property of this instance as a required
 * value. It runs the query while holding the connection lock and turns each result row into a
 * catalog instance carrying all of that row's columns. Filtering is not offered at this level.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectQueryInstance;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.javatools.util.Version;

class XmlCatalogsInstance extends AbstractItemInstance
    implements DBCatalogsInstance
{
    private XmlCatalogsImpl m_impl;

    /**
     * Creates a new instance.
     *
     */
    XmlCatalogsInstance(XmlObjectFactory factory, XmlCatalogsImpl impl)
    {
        super(factory);
        setDescriptor(impl);
        m_impl = impl;
    }

    public List<DBChildInstance> listChildren()
        throws SQLException, AbortException
    {
        return listChildren(null);
    }

    public List<DBChildInstance> listChildren(QueryProgressListener progress)
        throws SQLException, AbortException
    {
        List<DBChildInstance> children = new ArrayList<DBChildInstance>();
        XmlObjectFactory fac = (XmlObjectFactory)getObjectFactory();
        Version version = fac.getVersion();
        // The query is selected by the version the factory reports, not by connection name.
        Query query = m_impl.getQueries().getQuery(version);

        ObjectQueryInstance queryInstance =
            new ObjectQueryInstance(XmlCatalogsImpl.CATALOGS_TYPE, query);

        for (String key : getPropertyKeys())
        {
            queryInstance.setRequiredValue(key, getProperty(key));
        }

        Iterator<Map<String, Object>> it;

        // Only query execution happens inside the lock; the returned rows are read after
        // unlockConnection.
        lockConnection("listChildren");
        try
        {
            it = queryInstance.executeQuery(fac.getConnection(), progress);
        }
        finally
        {
            unlockConnection();
        }

        while (it.hasNext())
        {
            Map<String, Object> propertyValues = it.next();
            String catalog = (String)propertyValues.get("CATALOG");
            // Rows with no CATALOG value are skipped, so the list can be shorter than the number
            // of rows.
            if (catalog != null)
            {
                DBCatalogInstance dbCatalog =
                    fac.createCatalogInstance(catalog);
                
                for (String key : propertyValues.keySet())
                {
                    dbCatalog.setProperty(key, propertyValues.get(key));
                }
                children.add(dbCatalog);
            }
        }
        return children;
    }

    /**
     * Returns false, and the two filter methods below do nothing, so catalogs are never filtered.
     */
    public boolean promptForFilter()
    {
        return false;
    }

    public boolean isFiltered()
    {
        return false;
    }

    public void clearFilter()
    {
        
    }
}
