/*
 * Edits a trigger defined on a view. The user picks an owning schema and a view name, plus the DML
 * events in a DMLSubPanel, and commit writes owner and name into the trigger's table-owner and
 * table-name fields with INSTEAD_OF timing. Selecting an owner fills the name combo from the
 * provider's VIEW list, cached per Schema for the life of the panel. Readiness depends only on the
 * DML panel.
 */
package oracle.ide.db.panels.trigger;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.util.DBObjectRenderer;
import oracle.ide.db.verifiers.trigger.TriggerVerifier;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Database;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Trigger;
import oracle.javatools.db.Trigger.Timing;

public class ViewTriggerPanel extends BaseTriggerPanel implements ActionListener
{
  private GridBagLayout _layMain;
  private JPanel _pnlSub;
  private GridLayout _laySub;
  
  private JLabel _lblOwner;
  private JComboBox _cmbOwner;
  private DBObjectRenderer _ownerRenderer;
  private JLabel _lblName;
  private JComboBox _cmbName;

  private DMLSubPanel _pnlDML;
  
  private Database _db;
  
  /**
   * Name combo models keyed by Schema. A model is stored even when listing failed, so that schema
   * is not queried again.
   */
  private HashMap _viewMap;
  
  private void initFields()
  {
    _layMain = new GridBagLayout();
    _pnlSub = new JPanel();
    _laySub = new GridLayout();
    
    _lblOwner = new JLabel();
    _cmbOwner = new JComboBox();
    _ownerRenderer = new DBObjectRenderer();
    _lblName = new JLabel();
    _cmbName = new JComboBox();

    _pnlDML = new DMLSubPanel();
    
    _viewMap = new HashMap();
  }

  public ViewTriggerPanel()
  {
    initFields();
    
    try {
      jbInit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  private void jbInit() throws Exception
  {
    this.setLayout(_layMain);
    _pnlSub.setLayout(_laySub);
    
    // Two rows by two columns, 12 pixels apart. The labels fill the first row and the combos the
    // second, in the order they are added below.
    _laySub.setHgap(12);
    _laySub.setColumns(2);
    _laySub.setRows(2);

    // Schema
    _cmbOwner.setRenderer(_ownerRenderer);
    ResourceUtils.resLabel(_lblOwner, _cmbOwner, UIArb.getString(602));
    _cmbOwner.addActionListener(this);
    
    // Name
    ResourceUtils.resLabel(_lblName, _cmbName, UIArb.getString(603));

    // --- Layout (Panels)
    _pnlSub.add(_lblOwner, null);
    _pnlSub.add(_lblName, null);
    _pnlSub.add(_cmbOwner, null);
    _pnlSub.add(_cmbName, null);
    
    this.add(_pnlSub, new GridBagConstraints(0, 0, 2, 1, 1.0, 0.0 
      ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(_pnlDML, new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0 
      ,GridBagConstraints.NORTH, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0), 0, 0));
  }
  
  public void commit() throws TraversalException
  {
    Schema viewSchema = (Schema) _cmbOwner.getSelectedItem();
    String viewName = (String) _cmbName.getSelectedItem();
    
    Trigger trigger = getTrigger();
    trigger.setTableOwner(viewSchema);
    trigger.setTableName(viewName);
    // Timing is fixed here; this panel offers no before or after choice.
    trigger.setTiming(Timing.INSTEAD_OF);
    
    _pnlDML.commit();
  }
  
  public void init(DBObjectProvider provider, 
    Trigger trigger, Schema[] allSchemas, boolean enabled, TriggerVerifier verifier)
  {
    super.init(provider, trigger, allSchemas, enabled, verifier);
    
    _cmbOwner.setModel(getSchemas());
    Schema tableOwner = trigger.getTableOwner();
    // Selecting the owner fires actionPerformed, which loads that schema's views into _cmbName.
    // This must come before the stored name is selected, since a non-editable combo ignores an
    // item missing from its model.
    _cmbOwner.setSelectedItem(tableOwner != null ? tableOwner : trigger.getSchema());
    if (trigger.getTableName() != null) {
      _cmbName.setSelectedItem(trigger.getTableName());
    }
    // Only the owner combo follows the enabled flag; the name combo stays enabled.
    _cmbOwner.setEnabled(enabled);
    
    _pnlDML.init(provider, trigger, allSchemas, enabled, verifier);
  }

  /**
   * Reacts only to owner changes. A DBException keeps whatever names were added (possibly none),
   * and that list is cached.
   */
  public void actionPerformed(ActionEvent e)
  {
    if (e.getSource() == _cmbOwner) {
      Schema viewOwner = (Schema) _cmbOwner.getSelectedItem();
      DefaultComboBoxModel cda = (DefaultComboBoxModel) _viewMap.get(viewOwner);
      if (cda == null) {
        cda = new NonNullableComboBoxModel();
        try {
          String[] names = getProvider().listObjects("VIEW", viewOwner);
          for (int i=0; i < names.length; i++) {
            cda.addElement(names[i]);
          }
        } catch (DBException dbe) {
          // Exception is ignored.
        }
        _viewMap.put(viewOwner, cda);
      }
      _cmbName.setModel(cda);
    }
  }
  
  /**
   * Passes the same parent on to the DML panel, so null detaches both panels.
   */
  void setParent(TriggerPanel panel)
  {
    super.setParent(panel);
    _pnlDML.setParent(panel);
  }

  /**
   * No view name is required here; only the DML panel's state decides.
   */
  protected boolean getCurrentOKState()
  {
    return (_pnlDML.getCurrentOKState());
  }
}
