/*
 * Builds navigator tree objects (type folders, object nodes and child elements) from database URLs
 * and model instances. To resolve an object node it reads the connection name from the URL and
 * obtains that connection and its ObjectFactory. It finds the ObjectType matching the URL's base
 * type, asks that type's first folder for the one object with the URL's name, and passes the
 * instance to createObjectNodeImpl, which goes through NodeFactory.findOrCreate. Type folders are
 * cached per URL in a static WeakCache, and ObjectFolders are re-bound to a folder instance on
 * every lookup. Failures are reported through ExceptionHandler and turn into null results.
 */
package oracle.dbtools.raptor.navigator.impl;

import java.net.URL;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.Connections;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.model.Element;
import oracle.ide.model.Folder;
import oracle.ide.model.Locatable;
import oracle.ide.model.NodeFactory;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.WeakCache;
import oracle.jdeveloper.cm.CMException;

/**
 * Centralized and repeatable factory methods for object creation. 
 */
public final class DatabaseNavigatorElementFactory
{

    /**
     * Holds only static methods; no instances are made.
     */
    private DatabaseNavigatorElementFactory()
    {
    }
    
    
    /**
     * Suffix, including its leading space, that marks a body type. Stripping it gives the header
     * type: "PACKAGE BODY" minus these five characters is "PACKAGE".
     */
    private static final String BODY_TAG = " "+"BODY";
    /**
     * Maps a URL to its Folder. getTypeFolder rebuilds the folder whenever get returns null for a
     * URL.
     */
    private static WeakCache s_typeFolders = new WeakCache();

    /**
     * @param url The url to resolve
     * @return An instance of a type folder.
     */
    public static Folder getTypeFolder(URL url, DBFolderInstance dbfi)
    {
        // On a cache hit the descriptor is not consulted, and dbfi only replaces the folder
        // instance of a cached ObjectFolder.
        Folder folder = (Folder) s_typeFolders.get(url);
        if (folder == null)
        {
            DatabaseFolder folderDesc = (dbfi != null) ? 
                    (DatabaseFolder) dbfi.getDescriptor() : null;
            folder = createTypeFolderImpl(url, folderDesc);
        }
        if (folder instanceof ObjectFolder)
        {
            // With no instance supplied, the folder instance is looked up over the connection.
            // That lookup can return null, and the null is then set on the folder.
            if (dbfi == null)
            {
                dbfi = loadFolderInstance(url);
            }
            ObjectFolder o = (ObjectFolder)folder;
            o.setFolderInstance(dbfi);
            
        }
        s_typeFolders.put(url, folder);
        return folder;
    }

    
    /**
     * Instantiates the descriptor's implementation class through its no-argument constructor and
     * gives it the URL when it is Locatable. With no descriptor, no class, or a failed
     * instantiation, it falls back to a plain ObjectFolder for the URL.
     */
    private static Folder createTypeFolderImpl(URL u, DatabaseFolder folderDesc)
    {
        Folder folder = null;
        if (folderDesc != null)
        {
            Class clazz = folderDesc.getImplementationClass();
            if (clazz != null)
            {
                // This is checked only when assertions are enabled. Otherwise a non-Folder class
                // fails at the cast below, is reported, and leads to the ObjectFolder fallback.
                assert (Folder.class.isAssignableFrom(clazz));
                try
                {
                    folder = (Folder)clazz.newInstance();
                    if (Locatable.class.isAssignableFrom(clazz))
                    {
                        ((Locatable)folder).setURL(u);
                    }
                }
                catch (Exception e)
                {
                    ExceptionHandler.handleException(e);
                    folder = null;
                }
            }
        }
        if (folder == null)
        {
            folder = new ObjectFolder(u);
        }
        return folder;
    }
    
    
    /**
     * Creates the schema instance named in the URL and returns the first of its type folders whose
     * type equals the URL's base type. It returns null when there is no connection or no type
     * matches.
     */
    private static DBFolderInstance loadFolderInstance(URL url)
    {
        DBFolderInstance result = null;
        String cName = DBURLFormatHelper.getConnectionName(url);
        String catalog = DBURLFormatHelper.getCatalog(url);
        String schema = DBURLFormatHelper.getSchema(url);
        String type = DBURLFormatHelper.getBaseType(url);
        
        Connection con = getConnection(cName);
        if (con != null)
        {
            DBSchemaInstance sch = ObjectFactory.getFactory(cName, con).createSchemaInstance(schema);
            
            // When the URL carries a catalog, it is set on the schema before the type folders are
            // listed.
            if (catalog != null) 
            {
                sch.setProperty(DatabaseElement.CATALOG_KEY, catalog);
            }
            
            List<DBFolderInstance> ftypes = sch.listTypeFolders();
            for(DBFolderInstance folder : ftypes)
            {
                if (ModelUtil.areEqual(folder.getType(), type))
                {
                    result = folder;
                    break;
                }
            }
        }
        return result;
    }
    

