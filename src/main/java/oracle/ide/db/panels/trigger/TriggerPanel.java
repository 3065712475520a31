/*
 * Hosts the trigger editor. A combo of every BaseType value picks which of four type-specific
 * sub-panels a CardLayout shows, and only the shown one is attached as parent and initialised from
 * the trigger. onEntry reads the provider, verifier, new trigger and schema list from the
 * traversal context and selects the trigger's base type. onExit commits the current sub-panel,
 * stores the chosen base type and has any verifier check the trigger.
 */
package oracle.ide.db.panels.trigger;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.db.UIArb;
import oracle.ide.db.panels.BaseInfoPanel;
import oracle.ide.db.verifiers.SchemaObjectInfoVerifier;
import oracle.ide.db.verifiers.trigger.TriggerVerifier;
import oracle.ide.panels.TraversableContext;
import oracle.ide.panels.TraversalException;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.Schema;
import oracle.javatools.db.Trigger;
import oracle.javatools.db.Trigger.BaseType;

public class TriggerPanel extends BaseInfoPanel
{
  private GridBagLayout _layMain;
  private Trigger _trigger;
  private Schema[] _schemas;
  
  private JLabel _lblType;
  private NonNullableComboBoxModel _mdlType;
  private JComboBox _cmbType;
  private JPanel _pnlType;
  private CardLayout _layType;
  private BaseTriggerPanel _pnlTable;
  private BaseTriggerPanel _pnlView;
  private BaseTriggerPanel _pnlSchema;
  private BaseTriggerPanel _pnlDB;
  
  /**
   * Indexed by the combo's selected index, which is the position in BaseType.values(). Its order
   * must therefore line up with that array and with the card names added in the constructor.
   */
  private BaseTriggerPanel[] _typePanels;
  private BaseTriggerPanel _currentTypePanel;

  /**
   * Passed to the sub-panel as its enabled flag; it is true when there is no verifier.
   */
  private boolean canChangeSchema;
  
  private void initFields()
  {
    _layMain = new GridBagLayout();

    _lblType = new JLabel();
    _mdlType = new NonNullableComboBoxModel(BaseType.values());
    _cmbType = new JComboBox();
    _pnlType = new JPanel();
    _layType = new CardLayout();
    _pnlTable = new TableTriggerPanel();
    _pnlView = new ViewTriggerPanel();
    _pnlSchema = new SchemaTriggerPanel();
    _pnlDB = new DBTriggerPanel();
    
    _typePanels = new BaseTriggerPanel[] {
      _pnlTable, _pnlView, _pnlSchema, _pnlDB 
    };
  }
  
  public TriggerPanel()
  {
    initFields();
    
    this.setLayout(_layMain);
    this.setLayout(new GridBagLayout());
    _pnlType.setLayout(_layType);
    
    // --- Base type
    ResourceUtils.resLabel(_lblType, _cmbType, 
      UIArb.getString(586));
    _cmbType.setModel(_mdlType);
    // Every type selection, including the one made in onEntry, goes through _updateSubPanel.
    _cmbType.addActionListener(new ActionListener() { 
      public void actionPerformed(ActionEvent e) {
        _updateSubPanel();
      } 
    });
    
    // --- Sub level panels
    _pnlType.add(_pnlTable, BaseType.TABLE.toString());
    _pnlType.add(_pnlView, BaseType.VIEW.toString());
    _pnlType.add(_pnlSchema, BaseType.SCHEMA.toString());
    _pnlType.add(_pnlDB, BaseType.DATABASE.toString());
    
    // --- Layout (sub panels)
    this.add(_lblType, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, 
      GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 12), 0, 0));
    this.add(_cmbType, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, 
      GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    this.add(_pnlType, new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, 
      GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(5, 0, 0, 0), 0, 0));
  }

  /**
   * Acts only when the selected index maps to a different panel. It then detaches the old panel,
   * attaches the new one, initialises it from _trigger and shows its card. An index of -1 only
   * detaches the old panel.
   */
  private void _updateSubPanel()
  {
    int index = _cmbType.getSelectedIndex();
    BaseTriggerPanel pnlSub = (index != -1) ? _typePanels[index] : null;
    if (pnlSub != _currentTypePanel) {
      if (_currentTypePanel != null) {
        _currentTypePanel.setParent(null);
      }
      if (pnlSub != null) {
        pnlSub.setParent(this);
        SchemaObjectInfoVerifier verifier = (SchemaObjectInfoVerifier)getVerifier();
        canChangeSchema = (verifier == null || verifier.canChangeSchema());
        pnlSub.init(getProvider(), _trigger, _schemas, canChangeSchema, (TriggerVerifier) getVerifier());
        _layType.show(_pnlType, BaseType.values()[index].toString());
      }
      _currentTypePanel = pnlSub;
    }
  }
  
  public void onEntry(TraversableContext tc)
  {
    init((DBObjectProvider) tc.find("DBObjectProvider"),
      (TriggerVerifier) tc.find("SchemaObjectInfoVerifier"));
    
    // _trigger and _schemas are set before the type is selected, because that selection fires
    // _updateSubPanel, which hands them to the sub-panel's init.
    _trigger = (Trigger) tc.find("NewObject");
    _schemas = (Schema[]) tc.find("SchemaList");
    
    _cmbType.setSelectedItem(_trigger.getBaseType());
    // Since _updateSubPanel acts only on a change of panel, this second call is harmless. If the
    // same panel is already current from an earlier entry, neither call re-initialises it.
    _updateSubPanel();
  }
  
  public void onExit(TraversableContext tc) throws TraversalException
  {
    // Needs a type to be selected, since _currentTypePanel is null otherwise. The sub-panel writes
    // its fields before the base type is stored and before verification runs.
    _currentTypePanel.commit();
    _trigger.setBaseType((BaseType) _cmbType.getSelectedItem());
      
    TriggerVerifier verifier = (TriggerVerifier)getVerifier();
    if(verifier != null)
      verifier.verifyTrigger(false);
  }
}
