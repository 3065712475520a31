/*
 * Describes a schema object either by name, type and schema strings or by wrapping a SchemaObject;
 * when an object is wrapped, the getters read from it. A display name set through setName
 * overrides getName, while the original name used for equality stays unchanged. Equality compares
 * original name, type and schema, so a string-based descriptor can equal one that wraps the
 * matching object. unwrapDescriptor resolves the strings into an object through a provider and
 * stores it, and the static methods convert whole arrays in either direction.
 */
package oracle.ide.db;

import oracle.ide.util.ModelUtil;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.SchemaObject;

/**
 * SchemaObjectDescriptor provides a name, type, schema tuple for a DB object.
 * Or you can optionally pass it a DBObject directly.
 *
 * The described object can be resolved against a DBObjectProvider with
 * {@link #unwrapDescriptor(DBObjectProvider)}.
 */ 
public class SchemaObjectDescriptor
{
    public SchemaObjectDescriptor( String name, String type, String schemaName )
    {
        this.m_originalName = name;
        this.m_type = type;
        this.m_schema = schemaName;
    }

    /**
     * The strings stay null here, so the getters depend on o.
     */
    public SchemaObjectDescriptor(SchemaObject o)
    {
      m_obj = o;
    }
    
    public String getName()
    {
      // Example: with original name "ORDERS" and setName("ORDERS2"), this returns "ORDERS2" while
      // getOriginalName still returns "ORDERS".
      if (m_name != null)
        return m_name;
      else
        return getOriginalName();
    }
    
    public String getOriginalName() 
    {
      // Once an object is held, setOriginalName and setType no longer change what these getters
      // return.
      if (m_obj == null)
        return m_originalName;
      else
        return m_obj.getName();
    }
    
    public String getType() 
    {
      if (m_obj == null)
        return m_type;
      else
        return m_obj.getType();
    }
    
    public String getSchema()
    {
      if (m_obj != null)
      {
        Schema s = m_obj.getSchema();
        // A schemaless object falls back to m_schema, which stays null for an object-built
        // descriptor unless setSchema was called.
        if (s != null)
          return s.getName();
      }
      
      return m_schema;
    }
    
    public oracle.javatools.db.SchemaObject getObject()
    {
        return m_obj;
    }
    
    public void setName(String name) 
    {
      this.m_name = name;
    }
    
    public void setOriginalName(String o)
    {
      this.m_originalName  = o;
    }
    
    public void setType(String type)
    {
      this.m_type = type;
    }
    
    public void setSchema(String sch)
    {
      this.m_schema = sch;
    }

    // object could be an unresolved descriptor.
    @Override
    public boolean equals(Object o)
    {
      if (!(o instanceof SchemaObjectDescriptor))
        return false;

        return equalsImpl((SchemaObjectDescriptor)o, false);
    }

    protected boolean equalsImpl(SchemaObjectDescriptor o, boolean strict)
    {
      // With strict false, m_name is ignored, so a renamed and an unrenamed descriptor of the same
      // object compare equal.
      if (     ModelUtil.areEqual(getOriginalName(), o.getOriginalName()) 
            &&  ModelUtil.areEqual(getType(), o.getType()) 
            &&  ModelUtil.areEqual(getSchema(), o.getSchema())
            && (  !strict || ModelUtil.areEqual(m_name, o.m_name)))
        {

          return true;
        }
        else
          return false;
    }
   
    public boolean equals(Object o, boolean alsoMatchName)
    {
      if (!(o instanceof SchemaObjectDescriptor))
        return false;
        else
          return equalsImpl((SchemaObjectDescriptor)o, alsoMatchName);
    }

    public String toString()
    {
      // Produces text such as "ORDERS (SALES)".
      return getOriginalName() + " (" + getSchema() + ")";
    }

    public oracle.javatools.db.SchemaObject unwrapDescriptor(DBObjectProvider provider)
      throws DBException
    {
      // Resolved only once; later calls return the stored object without asking any provider
      // again.
      if (m_obj == null)
      {
        Schema schema = provider.getSchema(getSchema());
        m_obj = provider.getObject(getType(), schema, getOriginalName());
      }

      return m_obj;
    }

    public static oracle.javatools.db.SchemaObject[] unwrapDescriptors(SchemaObjectDescriptor[] descriptors,
    		DBObjectProvider provider)
      throws DBException
    {
      // A null array gives null; a DBException from any descriptor stops the loop and propagates.
      if ( descriptors != null )
      {
        oracle.javatools.db.SchemaObject[] result = new oracle.javatools.db.SchemaObject[descriptors.length];

        for (int i = 0; i < descriptors.length; i++ )
        {
          result[i] = descriptors[i].unwrapDescriptor(provider);
        }

        return result;
      }
      return null;
    }

    public static SchemaObjectDescriptor[] createDescriptors(oracle.javatools.db.SchemaObject[] objects)
    {
      if ( objects != null )
      {
        SchemaObjectDescriptor[] result = new SchemaObjectDescriptor[objects.length];

        for (int i = 0; i < objects.length; i++ )
        {
          result[i] = new SchemaObjectDescriptor(objects[i]);
        }

        return result;
      }
      return null;
    }

    public static SchemaObjectDescriptor[] createDescriptors(DBObjectID[] ids)
    {
      if ( ids != null )
      {
        SchemaObjectDescriptor[] result = new SchemaObjectDescriptor[ids.length];

        for (int i = 0; i < ids.length; i++ )
        {
          try
          {
            DBObject id = ids[i].resolveID();
            // Ids that throw, resolve to null or resolve to a non-schema object leave a null slot,
            // so the result keeps the same length and positions as ids.
            if (id != null && id instanceof SchemaObject)
              result[i] = new SchemaObjectDescriptor((SchemaObject)id);
          }
          catch (DBException e)
          {
          }
        }

        return result;
      }
      return null;
    }


    private oracle.javatools.db.SchemaObject m_obj;
    private String m_name;
    private String m_originalName;

    private String m_type;
    private String m_schema;
}
