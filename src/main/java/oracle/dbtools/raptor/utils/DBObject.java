/*
 * Describes one database object (its name, schema, type, connection, catalog and child name), read
 * either from the parts of a database URL or from a navigator element. For elements, loadDBData
 * picks a process method by the element's runtime type; each method fills the plain fields, and
 * then shared steps apply the OBJECT_ID property, the PUBLIC synonym schema and the URL. The
 * connection, schema object, object id, navigator node and dictionary are looked up on first use
 * and kept in fields. setNode runs the extraction again but leaves those cached values in place.
 */
package oracle.dbtools.raptor.utils;

import java.io.IOException;
import java.net.URL;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.logging.Logger;

import oracle.dbtools.raptor.navigator.CustomNode;
import oracle.dbtools.raptor.navigator.DatabaseConnection;
import oracle.dbtools.raptor.navigator.IViewerNode;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.impl.CatalogFolder;
import oracle.dbtools.raptor.navigator.impl.ChildObjectElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseElement;
import oracle.dbtools.raptor.navigator.impl.DatabaseNavigatorElementFactory;
import oracle.dbtools.raptor.navigator.impl.DatabaseNode;
import oracle.dbtools.raptor.navigator.impl.ObjectFolder;
import oracle.dbtools.raptor.navigator.impl.ObjectNode;
import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.ide.model.Element;
import oracle.ide.model.Locatable;
import oracle.ide.model.Node;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.Database;
import oracle.javatools.db.IdentifierBasedID;
import oracle.javatools.db.SchemaObject;
import oracle.jdeveloper.cm.CMException;

/**
 * Encapsulates information related to an object within the database, taken
 * either from a navigator element or from a database URL.
 * 
 * It is lazy and will try to find data on an as required basis.
 */
public class DBObject {
	
    /**
     * Keys that getDictionary writes last, after node properties, global binds and custom entries,
     * so these values win when a key clashes.
     */
    public static final String DBOBJECT_KEY = "DB_OBJECT"; //$NON-NLS-1$
    public static final String OBJECT_NAME_KEY = "OBJECT_NAME"; //$NON-NLS-1$
    public static final String OBJECT_TYPE_KEY = "OBJECT_TYPE"; //$NON-NLS-1$
    public static final String OBJECT_FOLDER_TYPE_KEY = "OBJECT_FOLDER_TYPE"; //$NON-NLS-1$
    public static final String OBJECT_OWNER_KEY = "OBJECT_OWNER"; //$NON-NLS-1$
    public static final String COLUMN_NAME_KEY = "COLUMN_NAME"; //$NON-NLS-1$
    public static final String OBJECT_ID_KEY = "OBJECT_ID"; //$NON-NLS-1$
    public static final String CHILD_NAME_KEY = "CHILD_NAME";
    public static final String CONN_TYPE_KEY = "CONN_TYPE";

    /**
     * The navigator element this object was read from; null when built from a URL until getNode
     * resolves one.
     */
    protected Element _node;
    protected String _objectName;
    protected String _schemaName;
    protected String  _objectId;
    protected String _objectType;
    protected String _objectFolderType;
    protected String _childName;
    protected SchemaObject _schemaObject;
    /**
     * Cached JDBC connection, looked up by _connName on the first getConnection call.
     */
    protected Connection m_conn;
    protected String _connName;
    /**
     * Built once by getDictionary and then returned as it is on later calls.
     */
    private HashMap<String, Object> _dict;
    private String _connType;
    private String _catalog;
    /**
     * Set only by loadDBData: false when the element type is not handled or a DatabaseNode has no
     * TYPE property; stays false for URL-built objects.
     */
    private boolean _isValid;
    private Logger logger = Logger.getLogger(this.getClass().getName());

	private URL _url;
	

