/*
 * Builds and parses the URLs that name database objects, keyed by URL protocol. The static methods
 * look up the helper registered for a protocol in a shared map and pass the call to that helper's
 * instance methods. Builders encode each segment into a slash-separated path ending in connection,
 * catalog, schema, type and name, with the child type and name in the fragment. The navigator
 * helper parses all parts at once and caches them per URL. The editor helper reads only a
 * connection name.
 */
package oracle.dbtools.raptor.navigator.net;

import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.utils.Connections;
import oracle.ide.net.URLFactory;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.util.ModelUtil;
import oracle.jdeveloper.cm.CMException;

/**
 * Usage: ?Connection Name/Catalog/Schema/Object Type/Object Name/Child Name?
 */
public abstract class DBURLFormatHelper {
  /**
   * Maps a URL protocol to its helper; filled by the static block below, and read by every static
   * method to pick the format.
   */
  private static final Map<String, DBURLFormatHelper> s_helpers = new HashMap<String, DBURLFormatHelper>();
  
  private String m_protocol;
  
  /**
   * The assert catches an unregistered protocol; with assertions off, null is returned, so only
   * callers that test the helper give null back.
   */
  private static DBURLFormatHelper getHelper(String protocol) {
    DBURLFormatHelper helper = s_helpers.get(protocol);
    assert helper != null;
    
    return helper;
  }
  
  private static DBURLFormatHelper getHelper(URL url) {
    assert url != null;
    String protocol = url.getProtocol();
    
    return getHelper(protocol);
  }
  
  /**
   * A second registration for the same protocol replaces the first.
   */
  public static void registerFormatHelper(String protocol, DBURLFormatHelper helper) {
    s_helpers.put(protocol, helper);
  }
  
  public static URL getURL(String protocol, String connName) {
    DBURLFormatHelper helper = getHelper(protocol);
    
    return helper != null ? helper.getURLImpl(connName) : null;
  }
  
  public static URL getURL(String protocol, String connName, String catalog, String owner, String baseType) {
    DBURLFormatHelper helper = getHelper(protocol);
    
    return helper.getURLImpl(connName, catalog, owner, baseType);
  }
  
  public static URL getURL(URL parentURL, String name) {
    DBURLFormatHelper helper = getHelper(parentURL);
    
    return helper.getURLImpl(parentURL, name);
  }
  
  public static URL getChildURL(URL parentURL, String childType, String childName) {
    DBURLFormatHelper helper = getHelper(parentURL);
    
    return helper.getChildURLImpl(parentURL, childType, childName);
  }
  
  /**
   * Only the protocol is checked; a URL with a registered protocol counts as a database URL
   * whatever its path holds.
   */
  public static boolean isDBURL(URL url) {
    return (url != null) && s_helpers.containsKey(url.getProtocol());
  }
  
  public static String getConnectionName(URL url) {
    DBURLFormatHelper helper = getHelper(url);
    
    return helper != null ? helper.getConnectionNameImpl(url) : null;
  }

  public static String getCatalog(URL url) {
    DBURLFormatHelper helper = getHelper(url);
    
    return helper != null ? helper.getCatalogImpl(url) : null;
  }
  
  public static String getSchema(URL url) {
    DBURLFormatHelper helper = getHelper(url);
    
    return helper != null ? helper.getSchemaImpl(url) : null;
  }
  
  public static String getBaseType(URL url) {
    DBURLFormatHelper helper = getHelper(url);
    
    return helper != null ? helper.getBaseTypeImpl(url) : null;
  }
  
  public static String getName(URL url) {
    DBURLFormatHelper helper = getHelper(url);
    
    return helper != null ? helper.getNameImpl(url) : null;
  }
  
  public static Icon getIcon(URL url) {
    DBURLFormatHelper helper = getHelper(url);
    
    return helper != null ? helper.getIconImpl(url) : null;
  }
  
  public static String getChildType(URL url) {
    DBURLFormatHelper helper = getHelper(url);
    
    return helper != null ? helper.getChildTypeImpl(url) : null;
  }
  
  public static String getChildName(URL url) {
    DBURLFormatHelper helper = getHelper(url);
    
    return helper != null ? helper.getChildNameImpl(url) : null;
  }
  
  protected DBURLFormatHelper(String protocol) {
    super();

    m_protocol = protocol;
  }
  
  protected abstract String getConnectionNameImpl(URL url);
  protected abstract String getCatalogImpl(URL url);
  protected abstract String getSchemaImpl(URL url);
  protected abstract String getBaseTypeImpl(URL url);
  protected abstract String getNameImpl(URL url);
  
  protected abstract Icon getIconImpl(URL url);
  
  protected abstract String getChildTypeImpl(URL url);
  protected abstract String getChildNameImpl(URL url);
  
  /**
   * Builds a URL whose path is just the encoded connection name.
   */
  protected URL getURLImpl(String connName) {
    return URLFactory.newURL(m_protocol, encode(connName));
  }
  
