package oracle.dbtools.raptor.navigator.impl;

import oracle.ide.model.Element;
import oracle.ide.model.Locatable;

/**
 * Implemented by each node to indicate usage of internal registry values.
 */
public interface DatabaseElement extends Element, Locatable
{
    
    
    /** This property is internal to the navigator, and is used to 
     * associate the name of a database object with a URL.  It is not for display. */
    public static final String NAME_KEY = "NAME";
    
    /** This property defines the "short name" for a node. */
    public static final String SHORT_NAME = "SHORT_NAME";
    
    
    /** This property defines the "long name" for a node. */
    public static final String LONG_NAME = "LONG_NAME";
    
    
    /** This property defines the "tooltip" for a node. */
    public static final String TOOLTIP = "TOOLTIP";
    
    /**  This property defines the "schema" for a child node. */
    public static final String SCHEMA_KEY = "SCHEMA";
    
    /**  Specifies the type in all nodes */
    public static final String TYPE_KEY = "TYPE";

    
    /**  This property defines the connection name for a database node. */
    public static final String CONNECTION_NAME_KEY = "ConnectionName";


    /**  This property defines the connection type for a database node. */
    public static final String CONNECTION_TYPE_KEY = "ConnectionType";


    /** Marker for invalid objects. */
    public static final String INVALID_KEY = "INVALID";
 
    /**  This property defines the "catalog" for a child node. */
    public static final String CATALOG_KEY = "CATALOG";

    /**  This property defines the code offset for an object node. */
    public static final String CODE_OFFSET_KEY = "CODE_OFFSET";
    
    /**  This property defines the code length for an object node. */
    public static final String CODE_LENGTH_KEY = "CODE_LENGTH";

    
    /**  This property defines the API name. */
    public static final String API_KEY = "API_NAME";

    
    /**  This property defines the internal name. */
    public static final String INTERNAL_NAME_KEY = "INTERNAL_NAME";
    
    
    /**  This property defines the member type for a type. */
    public static final String MEMBER_TYPE_KEY = "MEMBER_TYPE";
    
    
    /** Sets key/value property pair */
    public void setProperty(String key, Object val);
    
    /** Returns value for specified key. */
    public Object getProperty(String key);
    
    
}