    /**
     * Returns the object node for the given URL's connection name, type & name
     * @param url The object URL
     * @return The object node, or null if it cannot be resolved.
     */
    public static DatabaseNode getObjectNode(URL url)
    {
        DatabaseNode node = null;
        String cName = DBURLFormatHelper.getConnectionName(url);
        Connection conn = getConnection(cName);
        if (conn != null)
        {
            ObjectFactory fact = ObjectFactory.getFactory(cName, conn);
            String type = DBURLFormatHelper.getBaseType(url);
            // First attempt: look the object up directly under the URL's own type.
            node = createNodeByType(url, type, fact);
            if (node == null)
            {
                // We come here for example if we are trying to 
                // get(create) package body (URL processing)
                // and the package body is missing in the connection already.
                if (type.endsWith(BODY_TAG))
                {
                    // try to get( or create) :
                    // package body code node for a package header child ('parent').
                    String type1 = type.substring(0, type.length() - BODY_TAG.length());
                    // Builds the header's URL from the same protocol, connection, catalog and
                    // schema with the body suffix removed, then appends the object name. For
                    // example, type "PACKAGE BODY" becomes "PACKAGE".
                    URL u1 = DBURLFormatHelper.getURL(url.getProtocol(),
                            DBURLFormatHelper.getConnectionName(url),
                            DBURLFormatHelper.getCatalog(url),
                            DBURLFormatHelper.getSchema(url),
                            type1);
                    u1 = DBURLFormatHelper.getURL(u1, DBURLFormatHelper.getName(url));
                    DatabaseNode parent = createNodeByType(u1, type1, fact);
                    if (parent != null) {
                        DBObjectInstance parentInstance = parent.getNodeInstance();
                        try {
                            // The body is looked up as a BODY child of the header and is used only
                            // when exactly one is found. createObjectNode then rebuilds the URL
                            // from the child's own name and schema.
                            List children = parentInstance.listChildren("BODY");
                            if (children != null && children.size() == 1) {
                                node = createObjectNode(url, (DBObjectInstance) children.get(0));
                            }
                            
                        } catch (Exception e) {
                            ExceptionHandler.handleException(e);
                        }
                    }
                }
            }
        }
        return node;
    }
    

    /**
     * After reporting a CMException it returns null, and the callers treat null as an object they
     * cannot resolve.
     */
    private static Connection getConnection(final String cName)
    {
        Connection conn = null;
        try
        {
            conn = Connections.getInstance().getConnection(cName); 
        }
        catch (CMException e){
            ExceptionHandler.handleException(e);
        }
        return conn;
    }


    /**
     * Scans every type the factory lists without stopping at the first match. Each matching type
     * that has folders overwrites the result, so the last such type decides it, even when its
     * lookup yields null. Only a type's first folder descriptor is queried.
     */
    private static DatabaseNode createNodeByType(final URL objectURL, final String type,
                                                 final ObjectFactory fact)
    {
        DatabaseNode node = null;
        for (ObjectType objType : fact.listTypes())
        {
            if (ModelUtil.areEqual(objType.getType(), type))
            {
                DatabaseFolder[] fdesc = objType.getFolders();
                if (fdesc != null && fdesc.length > 0)
                {
                    node = createNodeFromFolder(objectURL, fact, fdesc[0]);
                }
            }
        }
        return node;
    }


    /**
     * Creates a new folder instance scoped to the URL's schema and catalog and asks it for
     * children filtered by the object name. Only a single match produces a node; zero or several
     * matches give null. A SQLException is reported, while an AbortException is dropped without a
     * report.
     */
    private static DatabaseNode createNodeFromFolder(final URL objectURL,
                                                     final ObjectFactory fact,
                                                     final DatabaseFolder folderDesc)
    {
        DatabaseNode node = null;
        DBFolderInstance folder = fact.createFolderInstance(folderDesc.getType(), folderDesc);
        folder.setProperty(DatabaseElement.SCHEMA_KEY, DBURLFormatHelper.getSchema(objectURL));
        folder.setProperty(DatabaseElement.CATALOG_KEY, DBURLFormatHelper.getCatalog(objectURL));
        try
        {
            String oname = DBURLFormatHelper.getName(objectURL);
            List children  = folder.getChildren(new String[]{oname}, true);
            if (children.size() == 1) {
                DBObjectInstance dbo = (DBObjectInstance) children.get(0);
                node = createObjectNodeImpl(objectURL, dbo);
            }
        }
        catch (SQLException sqle)
        {
            ExceptionHandler.handleException(sqle);
        }
        catch (AbortException e)
        {
            //discard
            node = null;
        }
        return node;
        
    }