  /**
   * Null catalog or owner becomes an empty segment, since encoding null would fail. For example,
   * connection "HR conn", no catalog, owner "HR" and type "TABLE" give the path
   * "HR+conn//HR/TABLE".
   */
  protected URL getURLImpl(String connName, String catalog, String owner, String baseType) {
    String path = encode(connName) + "/" + encode(catalog != null ? catalog : "") + "/" +
      encode(owner != null ? owner : "");
    if (baseType != null) {
      // A type that is already in its encoded form is appended as is; encoding it again would turn
      // the plus sign into "%2B".
      if (baseType.equals("PACKAGE+BODY")) {
        path += "/" + baseType;
      }
      else {
        path += "/" + encode(baseType);
      }
    }
    return URLFactory.newURL(m_protocol, path);
  }
  
  /**
   * Adds one encoded name segment under the parent's path. For example, "HR+conn//HR/TABLE" plus
   * "EMP" gives "HR+conn//HR/TABLE/EMP".
   */
  protected URL getURLImpl(URL parentURL, String name) {
    assert parentURL != null;
    assert parentURL.getPath() != null;
    
    String path = parentURL.getPath();
    // Adds a separator only when the path lacks one, so the result never holds two separators in a
    // row.
    if (!path.endsWith("/")) {
      path += "/";
    }
    
    return URLFactory.replacePathPart(parentURL, path + encode(name));
  }
  
  /**
   * Sets the fragment rather than the path, so the path parts stay as they were. An empty child
   * name leaves the fragment as the encoded child type alone.
   */
  protected URL getChildURLImpl(URL parentURL, String childType, String childName) {
    assert parentURL != null;
    assert childType != null;
    
    return URLFactory.replaceRefPart(parentURL, ModelUtil.hasLength(childName) ? encode(childType)+'/'+encode(childName) : encode(childType));
  }
  
  /**
   * Positions in the parsed part array: indices 0 to 4 come from the path, and 5 and 6 from the
   * fragment.
   */
  private static class NavigatorFormatHelper extends DBURLFormatHelper {
    private static int CNAME_PART  = 0;
    private static int CATALOG_PART   = 1;
    private static int SCHEMA_PART = 2;
    private static int BASETYPE_PART = 3;
    private static int NAME_PART = 4;
    private static int CHILDTYPE_PART = 5;
    private static int CHILDNAME_PART = 6;

    /**
     * Weak keys let a cached entry drop once its URL is no longer held elsewhere, so the cache
     * does not keep every URL ever parsed.
     */
    private static Map<URL, String[]> s_parsedURLs = new WeakHashMap<URL, String[]>();
    
    private NavigatorFormatHelper() {
      super(DBURLFileSystemHelper.DB_PROTOCOL);
    }
    
    protected String getConnectionNameImpl(URL url) {
      assert url != null;
      assert DBURLFileSystemHelper.DB_PROTOCOL.equals(url.getProtocol());
      
      return getPart(url, CNAME_PART);
    }
    
    protected String getCatalogImpl(URL url) {
      assert url != null;
      assert DBURLFileSystemHelper.DB_PROTOCOL.equals(url.getProtocol());
      
      return getPart(url, CATALOG_PART);
    }
    
    protected String getSchemaImpl(URL url) {
      assert url != null;
      assert DBURLFileSystemHelper.DB_PROTOCOL.equals(url.getProtocol());
      
      return getPart(url, SCHEMA_PART);
    }
    
    protected String getBaseTypeImpl(URL url) {
      assert url != null;
      assert DBURLFileSystemHelper.DB_PROTOCOL.equals(url.getProtocol());
      
      return getPart(url, BASETYPE_PART);
    }
    
    protected String getNameImpl(URL url) {
      assert url != null;
      assert DBURLFileSystemHelper.DB_PROTOCOL.equals(url.getProtocol());
      
      return getPart(url, NAME_PART);
    }
    
    /**
     * Looks up the object factory for the URL's connection, then the descriptor for its base type.
     * A connection error is printed and gives a null icon, as does a type with no descriptor.
     */
    protected Icon getIconImpl(URL url) {
      Icon icon = null;
      
      try {
        String connName = getConnectionNameImpl(url);
        ObjectFactory factory = ObjectFactory.getFactory(connName, Connections.getInstance().getConnection(connName));
        DatabaseObject descriptor = factory.getObjectDescriptor(getBaseTypeImpl(url));
        
        if (descriptor != null) {
          icon = descriptor.getIcon();
        }
      } catch (CMException e) {
        e.printStackTrace();
      }
      
      return icon;
    }
    
    protected String getChildTypeImpl(URL url) {
      assert url != null;
      assert DBURLFileSystemHelper.DB_PROTOCOL.equals(url.getProtocol());
      
      return getPart(url, CHILDTYPE_PART);
    }
    