    /**
     * Every field comes from the URL parts, and the base type doubles as folder type. loadDBData
     * is not run, so the connection type, object id and child name stay null here.
     */
    public DBObject(URL url) throws DBException{
    	this._url = url;
    	_connName = DBURLFormatHelper.getConnectionName(_url);
    	_objectName = DBURLFormatHelper.getName(_url);
    	_objectType = DBURLFormatHelper.getBaseType(_url);
    	_objectFolderType = _objectType;
    	_schemaName = DBURLFormatHelper.getSchema(_url);
    	_catalog = DBURLFormatHelper.getCatalog(_url);
    	
    }
	/**
	 * Viewer nodes are unwrapped to their base node so the type dispatch in loadDBData sees the
	 * underlying navigator element.
	 */
	public DBObject(Element node) {
		if(node instanceof IViewerNode){
			_node = ((IViewerNode)node).getBaseNode();
		}else{
			_node = node;			
		}
		loadDBData();
	}
	/**
	 * Entries are added in layers, and each putAll overwrites earlier keys: node instance
	 * properties, then the factory's global bind map, then a custom node's dictionary, then the
	 * fixed keys. For example, a node property OBJECT_NAME of "X" with getObjectName returning "Y"
	 * leaves "Y". getObjectId here may trigger a schema object lookup.
	 */
	public HashMap<String, Object> getDictionary() {
		if (_dict == null) {
			_dict = new HashMap<String, Object>();
			if(_node instanceof DatabaseNode || _node instanceof ChildObjectElement){
				// A DatabaseNode supplies its node instance and a child element its child
				// instance; both expose the same property key API.
				DBItemInstance nodeInstance = _node instanceof DatabaseNode ? ((DatabaseNode) _node).getNodeInstance() : ((ChildObjectElement) _node).getChildInstance();

			
			java.util.Set<String> propertyKeys = nodeInstance.getPropertyKeys();
			for (String key : propertyKeys) {
				_dict.put(key, nodeInstance.getProperty(key));
			}
			}
			// getConnection may open a connection through the registry just to find the factory.
			ObjectFactory commonobjectfactory = ObjectFactory.getFactory(this.getConnectionName(), getConnection());
			if(commonobjectfactory!=null){
				_dict.putAll(commonobjectfactory.getGlobalBindMap());
			}
			if(_node instanceof CustomNode && ((CustomNode)_node).getDict()!=null){
				_dict.putAll(((CustomNode)_node).getDict());
			}
			_dict.put(OBJECT_NAME_KEY, this.getObjectName());
			_dict.put(OBJECT_TYPE_KEY, this.getObjectType());
			_dict.put(OBJECT_OWNER_KEY, this.getSchemaName());
			// COLUMN_NAME and CHILD_NAME both hold the child name, so consumers of either key see
			// the same value.
			_dict.put(COLUMN_NAME_KEY, this.getChildName());
			_dict.put(OBJECT_ID_KEY,  this.getObjectId());
			_dict.put(CHILD_NAME_KEY, this.getChildName());
			_dict.put(OBJECT_FOLDER_TYPE_KEY, _objectFolderType);
		}
		return _dict;
	}

	public boolean isValid() {
		return _isValid;
	}
	/**
	 * The first matching instanceof branch wins, and each branch overwrites the type, folder type
	 * and connection fields. An unhandled element is marked invalid but still passes through the
	 * shared steps below.
	 */
	public void loadDBData() {
		_isValid = true;
		if(_node instanceof DatabaseNode){
			processObjectNode((DatabaseNode) _node);
		
		}else if(_node instanceof ObjectFolder){
			processObjectFolder((ObjectFolder) _node);
		
		}else if(_node instanceof OtherSchemasFolder){
			processOtherSchemasFolder((OtherSchemasFolder) _node);
		
		}else if(_node instanceof DatabaseConnection){
			processConnectionNode((DatabaseConnection) _node);
		
		}else if(_node instanceof SchemaFolder){		
			processSchemaFolder((SchemaFolder) _node);
		
		}else if(_node instanceof ObjectNode){
			processObjectNode((ObjectNode) _node);
		}else if(_node instanceof CustomNode){
			processCustomNode((CustomNode) _node);
		}
		else if(_node instanceof ChildObjectElement){
			processChild((ChildObjectElement) _node);
		}else if (_node instanceof CatalogFolder) {
			processCatalogFolder((CatalogFolder) _node);
		}  else{
			//unable to process node so mark this as invalid
			_isValid =false;
		}
		
		// The ConnectionType property is used only if the branch left the connection type null.
		// OBJECT_ID always replaces the id, and null when absent lets getObjectId look it up
		// later.
		if(_node instanceof DatabaseElement){

			DatabaseElement dbnode = (DatabaseElement)_node;
		
		
		if(_connType == null){
			_connType = (String) dbnode.getProperty("ConnectionType");
		}
		
		_objectId = dbnode.getProperty("OBJECT_ID")!=null? dbnode.getProperty("OBJECT_ID").toString():null;
		}
		//oracle fixup
		if(_objectType!=null && _objectType.equals("PUBLIC_SYNONYM")){
			_schemaName = "PUBLIC";
		}
		
		// Locatable elements refresh the URL; otherwise any URL set earlier, such as by
		// processCatalogFolder, is kept.
		if(_node instanceof Locatable){
			this._url = ((Locatable)_node).getURL();
		}
	}
	/**
	 * The object name and catalog both come from the catalog part of the folder's URL; the
	 * connection type comes from the catalog instance's object factory.
	 */
	private void processCatalogFolder(CatalogFolder catalogFolder) {
		_objectType = "CATALOG";
		_objectFolderType = _objectType;
		_url = catalogFolder.getURL();
		
		_connName = DBURLFormatHelper.getConnectionName(_url);
		_connType  = catalogFolder.getCatalogInstance().getObjectFactory().getConnectionType();
    	_objectName = DBURLFormatHelper.getCatalog(_url);
    	_catalog = DBURLFormatHelper.getCatalog(_url);
	}
	
