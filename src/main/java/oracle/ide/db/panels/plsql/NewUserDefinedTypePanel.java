/*
 * Lets the user pick a varying array, a plain object type or a table type, and applies that choice
 * to the ObjectType being created. performProcess sets the type code and collection type from the
 * selected item, then fires a collectionType change so listeners see the switch.
 */
package oracle.ide.db.panels.plsql;

import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.List;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectChange;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.datatypes.ObjectType;

/**
 * Panel to create a user-defined type.
 */
public final class NewUserDefinedTypePanel extends NewPlsqlPanel {
  private PlSqlComboItem m_default;

  public NewUserDefinedTypePanel() {
    super();
  }

  public String getTypeLabel() {
    return UIArb.getString(304);
  }

  public String getDefaultName(TraversableContext context) {
    ObjectType obj = (ObjectType) context.find("NewObject");

    return obj.getName();
  }


  /**
   * Items are listed as varying array, object, table; the middle one is the default, so the combo
   * opens on it. With three items the combo is always visible, and the argument is not read.
   */
  public List getTypeList(PlSql poplsql) {
    List temp = new ArrayList();

    temp.add(new PlSqlComboItem("TYPE",
                                301,
                                -1,
                                "VARYING ARRAY"));
    m_default = new PlSqlComboItem("TYPE",  // New User-defined type
                                   298,
                                   -1,
                                   "");
    temp.add(m_default);
    temp.add(new PlSqlComboItem("TYPE",
                                300,
                                -1,
                                "TABLE"));

    return temp;
  }

  public PlSqlComboItem getDefaultComboItem() {
    return m_default;
  }


  protected void performProcess(PlSql poplsql,
                                DBObjectProvider provider) throws TraversalException {
    ObjectType obj = (ObjectType) poplsql;
    // Read before it is overwritten so the event carries both the old and the new value.
    String oldCollType = obj.getCollectionType();
    provider.getExternalName(obj.getName());
    PlSqlComboItem sel = getSelectedType();

    // An empty collection type means a plain object: the TABLE item gives COLLECTION with "TABLE",
    // while the middle item gives OBJECT with "".
    if (sel.isCollectionType()) {
      obj.setTypeCode("COLLECTION");
    } else {
      obj.setTypeCode("OBJECT");
    }
    obj.setCollectionType(sel.getCollectionType());

    DBObjectChange.firePropertyChanged(poplsql,
                                       new PropertyChangeEvent(poplsql,
                                                               "collectionType",
                                                               oldCollType,
                                                               sel.getCollectionType()));    
  }
}