    protected String getChildNameImpl(URL url) {
      assert url != null;
      assert DBURLFileSystemHelper.DB_PROTOCOL.equals(url.getProtocol());
      
      return getPart(url, CHILDNAME_PART);
    }
    
    /**
     * Parses the URL once, caches the array, and returns the requested part or null when that part
     * is empty or absent.
     */
    private String getPart(URL url, int part) {
      String partValue = null;
      
      if (url != null && DBURLFileSystemHelper.DB_PROTOCOL.equals(url.getProtocol())) {
        String[] parts = s_parsedURLs.get(url);
        
        // The array holds every part, indices 0 through 6, so a later call for any part is
        // answered from the cache.
        if (parts == null) {
          parts = new String[CHILDNAME_PART+1];
          // parse out parts
          String path = URLFileSystem.getPath(url);
          // Each pass takes the text before the next separator. The last segment takes the rest of
          // the path, and any parts after it stay null.
          for (int i = 0; i < parts.length; ++i) {
           int idx = path.indexOf(47);
           if (idx < 0) {
             parts[i] = decode(path);
             break;
           } else {
             parts[i] = decode(path.substring(0, idx));
             path = path.substring(idx+1);
           }
          }
          
          // get child type and name
          String ref = url.getRef();
          // The fragment overrides indices 5 and 6. For example, "COLUMN/SAL" gives child type
          // "COLUMN" and child name "SAL", while "COLUMN" alone leaves the child name from the
          // path.
          if (ModelUtil.hasLength(ref)) {
            int idx = ref.indexOf(47);
            if (idx >= 0) {
              parts[CHILDTYPE_PART] = decode(ref.substring(0, idx));
              parts[CHILDNAME_PART] = decode(ref.substring(idx+1));
            } else {
              parts[CHILDTYPE_PART] = decode(ref);
            }
          }
          
          s_parsedURLs.put(url, parts);
        }
        
        String value = parts[part];
        // Empty segments, such as the catalog in "HR+conn//HR", come back as null rather than as
        // an empty string.
        if (ModelUtil.hasLength(value)) {
          partValue = value;
        }
      }
      
      return partValue;
    }
  }
  
  /**
   * Only the connection name is read from the path; every other part gives null.
   */
  private static class EditorFormatHelper extends DBURLFormatHelper {
    private final static int CNAME_PART = 1;
    
    private EditorFormatHelper() {
      super(DBURLFileSystemHelper.EDITOR_PROTOCOL);
    }

    @Override
    protected String getBaseTypeImpl(URL url) {
      return null;
    }

    @Override
    protected String getCatalogImpl(URL url) {
      return null;
    }

    @Override
    protected String getChildNameImpl(URL url) {
      return null;
    }

    @Override
    protected String getChildTypeImpl(URL url) {
      return null;
    }

    @Override
    protected String getConnectionNameImpl(URL url) {
      assert url != null;
      assert DBURLFileSystemHelper.EDITOR_PROTOCOL.equals(url.getProtocol());     
      return getPart(url,CNAME_PART) ;
     }

    @Override
    protected Icon getIconImpl(URL url) {
      return null;
    }

    @Override
    protected String getNameImpl(URL url) {
      return null;
    }

    @Override
    protected String getSchemaImpl(URL url) {
      return null;
    }
    private String getPart(URL url, int part) {
      String partValue = null;
      
      if (url != null && url.getProtocol().equals(DBURLFileSystemHelper.EDITOR_PROTOCOL)) {
      	// path is connectionname/worksheetname
          String[] path = URLFileSystem.getPath(url).split("/");
          // A path with too few segments gives null rather than an index error.
          if (path==null || path.length<part+1) return null;
          partValue = decode(path[part]);
        }
      return partValue;
    }
  }
  // Register helper types
  static {
    // This block runs after the map above is created, since static initializers run in textual
    // order; placing it earlier would leave the map null.
    registerFormatHelper(DBURLFileSystemHelper.DB_PROTOCOL, new NavigatorFormatHelper()); 
    registerFormatHelper(DBURLFileSystemHelper.EDITOR_PROTOCOL, new EditorFormatHelper());

  }
  
  /**
   * Uses form encoding, so a space becomes a plus sign. If the charset is not supported, the input
   * comes back unchanged.
   */
  protected static String encode(String strIn) {
    String strOut = strIn;
    try {
      strOut = URLEncoder.encode(strIn, "utf-8");
    } catch(UnsupportedEncodingException e) {
    }
    return strOut;
  }
  
  /**
   * Reverses encode, so a plus sign becomes a space again. If the charset is not supported, the
   * input comes back unchanged.
   */
  protected static String decode(String strIn) {
    String strOut = strIn;
    try {
      strOut = URLDecoder.decode(strIn, "utf-8");
    } catch(UnsupportedEncodingException e) {
    }
    return strOut;
  }
}
