/*
 * Lists the objects inside a navigator folder. Both listChildren overloads delegate to
 * getChildren, which builds the folder's query instance and can restrict it to given names. It
 * executes the query under the connection lock and turns each row into a node instance of the
 * folder's type. Children inherit SCHEMA and ConnectionType from the folder. getProperty lets the
 * folder's schemaOverride replace its own SCHEMA, and that override also reaches children whose
 * row has no SCHEMA. createDefaultFilter adds the synonym support of the folder type.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ObjectQueryInstance;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryProgressListener;

class XmlFolderInstance extends AbstractFilterableItemInstance
    implements DBFolderInstance
{
    /**
     * Creates a new instance.
     *
     */
    XmlFolderInstance(XmlObjectFactory factory, XmlFolderImpl impl, Query query)
    {
        super(factory, impl, query);
    }

    public List listChildren()
        throws SQLException, AbortException
    {
        return listChildren(null);
    }

    public List listChildren(QueryProgressListener progress)
        throws SQLException, AbortException
    {
        return getChildren(null, false, progress);
    }

    public List<DBObjectInstance> getChildren(String[] values, boolean wild)
        throws SQLException, AbortException
    {
        return getChildren(values, wild, null);
    }

    public List<DBObjectInstance> getChildren(String[] values,
                                              boolean wild, 
                                              QueryProgressListener progress)
        throws SQLException, AbortException
    {
        List<DBObjectInstance> children = new ArrayList<DBObjectInstance>();

        // A null query instance makes the method return an empty list.
        ObjectQueryInstance queryInstance = getQueryInstance(null, wild);


        if (queryInstance != null)
        {

            // Names passed in values become an IN predicate on the query's NAME column; for values
            // {"EMP", "DEPT"} only those two objects are fetched. If the query has no NAME column,
            // the names are ignored and all rows are returned.
            if (values != null)
            {
                List<String> valueList = new ArrayList<String>();
                for (String value : values)
                {
                    valueList.add(value);
                }

                Column nameCol = null;
                for (Column col : getQuery().getCols())
                {
                    if ("NAME".equals(col.getID()))
                    {
                        nameCol = col;
                        break;
                    }
                }
                String tempType = getObjectFactory().getConnectionType();                
                boolean isTimesTen = false;
                
                // The TimesTen flag is passed to the predicate along with the names.
                if(tempType.equals("TimesTen")){
                	isTimesTen = true;
                }
                
                if (nameCol != null)
                {
                    queryInstance.addOptionalArgument(new QueryAttributeInstance(nameCol, Predicate.IN, valueList.toArray(new String[0]),isTimesTen));
                }
            }
            

            Iterator<Map<String, Object>> it;

            // Only execution holds the lock; the rows are consumed after unlockConnection.
            lockConnection("getChildren");
            try
            {
                it = queryInstance.executeQuery(getObjectFactory().getConnection(), progress);
            }
            finally
            {
                unlockConnection();
            }

            while (it.hasNext())
            {
                Map<String, Object> propertyValues = it.next();
                String name = (String)propertyValues.get("NAME");
                // Rows without a NAME produce no child.
                if (name != null)
                {
                    AbstractNodeInstance dbChild =
                        (AbstractNodeInstance)getObjectFactory().createNodeInstance(getType());
                    
                    for (String key : propertyValues.keySet())
                    {
                        dbChild.setProperty(key, propertyValues.get(key));
                    }
                    // Set after the row's columns are copied, so a SCHEMA column from the query
                    // takes precedence over the folder's schema.
                    if (dbChild.getProperty("SCHEMA") == null)
                    {
                        dbChild.setProperty("SCHEMA", getProperty("SCHEMA"));
                    }
                    
                    dbChild.setProperty("ConnectionType",getProperty("ConnectionType"));
                    
                    children.add(dbChild);                    
                }
            }
        }
        return children;
    }

    @Override
    public Object getProperty(String key)
    {
        // A schemaOverride attribute on the folder's XML replaces the stored SCHEMA. For any other
        // key, or when there is no override, the stored property is returned.
        if ("SCHEMA".equals(key))
        {
            String override =
                ((DatabaseFolder)getDescriptor()).getSchemaOverride();
            if (override != null)
            {
                return override;
            }
        }
        return super.getProperty(key);
    }

    @Override
    protected FilterArguments createDefaultFilter()
    {
        // Records whether the default filter supports synonyms, taken from the folder's object
        // type.
        FilterArguments args =
            super.createDefaultFilter();
        args.setSupportsSynonyms(((XmlFolderImpl)getDescriptor()).isSupportsSynonyms());
        return args;
    }
}