	/**
	 * The object name comes from OBJECT_NAME and the child name from NAME, so the object is the
	 * parent and the child is the element under it.
	 */
	private void processChild(ChildObjectElement child) {
		_objectName = (String) child.getProperty("OBJECT_NAME");
		_schemaName = (String) child.getProperty("SCHEMA");
		_objectType = (String) child.getProperty("TYPE");
		_objectFolderType = _objectType;
		_connName = DBURLFormatHelper.getConnectionName(child.getURL());
		_connType = (String) child.getProperty("ConnectionType");
		_catalog =  (String) child.getProperty("CATALOG");
		_childName = (String) child.getProperty("NAME");

		
		
	}
	/**
	 * Only the values the custom node exposes are taken; schema and catalog keep whatever they
	 * held.
	 */
	private void processCustomNode(CustomNode node) {
		_objectType = node.getObjectType();
		_objectFolderType = _objectType;
		_connType = node.getConnType();
		_connName = node.getConnectionName();
		_objectName = node.getObjectName();
	
	}
	/**
	 * Schema and connection type come from JDBC metadata only when the connection is already open.
	 * Otherwise they keep their earlier values; SQL and IO failures are logged, not thrown.
	 */
	private void processConnectionNode(DatabaseConnection connectionNode) {
		
		_objectType = "CONNECTION";
		_objectFolderType = _objectType;
		_objectName = connectionNode.getConnectionName();
		_connName = connectionNode.getConnectionName();
		try {
			if(connectionNode.isOpen()){
				//do not open connection unnecessarily...
			DatabaseMetaData metaData = connectionNode.getConnection().getMetaData();
			_connType = metaData.getDatabaseProductName();
			_schemaName = metaData.getUserName();
			}
		} catch (SQLException e) {
			logger.severe("Could not connect to database:" + e.getMessage());
		} catch (IOException e) {
			logger.severe("Could not read node:" + e.getMessage());
		}
	}
	/**
	 * Only the connection name is known for this folder; the schema is not set.
	 */
	private void processOtherSchemasFolder(OtherSchemasFolder otherSchemasFolder) {
		_objectType ="USER_FOLDER";
		_objectFolderType = _objectType;
		_connName = otherSchemasFolder.getConnectionName();

	}
	private void processSchemaFolder(SchemaFolder schemaFolder) {
		_objectType ="USER";
		_objectFolderType = _objectType;
		_connName = (String) schemaFolder.getProperty("ConnectionName");
		_schemaName = (String) schemaFolder.getProperty("SCHEMA");

	}
	/**
	 * The type gets a _FOLDER suffix while the folder type keeps the bare type, so TABLE gives
	 * TABLE_FOLDER and TABLE.
	 */
	private void processObjectFolder(ObjectFolder objectFolderNode) {
		_objectType = objectFolderNode.getObjectType()+"_FOLDER";
		_objectFolderType = objectFolderNode.getObjectType();
		_connName = (String) objectFolderNode.getProperty("ConnectionName");
		_schemaName = (String) objectFolderNode.getProperty("SCHEMA");

	}
    /**
     * Looks the connection up by name in the Connections registry; a CMException is reported
     * through ExceptionHandler and null is returned.
     */
    private static Connection getConnection(String connName) {
        Connection conn = null;
        try {
            conn = Connections.getInstance().getConnection(connName);
        } catch (CMException e) {
           ExceptionHandler.handleException(e);
        } 
        return conn;
    }

	/**
	 * A missing TYPE property marks the object invalid; for a materialized view log, the MASTER
	 * property becomes the child name.
	 */
	private void processObjectNode(DatabaseNode node) {
		node.getNodeInstance();
		
		_objectName = (String) node.getProperty("NAME");
		_schemaName = (String) node.getProperty("SCHEMA");
		_objectType = (String) node.getProperty("TYPE");
		_objectFolderType = _objectType;
		_connName = (String) node.getProperty("ConnectionName");
		_connType = (String) node.getProperty("ConnectionType");
		_catalog =  (String) node.getProperty("CATALOG");
		if(_objectType!=null){
		if(_objectType.equalsIgnoreCase("materialized view log")){
			_childName = (String) node.getProperty("MASTER");
		}}else{
			_isValid = false;
		}
	}
	
	public URL getURL(){
		return _url;
	}

	/**
	 * For a URL-built object, the first call resolves the navigator node from the URL and keeps
	 * it. Elements that are not Nodes give null.
	 */
	public Node getNode(){
		if(_node == null && _url!=null){
			//do very roughly
			_node = DatabaseNavigatorElementFactory.getObjectNode(_url);
		}
		return (Node) (_node instanceof Node? _node: null);
	}
	public Element getElement() {
		return _node;
	}