    /**
     * Creates and returns a new object node for the given info.  The result may be a re-use of an
     * existing node if the object is already in the tree.
     * 
     * @param objectURL The DB node URL
     * @param dbo The DBObjectInstance object containing the properties for this node
     * @return The new object node instance.
     */
    public static DatabaseNode createObjectNode(URL objectURL, DBObjectInstance dbo)
    {
        DatabaseNode node = null;
        // INTERNAL_NAME takes priority over NAME. With neither set, no node is made and null is
        // returned.
        String dnm = (String)dbo.getProperty(DatabaseElement.INTERNAL_NAME_KEY);
        if (dnm == null) {
            dnm = (String)dbo.getProperty(DatabaseElement.NAME_KEY);
        }
        if(dnm != null)
        {

            // use the object's own schema in the URL when it differs from the URL schema
            String schemaUrl = DBURLFormatHelper.getSchema(objectURL);
            String schemaObj = (String)dbo.getProperty(DatabaseElement.SCHEMA_KEY);
            // If the object has no SCHEMA, or it equals the URL's schema, the name is simply
            // appended. Example: a URL for schema A and an object whose SCHEMA is B gives a URL
            // rebuilt under B, keeping the connection, catalog and base type, with the name
            // appended.
            if (schemaObj == null || ModelUtil.areEqual(schemaUrl, schemaObj))
            {
                objectURL = DBURLFormatHelper.getURL(objectURL, dnm);
            }
            else
            {
                URL url = DBURLFormatHelper.getURL(objectURL.getProtocol(),
                                                   DBURLFormatHelper.getConnectionName(objectURL),
                                                   DBURLFormatHelper.getCatalog(objectURL),
                                                   schemaObj,
                                                   DBURLFormatHelper.getBaseType(objectURL));
                objectURL = DBURLFormatHelper.getURL(url, dnm);
            }
            node = createObjectNodeImpl(objectURL, dbo);
        }
        return node;
    }
    
    
    /**
     * Uses the descriptor's implementation class, or ObjectNode when none is set. Because
     * NodeFactory.findOrCreate may return an existing node for this URL, setNodeInstance can
     * refresh a node already in the tree. Any exception, including a failed cast to DatabaseObject
     * or DatabaseNode, is reported and yields null.
     */
    private static DatabaseNode createObjectNodeImpl(URL objectURL, DBObjectInstance dbo) {
        DatabaseNode node = null;
        try {
            DatabaseObject ddesc = (DatabaseObject) dbo.getDescriptor();
            Class clazz = ddesc.getImplementationClass();
            if (clazz == null) {
                clazz = ObjectNode.class;
            }
            
            node = (DatabaseNode) NodeFactory.findOrCreate(clazz, objectURL);
            node.setNodeInstance(dbo);
        } catch (Exception e) {
            ExceptionHandler.handleException(e);
        }
        return node;
    }
    

    /**
     * Creates an Element based on the params
     * @param parentURL The parent URL
     * @param relativePath The URL path for the child
     * @param child The DBChildInstance instance
     * @return The element instance.
     */
    public static Element createChildElement(URL parentURL, String relativePath,
                                             DBChildInstance child)
    {
        // A child whose descriptor is a DatabaseObject becomes a full object node under the
        // parent's connection, catalog and schema, typed by the child descriptor's own type. Any
        // other child becomes a ChildObjectElement whose URL getChildURL builds from the parent
        // URL, relativePath and the child's NAME.
        final DatabaseItem dbi = child.getDescriptor();
        if(dbi instanceof DatabaseObject)
        {
            URL oURL = DBURLFormatHelper.getURL(parentURL.getProtocol(),
                                                DBURLFormatHelper.getConnectionName(parentURL),
                                                DBURLFormatHelper.getCatalog(parentURL),
                                                DBURLFormatHelper.getSchema(parentURL),
                                                dbi.getType());

            return createObjectNode(oURL, (DBObjectInstance)child);
        }
        URL url = DBURLFormatHelper.getChildURL(parentURL,
                                                relativePath,
                                                (String)child.getProperty(DatabaseElement.NAME_KEY));
        return new ChildObjectElement(url, child);
    }

}
