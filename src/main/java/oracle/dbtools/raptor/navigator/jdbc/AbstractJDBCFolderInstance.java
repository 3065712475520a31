/*
 * Base for navigator folders backed by plain JDBC. Subclasses list the children through
 * getChildren(). The typed overload caches that list on first use. listChildren copies a fresh
 * result each time, and filtering is not supported.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import java.util.ArrayList;
import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBFolderInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.xml.AbstractItemInstance;
import oracle.dbtools.raptor.query.QueryProgressListener;

public abstract class AbstractJDBCFolderInstance extends AbstractItemInstance
  implements DBFolderInstance
{
  private JDBCDBFolder _dbItem;
  /**
   * Cached children, filled on the first call of the typed getChildren.
   */
  private List<DBObjectInstance> _tables;

  public AbstractJDBCFolderInstance(ObjectFactory of, JDBCDBFolder fObj)
  {
    super(of);
    this._dbItem = fObj;
  }

  public abstract List<DBObjectInstance> getChildren();

  public List<DBObjectInstance> getChildren(String[] type, boolean refresh)
  {
    // The type and refresh arguments are ignored. Once a non-null list is cached it is returned
    // again, and a null result is fetched again on the next call.
    if (this._tables == null) {
      this._tables = getChildren();
    }
    return this._tables;
  }

  public String getLabel()
  {
    return this._dbItem.getLabel();
  }

  public String getType()
  {
    return this._dbItem.getType();
  }

  public void clearFilter()
  {
  }

  public boolean isFiltered()
  {
    return false;
  }

  public List<DBChildInstance> listChildren()
  {
    // This calls the abstract getChildren directly, so it bypasses the _tables cache and copies
    // each child into a new list.
    List lst = new ArrayList();
    for (DBObjectInstance child : getChildren()) {
      lst.add(child);
    }
    return lst;
  }

  public List<DBChildInstance> listChildren(QueryProgressListener listener)
  {
    // The listener is not used; the result matches the no-argument form.
    List lst = new ArrayList();
    for (DBObjectInstance child : getChildren()) {
      lst.add(child);
    }
    return lst;
  }

  public boolean promptForFilter()
  {
    return false;
  }

  public DatabaseItem getDescriptor()
  {
    return this._dbItem;
  }
}
