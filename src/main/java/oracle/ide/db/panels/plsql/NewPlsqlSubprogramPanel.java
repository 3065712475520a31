/*
 * Supplies the type choices for a new package, function or procedure and turns the chosen one into
 * starting source. getTypeList builds the items and records the default that the parent's onEntry
 * then selects. performProcess runs from the parent's onExit and on combo changes, and formats the
 * selected item's template id with the object's external name.
 */
package oracle.ide.db.panels.plsql;

import java.util.ArrayList;
import java.util.List;

import oracle.ide.db.UIArb;
import oracle.ide.panels.TraversalException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.SpecPlSql;

/**
 * Type panel to create a Procedure, Function, or new Package.
 */
public final class NewPlsqlSubprogramPanel extends NewPlsqlPanel {

  /**
   * Assigned only inside getTypeList, so it is null until that runs and keeps its earlier value
   * when the type matches no branch.
   */
  private PlSqlComboItem m_default;

  public NewPlsqlSubprogramPanel() {
    super();
  }

  public String getTypeLabel() {
    return UIArb.getString(311);
  }

  /**
   * PACKAGE gives two items, so the parent shows the combo; FUNCTION or PROCEDURE give one, so it
   * is hidden; any other type gives an empty list and the combo model is left untouched.
   */
  public List getTypeList(PlSql poplsql) {
    String type = poplsql.getType();
    List temp = new ArrayList();

    if (type.equals("PACKAGE")) {
      PlSqlComboItem spec = new PlSqlComboItem("PACKAGE",
                                               305,
                                               -1);
      temp.add(spec);
      m_default = spec;
      temp.add(new PlSqlComboItem("PACKAGE", // New body
                                  306,
                                  -1,
                                  -1));
    } else if (type.equals("FUNCTION")) {
      PlSqlComboItem func = new PlSqlComboItem("FUNCTION",
                                               308,
                                               -1);
      temp.add(func);
      m_default = func;
    } else if (type.equals("PROCEDURE")) {
      PlSqlComboItem proc = new PlSqlComboItem("PROCEDURE",
                                               307,
                                               -1);
      temp.add(proc);
      m_default = proc;
    }

    return temp;
  }

  public PlSqlComboItem getDefaultComboItem() {
    return m_default;
  }
  
  protected void performProcess(PlSql poplsql,
                                DBObjectProvider provider) throws TraversalException {
    PlSqlComboItem itemSel = getSelectedType();
    itemSel.getType();
    String name = provider.getExternalName(poplsql.getName());
    
    poplsql.setSource(UIArb.format(itemSel.getPlsql(), name));
    // The body source is formatted only when the extra id is above zero; otherwise it is set to
    // null, clearing any body left from an earlier choice.
    if (poplsql instanceof SpecPlSql) {
      ((SpecPlSql) poplsql).setBodySource((itemSel.getExtraPlsql() > 0) ? UIArb.format(itemSel.getExtraPlsql(), name): null);
    }
  }

}
