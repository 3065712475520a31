/*
 * Builds the navigator's runtime instances for one connection: type folders, nodes, child entries,
 * schema and catalog lists, and single schemas or catalogs. Descriptors come from the caller or
 * from QueryFactory for the connection type. They are wrapped in the matching Xml instance
 * classes, and most results get a ConnectionType property. Schema and catalog instances are first
 * seeded with the connection's initial context. A schema list under a catalog instead inherits the
 * catalog's own properties. The private helpers copy those pairs one key at a time through
 * setProperty.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.Catalogs;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBItemInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.dbtools.raptor.utils.ExceptionHandler;

public class XmlObjectFactory extends ObjectFactory {

  public XmlObjectFactory(ConnectionInfo connInfo, ConnectionType connType) {
    super(connInfo,connType);
  }

  @Override
  public DBFolderInstance createFolderInstance(String nodeTypeId, DatabaseFolder descriptor) {
    DBFolderInstance instance = null;
    if (descriptor instanceof XmlFolderImpl) {
      XmlFolderImpl fImpl = (XmlFolderImpl)descriptor;
      // The query is looked up by the connection name
      Query _query = fImpl.getQueries().getQuery(getConnectionName());
      if (_query != null)
        instance = new XmlFolderInstance(this, fImpl,_query);
    } else {
      instance = new DummyFolderInstance(this, descriptor, nodeTypeId);
    }
    if (instance != null) {
      instance.setProperty("TYPE", nodeTypeId);
      instance.setProperty("ConnectionType", getConnectionType());
    }
    return instance;
  }

  @Override
  public DBObjectInstance createNodeInstance(String nodeTypeId) {
    DBObjectInstance node = null;
    ObjectType type = getObjectType(nodeTypeId);
    if (type == null)
      return node;
    XmlDBObject desc = (XmlDBObject)type.getNode();
    Class imp = desc.getDBObjectInstanceClass();
    if (imp != null) {
      assert (AbstractNodeInstance.class.isAssignableFrom(imp));
      try {
        AbstractNodeInstance in = (AbstractNodeInstance)imp.getConstructor(new Class[] { ObjectFactory.class }).newInstance(new Object[] { this });
        in.setDescriptor(desc);
        in.setInstanceDelegate(new XmlNodeInstance(nodeTypeId, this, desc));
        node = in;
      } catch (Exception e) {
        ExceptionHandler.handleException(e);
      }
    }
    if (node == null)
      node = new XmlNodeInstance(nodeTypeId, this, desc);
    node.setProperty("ConnectionType", getConnectionType());
    return node;
  }

  private ObjectType getObjectType(String nodeTypeId) {
    return QueryFactory.getFactory(getConnectionType()).getObjectType(nodeTypeId);
  }

  @Override
  public DBChildInstance createChildInstance(String nodeTypeId, String childTypeId) {
    DBChildInstance instance = null;
    ObjectType oType = getObjectType(nodeTypeId);
    XmlNodeImpl dMeta = (XmlNodeImpl)oType.getNode();
    XmlChildImpl cType = (XmlChildImpl)dMeta.getChildType(childTypeId);
    String nType = cType.getNodeType();
    if (nType != null) {
      instance = createNodeInstance(nType);
    }
    if (instance == null) {
      instance = new XmlChildInstance(this, cType);
    }
    return instance;
  }

  @Override
  public ObjectType[] listTypes() {
    ObjectType[] types = QueryFactory.getFactory(getConnectionType()).listTypes();
    /*
     * If the connection info restricts the types supported for the connection, keep only those types
     * in the list.
     */
    String[] supportedTypes = getConnectionInfo().getSupportedTypesForConnection();
    if (supportedTypes != null) {
      Set<String> allowedTypes = new HashSet<String>();
      Collections.addAll(allowedTypes, supportedTypes);
      // Matches are packed to the front in the factory's order, then trimmed. For example, types
      // TABLE, VIEW and INDEX with supported TABLE and INDEX leave i at 2 and return a two-element
      // array. If every type matches, the full-length copy is returned as is; an empty supported
      // list gives an empty array.
      ObjectType[] copyTypes = new ObjectType[types.length];
      int i = 0;
      for (ObjectType oType : types) {
        if (allowedTypes.contains(oType.getType())) {
          copyTypes[i] = oType;
          i++;
        }
      }
      if (i < copyTypes.length) {
        ObjectType[] tmp = new ObjectType[i];
        System.arraycopy(copyTypes, 0, tmp, 0, i);
        types = tmp;
      }
    }
    return types;
  }

  @Override
  public DBSchemasInstance getSchemasInstance(DBCatalogInstance catalog) {
    DBSchemas nav = QueryFactory.getFactory(getConnectionType()).getSchemas();
    DBSchemasInstance instance = new XmlSchemasInstance(this, (XmlSchemasImpl)nav, catalog);
    if (catalog == null)
      updateWithInitialContext(instance);
    else
      updateFromParent(instance, catalog);
    instance.setProperty("ConnectionType", getConnectionType());
    return instance;
  }

  @Override
  public DBSchemaInstance createSchemaInstance(String schema) {
    DBSchemas nav = QueryFactory.getFactory(getConnectionType()).getSchemas();
    DBSchemaInstance instance = new XmlSchemaInstance(this, (XmlSchemaImpl)nav.getDBSchema());
    instance.setProperty("SCHEMA", schema);
    updateWithInitialContext(instance);
    instance.setProperty("ConnectionType", getConnectionType());
    return instance;
  }

  @Override
  public DBCatalogInstance createCatalogInstance(String catalog) {
    XmlCatalogsImpl nav = (XmlCatalogsImpl)QueryFactory.getFactory(getConnectionType()).getCatalogs();
    XmlCatalogInstance instance = new XmlCatalogInstance(this, (XmlCatalogImpl)nav.getDBSchema());
    instance.setProperty("CATALOG", catalog);
    updateWithInitialContext(instance);
    instance.setProperty("ConnectionType", getConnectionType());
    return instance;
  }

  @Override
  public DBCatalogsInstance getCatalogsInstance() {
    Catalogs nav = QueryFactory.getFactory(getConnectionType()).getCatalogs();
    DBCatalogsInstance instance = new XmlCatalogsInstance(this, (XmlCatalogsImpl)nav);
    updateWithInitialContext(instance);
    instance.setProperty("ConnectionType", getConnectionType());
    return instance;
  }

  @Override
  public DatabaseObject getObjectDescriptor(String nodeTypeId) {
    ObjectType type = getObjectType(nodeTypeId);
    return type != null ? type.getNode() : null;
  }

  /**
   * Connections without an initial context leave the instance unchanged.
   */
  private void updateWithInitialContext(DBItemInstance instance) {
    // Start with initial context if available
    Map context = getConnectionInfo().getInitialContext();
    if (context != null) {
      updateProperties(instance, context);
    }
  }

  private void updateProperties(DBItemInstance instance, Map<String, Object> props) {
    for (String key : props.keySet()) {
      instance.setProperty(key, props.get(key));
    }
  }

  /**
   * Used here only by getSchemasInstance when a catalog is given. It copies each key the parent
   * reports at call time.
   */
  private void updateFromParent(DBItemInstance instance, DBItemInstance parent) {
    for (String key : parent.getPropertyKeys()) {
      instance.setProperty(key, parent.getProperty(key));
    }
  }

  // -------------------------------------------------------------
  // Dummy folder instance class. Used when the folder descriptor
  // is not an xml folder descriptor; it never has any children.
  // -------------------------------------------------------------
  private static class DummyFolderInstance extends AbstractItemInstance implements DBFolderInstance {
    /**
     * Node type id passed in by createFolderInstance and returned by getType.
     */
    private String m_type;
    
    private DummyFolderInstance(ObjectFactory factory, DatabaseFolder descriptor, String nodeTypeId) {
      super(factory);
      
      setDescriptor(descriptor);
      m_type = nodeTypeId;
    }

    public List<DBObjectInstance> getChildren(String[] includedTypes, boolean includeSyns) {
      return Collections.emptyList();
    }

    public String getType() {
      return m_type;
    }

    public List<DBChildInstance> listChildren() {
      return listChildren(null);
    }
    
    public List<DBChildInstance> listChildren(QueryProgressListener listener) {
      return Collections.emptyList();
    }

    /**
     * Filtering is disabled for this folder: it never prompts, never reports a filter, and
     * clearFilter has nothing to reset.
     */
    public boolean promptForFilter() {
      return false;
    }

    public boolean isFiltered() {
      return false;
    }

    @Override
    public void clearFilter() {
    }
  }
}
