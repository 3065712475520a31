/*
 * Lists the schemas under an other-schemas folder as SchemaFolder children. getChildren reads the
 * schema instances from the owner's DBSchemasInstance once and caches the folders in m_children
 * until closeChildren clears them.
 */
package oracle.dbtools.raptor.navigator;

import java.net.URL;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.dbtools.raptor.navigator.impl.OtherSchemasFolder;
import oracle.dbtools.raptor.navigator.impl.SchemaFolder;
import oracle.dbtools.raptor.navigator.model.AbortException;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBContainerInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemaInstance;
import oracle.dbtools.raptor.navigator.model.DBSchemasInstance;
import oracle.dbtools.raptor.navigator.net.DBURLFormatHelper;
import oracle.dbtools.raptor.utils.ExceptionHandler;
import oracle.ide.explorer.TNode;
import oracle.ide.model.Element;

public class OtherSchemasFilter extends AbstractDatabaseFilter {

  protected List m_children;

  protected Object getKey(Object obj) {
    return null;
  }

  public void closeChildren() {
    if (m_children != null) {
      m_children = null;
    }

    super.closeChildren();
  }

  public Iterator getChildren() {
    if (m_children == null) {
      m_children = new ArrayList();

      Element elem = (Element)getOwner().getData();
      OtherSchemasFolder other = (OtherSchemasFolder)elem;

      DBSchemasInstance instance = other.getDBSchemasInstance();
        
      try {
        for (DBChildInstance child : instance.listChildren()) {
          DBSchemaInstance schema = (DBSchemaInstance) child;
          // The URL carries only the protocol, the connection name and the schema's SCHEMA
          // property; the catalog and type parts are left null.
          URL url = DBURLFormatHelper.getURL(getURLProtocol(), other.getConnectionName(), null, (String) schema.getProperty("SCHEMA"), null);
          // Every schema folder receives the connection type stored on the parent schemas
          // instance.
          SchemaFolder folder = new SchemaFolder(url, schema, (String)instance.getProperty("ConnectionType"));
          m_children.add(folder);
        }
      } catch (SQLException e) {
          // Folders built before the error remain listed.
          ExceptionHandler.handleException(e);
      } catch (AbortException e) {
          // A user abort leaves no folders at all rather than a partial list.
          m_children.clear();
      }
      
    }
    return m_children.iterator();
  }

  /**
   * Returns the same DBSchemasInstance whose children getChildren lists.
   */
  public DBContainerInstance getFolderInstance() {
    OtherSchemasFolder parent = (OtherSchemasFolder)getOwner().getData();
    return parent.getDBSchemasInstance();
  }

  @Override
  public boolean canRefresh(TNode[] tNodes) {
    return true;
  }

}
