package oracle.ide.db.panels.plsql;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import oracle.ide.controls.DefaultListComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.controls.NameAndSchemaEditor;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.PlSql;
import oracle.javatools.db.Schema;
import oracle.javatools.db.ValidationException;

/**
 * Panel used with Procedures, Functions, Packages, User-defined
 * types.
 */
public abstract class NewPlsqlPanel extends NameAndSchemaEditor {
  private JLabel m_lblType;
  private JComboBox m_cmbType;
  private GridBagLayout m_gridBagLayout1;

  private void initFields() {
    m_lblType = new JLabel();
    m_cmbType = new JComboBox();
    m_gridBagLayout1 = new GridBagLayout();
  }



  public NewPlsqlPanel() {
    super();

    initFields();

    // getTypeLabel() runs inside this constructor, before subclass field initializers, so
    // implementations must not read instance fields.
    ResourceUtils.resLabel(m_lblType, m_cmbType, getTypeLabel());
    // Grid row 30 puts the type label and combo below any row with a lower index in this layout.
    this.add(m_lblType,
             new GridBagConstraints(0, 30, 1, 1, 0.0, 0.0,
                                    GridBagConstraints.WEST,
                                    GridBagConstraints.NONE,
                                    new Insets(5, 0, 0, 5), 0, 0));
    this.add(m_cmbType,
             new GridBagConstraints(1, 30, 1, 1, .0, 0.0,
                                    GridBagConstraints.CENTER,
                                    GridBagConstraints.HORIZONTAL,
                                    new Insets(5, 0, 0, 00), 0, 0));
  }

  // Label preceding the Type ComboBOx
  abstract public String getTypeLabel();
  // List of PLSQLComboItems to be used in the Combo.  The parameter
  // is the PLSQL object being edited.  Can return null
  abstract public List getTypeList(PlSql plsqlobject);
  // Valid default value for type.  Can be null
  abstract public PlSqlComboItem getDefaultComboItem();
  // Really update the PLSQL based on the current type.  Called by the
  // panel or any of its subclasses when the type is changed.
  abstract protected void performProcess(PlSql poplsql,
                                         DBObjectProvider provider) throws TraversalException;

  /**
   * Null when the combo has no items or no selection.
   */
  protected final PlSqlComboItem getSelectedType() {
    return (PlSqlComboItem)(m_cmbType.getSelectedItem());
  }


  // Subclasses should call this and then do their own initialization
  // and call super.init()
  public void onEntry(TraversableContext context) {
    // The wizard context must hold "NewObject", "SchemaList" and "DBObjectProvider" under these
    // keys.
    PlSql obj = (PlSql) context.find("NewObject");
    Schema[] all = (Schema[]) context.find("SchemaList");
    DBObjectProvider provider = (DBObjectProvider) context.find("DBObjectProvider");

    // getTypeList runs before getDefaultComboItem because subclasses choose their default while
    // building the list.
    List itemList = getTypeList(obj);
    // A null or empty list leaves the combo's previous model in place.
    if (itemList != null && itemList.size() > 0) {
      DefaultListComboBoxModel model = new DefaultListComboBoxModel(itemList);
      m_cmbType.setModel(model);
      // Don't show the Type combo if there is only one choice.
      if (itemList.size() < 2) {
        m_lblType.setVisible(false);
        m_cmbType.setVisible(false);
      }
    }
    PlSqlComboItem item = getDefaultComboItem();
    if (item != null) {
      // Items define no equals, so the default is matched by identity and must be an instance from
      // the list just installed.
      m_cmbType.setSelectedItem(item);
    }
    super.init(obj, null,  null, provider, all);
  }
  
  // Subclasses should call this and then do their own final verification
  public void onExit(TraversableContext context) throws TraversalException {
    PlSql obj = (PlSql) context.find("NewObject");
    DBObjectProvider provider = (DBObjectProvider) context.find("DBObjectProvider");

    // Save the information to the model.
    super.commit();
    this.performProcess(obj, provider);

    // Let the provider verify the object
    try {
      // A ValidationException becomes a TraversalException carrying the provider's message and a
      // string formatted with the object name.
      provider.validateObject(obj);
    } catch (ValidationException ve) {
      throw new TraversalException(ve.getMessage(),
                                   UIArb.format(105,
                                                obj.getName()));
    }
  }

  /**
   * Combo changes regenerate the source at once, but only while _listening; errors are dropped
   * here because onExit runs performProcess and validation again.
   */
  public void actionPerformed(ActionEvent event) {
    if (event.getSource() != m_cmbType) {
      super.actionPerformed(event);
    } else {
      if (_listening) {
        try {
          this.performProcess((PlSql) getSchemaObject(), getProvider());
        } catch (TraversalException te) {
          // We can really ignore this here.  Give error on onExit()
        }
      }
    }
  }

  // Small class to hold all of the information about this PLSQL new dialog
  protected final class PlSqlComboItem {
    private int    m_display;  // String id of the label
    private int    m_plsql;   // String id of PLSQL
    private int    m_extraPlsql;   // String id of PLSQL for package body (if any)
    private String m_type; // Source type:  PACKAGE, FUNCTION, TYPE, etc
    private String m_collType; // Collection type:  VARYING ARRAY, TABLE, etc.  Empty if not collection

    /**
     * No extra PL/SQL and no collection type.
     */
    public PlSqlComboItem(String type, int display, int plsql) {
      this(type, display, plsql, -1);
    }
    public PlSqlComboItem(String type, int display, int plsql,
                          String collType) {
      this(type, display, plsql, -1, collType);
    }
    public PlSqlComboItem(String type, int display, int plsql, int extra) {
      this(type, display, plsql, extra, "");
    }
    /**
     * collType must be non-null, since isCollectionType calls equals on it.
     */
    public PlSqlComboItem(String type, int display, int plsql, int extra,
                          String collType) {
      m_type = type;
      m_display = display;
      m_plsql = plsql;
      m_extraPlsql = extra;
      m_collType = collType;
    }

    public String getType() {
      return m_type;
    }
    public int getDisplayString() {
      return m_display;
    }
    public int getPlsql() {
      return m_plsql;
    }
    public int getExtraPlsql() {
      return m_extraPlsql;
    }
    public boolean isCollectionType() {
      return !m_collType.equals("");
    }
    public String getCollectionType() {
      return m_collType;
    }
    /**
     * The combo shows this localized label.
     */
    public String toString() {
      return UIArb.getString(this.getDisplayString());
    }
  }
}
