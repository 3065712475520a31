/*
 * Object factory that builds navigator content for a generic JDBC connection from its
 * DatabaseMetaData. The constructor reads catalogs and schemas into a map. Object types are built
 * lazily from the driver's table types, plus Procedures when stored procedures are supported.
 * Schema, folder and node instances use the JDBC classes; catalog, catalog-list, schemas-list and
 * child requests return null.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import oracle.dbtools.raptor.navigator.ConnectionInfo;
import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBCatalogsInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseFolder;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;
import oracle.dbtools.raptor.navigator.model.ObjectType;
import oracle.dbtools.raptor.navigator.xml.ConnectionType;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.javatools.util.ModelUtil;

public class JDBCNavProvider extends ObjectFactory
{
  /**
   * Null until listTypes or getObjectType first runs initTypes.
   */
  private List<JDBCObjectType> m_types;
  /**
   * Maps a catalog name to its schema names; a schema row with a null catalog is grouped under the
   * null key, which HashMap allows.
   */
  private Map<String, List<String>> m_catalogsAndSchemas;
  /**
   * Set to true only when reading the catalog list succeeds.
   */
  private boolean m_hasCatalogs;

  public JDBCNavProvider(ConnectionInfo info, ConnectionType type)
  {
    super(info, type);
    // The catalogs are read at construction, so the connection must already be usable; if metadata
    // cannot be obtained, the map stays null.
    initCatalogs();
  }

  public DBSchemaInstance createSchemaInstance(String schName)
  {
    DBSchemaInstance inst = new JDBCSchemaInstance(this);
    inst.setProperty("SCHEMA", schName);
    inst.setProperty("ConnectionType", getConnectionType());
    return inst;
  }

  public DBCatalogInstance createCatalogInstance(String cName)
  {
    return null;
  }

  public DBChildInstance createChildInstance(String type, String key)
  {
    return null;
  }

  public DBFolderInstance createFolderInstance(String type, DatabaseFolder fObj)
  {
    // fObj must be a JDBCDBFolder or the cast fails.
    DBFolderInstance foInst = new JDBCTableFolderInstance(this, (JDBCDBFolder)fObj);
    foInst.setProperty("TYPE", type);
    return foInst;
  }

  public DBObjectInstance createNodeInstance(String type)
  {
    // An unknown type gives a null descriptor, since getObjectDescriptor returns null and the cast
    // lets null through.
    DBObjectInstance object = new JDBCObjectInstance(this, (JDBCDBItem)getObjectDescriptor(type));
    object.setProperty("TYPE", type);

    return object;
  }

  public DBCatalogsInstance getCatalogsInstance()
  {
    return null;
  }

  public DatabaseObject getObjectDescriptor(String type)
  {
    ObjectType oType = getObjectType(type);
    return oType != null ? oType.getNode() : null;
  }

  public DBSchemasInstance getSchemasInstance(DBCatalogInstance catalog)
  {
    return null;
  }

  public ObjectType[] listTypes()
  {
    if (this.m_types == null) {
      initTypes();
    }
    // A failed initTypes leaves an empty or partial list that is not retried, because m_types is
    // no longer null.
    return (JDBCObjectType[])this.m_types.toArray(new JDBCObjectType[0]);
  }
 

  private ObjectType getObjectType(String name)
  {
    // The assertion is checked only when assertions are enabled.
    assert (name != null);
    if (this.m_types == null) {
      initTypes();
    }
    // Linear search by exact type name; with duplicate names, the first match wins.
    for (JDBCObjectType type : this.m_types) {
      if (ModelUtil.areEqual(name, type.getType())) {
        return type;
      }
    }
    return null;
  }

  private void initTypes()
  {
    // The list is assigned before querying, so an error still leaves a non-null list.
    this.m_types = new ArrayList();
    ResultSet rs = null;
    try {
      DatabaseMetaData metaData = getConnection().getMetaData();
      rs = metaData.getTableTypes();
      // If the driver reports TABLE and VIEW, two types are added, both using the table folder and
      // table icons.
      while (rs.next()) {
        this.m_types.add(new JDBCObjectType(getConnectionType(), rs.getString(1), 
          "/oracle/dbtools/raptor/images/table_folder.png", "/oracle/ide/icons/images/db/table.png"));
      }
      if (metaData.supportsStoredProcedures())
        this.m_types.add(new JDBCObjectType(getConnectionType(), "Procedures", 
          "/oracle/dbtools/raptor/images/table_folder.png", "/oracle/ide/icons/images/db/table.png"));
    }
    catch (SQLException e)
    {
      // The error is reported through the handler, not thrown, and the types collected so far are
      // kept.
      ExceptionHandler.handleException(e);
    }
    finally {
      try {
        if (rs != null)
          rs.close(); 
      } catch (Exception ignored) {  
        }
    }
  }

  public boolean isShowAllSchemasAtTopLevel() {
    return super.isShowAllSchemasAtTopLevel();
  }

  public boolean isSupportsCatalog() {
    return super.isSupportsCatalog();
  }

  public boolean isShowOtherSchemas() {
    return super.isShowOtherSchemas();
  }

  /**
   * Returns null when the metadata call fails, after reporting the error.
   */
  private DatabaseMetaData getMetaData() {
    DatabaseMetaData md = null;
    Connection conn = getConnection();
    try {
      md = conn.getMetaData();
    } catch (SQLException e) {
      ExceptionHandler.handleException(e);
    }
    return md;
  }

  private void initCatalogs()
  {
    // Runs only while the map is null, so catalogs and schemas are read once per provider.
    if (this.m_catalogsAndSchemas == null) {
      DatabaseMetaData md = getMetaData();
      if (md != null) {
        ResultSet res = null;
        try {
          // The map is created before getCatalogs, so if that call throws, the schema pass can
          // still fill it while m_hasCatalogs stays false.
          this.m_catalogsAndSchemas = new HashMap();
          res = md.getCatalogs();
          while (res.next()) {
            // Each catalog starts with an empty list, so catalogs without schemas still appear.
            this.m_catalogsAndSchemas.put(res.getString(1), new ArrayList());
          }
          this.m_hasCatalogs = true;
        }
        catch (SQLException e)
        {
          // catalogs not available; continue with schemas
        } finally { if (res != null) {
            try {
              res.close();
            } catch (Exception ignored) {
            }
            res = null;
          }
        }
        try {
          res = md.getSchemas();
          while (res.next()) {
            // JDBC getSchemas gives the schema name in column 1 and its catalog in column 2; for
            // example, schema dbo in catalog sales is appended to the sales list, creating that
            // list if needed.
            String s = res.getString(1);
            String c = res.getString(2);
            List l = (List)this.m_catalogsAndSchemas.get(c);
            if (l == null) {
              l = new ArrayList();
              this.m_catalogsAndSchemas.put(c, l);
            }
            l.add(s);
          }
        }
        catch (SQLException e)
        {
          // schemas not available; leave the map as is
        } finally { if (res != null) {
            try {
              res.close();
            } catch (Exception ignored) {
            }
            res = null;
          }
        }
      }
    }
  }
}
