/*
 * Lists the schemas of a connection, optionally within a catalog, by running the schema query and
 * turning each result row into an XmlSchemaInstance.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import oracle.dbtools.raptor.navigator.ObjectQueryInstance;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBCatalogInstance;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemas;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.query.QueryProgressListener;

class XmlSchemasInstance extends AbstractFilterableItemInstance implements DBSchemasInstance {
  
  // Catalog needed for presenting parent context
  private DBCatalogInstance m_catalog;
  
  XmlSchemasInstance(XmlObjectFactory factory, XmlSchemasImpl schemasImpl, DBCatalogInstance catalog) {
    // The query is picked by the factory's version, unlike folders, which pick theirs by
    // connection name.
    super(factory, schemasImpl, schemasImpl.getQueries().getQuery(factory.getVersion()));
    setDescriptor(schemasImpl);
    m_catalog = catalog;
  }
  
  public List<DBChildInstance> listChildren() throws SQLException,AbortException {
    return listChildren(null);
  }

  /**
   * The connection is locked only while the query executes; rows are read from the iterator after
   * the lock is released. Rows without a SCHEMA value are skipped. Every column of a kept row
   * becomes a property of a new XmlSchemaInstance sharing the one schema descriptor. For example,
   * a row with SCHEMA HR and one other column yields a schema whose SCHEMA property is HR, plus
   * that column.
   */
  public List<DBChildInstance> listChildren(QueryProgressListener listener) throws SQLException,AbortException {
    List<DBChildInstance> list = new ArrayList<DBChildInstance>();
    ObjectQueryInstance qi = getQueryInstance(m_catalog, false);
    Iterator it = null;
    lockConnection("listChildren");
    try {
      it = qi.executeQuery(getObjectFactory().getConnection(), listener);
    } finally {
      unlockConnection();
    }
    while (it.hasNext()) {
      Map attrs = (Map)it.next();
      String ownerName = (String)attrs.get("SCHEMA");
      if (ownerName != null) {
        XmlSchemaInstance si = new XmlSchemaInstance((XmlObjectFactory) getObjectFactory(), (XmlSchemaImpl) ((DBSchemas) getDescriptor()).getDBSchema());
        for (String key : (Set<String>)attrs.keySet()) {
          si.setProperty(key, attrs.get(key));
        }
        list.add(si);
      }
    }
    return list;
  }
  
  @Override
  public String getType() {
    return XmlSchemasImpl.SCHEMAS_TYPE;
  }
}
