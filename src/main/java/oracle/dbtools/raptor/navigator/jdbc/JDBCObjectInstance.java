/*
 * Navigator instance for a JDBC leaf object, tied to the JDBCDBItem descriptor passed at
 * construction. listChildren returns null for any type, so the object has no children.
 */
package oracle.dbtools.raptor.navigator.jdbc;

import java.util.List;

import oracle.dbtools.raptor.navigator.ObjectFactory;
import oracle.dbtools.raptor.navigator.model.DBChildInstance;
import oracle.dbtools.raptor.navigator.model.DBObjectInstance;
import oracle.dbtools.raptor.navigator.model.DatabaseItem;
import oracle.dbtools.raptor.navigator.xml.AbstractItemInstance;

public class JDBCObjectInstance extends AbstractItemInstance
  implements DBObjectInstance
{
  private DatabaseItem _dbItem;

  public JDBCObjectInstance(ObjectFactory of, JDBCDBItem oObj)
  {
    super(of);
    this._dbItem = oObj;
  }

  public DatabaseItem getDescriptor()
  {
    return this._dbItem;
  }

  public List<DBChildInstance> listChildren(String type)
  {
    return null;
  }
}