	public void setNode(Node node) {
		_node = node;
		loadDBData();
		
		// reparse
	}

	/**
	 * @return the objectName
	 */
	public String getObjectName() {
		return _objectName;
	}

	/**
	 * @return the schemaName
	 */
	public String getSchemaName() {
		return _schemaName;
	}

	

	/**
	 * When no id is known, it is taken from the schema object's ID if that is an
	 * IdentifierBasedID. Otherwise it stays null and the lookup runs again on the next call.
	 */
	public String getObjectId() {
		if(_objectId == null){
			SchemaObject schemaObj = getSchemaObject();
			if(schemaObj!=null){
				DBObjectID objectID = schemaObj.getID();
				if(objectID !=null){
					if(objectID instanceof IdentifierBasedID){
						_objectId = ((IdentifierBasedID)objectID).getIdentifier().toString();
					}
				}
			}
		}
		return _objectId;
	}
	
	/**
	 * @return the objectType
	 */
	public String getObjectType() {
		return _objectType;
	}
	/**
	 * @return the objectFolderType
	 */
	public String getObjectFolderType() {
		return _objectFolderType;
	}

	public String getChildName() {
		return _childName;		
	}

	/**
	 * Looks up by type, schema and name through the Database; only a non-null result is cached,
	 * and a DBException is logged and null returned.
	 */
	public SchemaObject getSchemaObject() {
		if (_schemaObject == null) {
			try {
				Database db = this.getDatabase();
				if (db != null) {
					_schemaObject = db.getObject(_objectType, db.getSchema(_schemaName), _objectName);
				}
			} catch (DBException e) {
				logger.severe("Could not get schema Object:" + e.getMessage());
				
			}
		}
		return _schemaObject;
	}
	

	/**
	 * Asks the registry on each call, passing the cached connection.
	 */
	public Database getDatabase() {
		return Connections.getInstance().getDatabase(_connName, getConnection());
	}

	public Connection getConnection() {
		if (m_conn == null) {
			m_conn = getConnection(_connName);			
		}
		return m_conn;
	}
	/**
	 * @return the _connName
	 */
	public String getConnectionName() {
		return _connName;
	}
	/**
	 * Asks the connection registry whether this connection is an Oracle one.
	 */
	private boolean isOracleImpl(){
    	return Connections.getInstance().isOracle(getConnectionName());
	}
	/**
	 * Gives the stored type when known, else "Oracle" if the registry reports an Oracle
	 * connection, else null.
	 */
	public String getConnectionType() {
		return _connType == null && isOracleImpl() ? "Oracle" : _connType;
	}
	/**
	 * The catalog is not exposed; always returns null.
	 */
	public String getCatalog() {
		return null;
	}
	/**
	 * A known type counts only when it is exactly "Oracle"; the registry is consulted only when
	 * the type is null.
	 */
	public boolean isOracle(){
		return _connType != null ? "Oracle".equals(_connType) : isOracleImpl();
	}
	public boolean isTimesTen(){
	   return Connections.getInstance().isTimesTen(getConnectionName());
	}

	/**
	 * Creates this key from this instance.
	 *
	 * @return this key.
	 */
	public String getKey() {
		// For example, connection type Oracle and object type TABLE give "Oracle#TABLE"; null
		// parts appear as "null" through string concatenation.
		return getKey( getConnectionType(), getObjectType() );
	}


	/**
	 * Creates a key from the provided object.
	 * @param connectionType the connectionType.
	 * @param objectType the type of the object.
	 * @return the key that can be used to retrieve object related data for this connection.
	 */
	public static String getKey( String connectionType, String objectType ) {
		return connectionType + "#" + objectType;
	}

	/**
	 * Fetches the connection from the registry again instead of using m_conn; any exception,
	 * including a null connection, yields null.
	 */
	public String getDBVersion() {
		String version = null;
		try {
			version = Connections.getInstance().getConnection(getConnectionName()).getMetaData().getDatabaseProductVersion();
		} catch (Exception e) {
			return null;
		}
		return version;
	}
	
	/**
	 * Null-tolerant equality: two nulls are equal, and one null is not.
	 */
	private static boolean checkVals(String s1, String s2) {
		if(s1 == null)
			return s2 == null;
		return s1.equals(s2);
	}
	
	/**
	 * Compares object name, connection name and schema only; type and child name are ignored.
	 */
	public boolean checkQualifiedNameEquals(DBObject obj) {
		if (obj == null)
			return false;
		return checkVals(obj.getObjectName(), getObjectName()) &&
				checkVals(obj.getConnectionName(), getConnectionName()) &&
				checkVals(obj.getSchemaName(), getSchemaName());
		
	}

}
