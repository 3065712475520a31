/*
 * Edits one filter condition as a row of four cells: a parameter-name combo, a predicate combo, a
 * card panel holding the value fields the predicate needs, and a case-sensitivity checkbox. init
 * loads a QueryAttributeInstance against a list of parameters, and commit reads the row back into
 * a new one. In between, an item listener keeps the row consistent: a new name rebuilds the
 * predicate list for that parameter's type, and a new predicate switches the value card. The
 * name-to-parameter map, the cached type and the FilterDetails given to init are shared by these
 * methods.
 */
package oracle.dbtools.raptor.navigator.filter;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import oracle.dbtools.raptor.navigator.xml.Predicate;
import oracle.dbtools.raptor.navigator.xml.QueryAttributeInstance;
import oracle.dbtools.raptor.query.QueryParameter;
import oracle.ide.controls.NonNullableComboBoxModel;
import oracle.ide.panels.TraversalException;
import oracle.javatools.util.ModelUtil;

/**
 * Entry panel.
 *
 */
public class FilterEntryPanel extends JPanel
{
  /**
   * Card names under which jbInit registers the three value panels and by which predicateChanged
   * picks one.
   */
  private static final String NULL_PANEL_KEY = "null";
  private static final String NORMAL_PANEL_KEY = "normal";
  private static final String BETWEEN_PANEL_KEY = "between";

  private JComboBox m_cmbName = new JComboBox();
  private JComboBox m_cmbPred = new JComboBox();
  private GridLayout m_layout = new GridLayout();

  private JPanel m_pnlValues = new JPanel();
  private CardLayout m_layoutValues = new CardLayout();

  private JPanel m_pnlNull = new JPanel();
  private JPanel m_pnlNormal = new JPanel();

  private JPanel m_pnlBetween = new JPanel();
  private GridBagLayout m_layoutBetween = new GridBagLayout();
  private JTextField m_fldNormal = new JTextField();
  private GridBagLayout m_layoutNormal = new GridBagLayout();
  private JTextField m_fldLower = new JTextField();
  private JLabel m_lblBetween = new JLabel();
  private JTextField m_fldUpper = new JTextField();

  private JCheckBox m_chkCase = new JCheckBox();

  private ItemChangeListener m_listener = new ItemChangeListener();
  /**
   * Filled by init and keyed by parameter name, the same names the name combo holds. Entries from
   * an earlier init are not removed.
   */
  private Map<String, QueryParameter> m_paramMap =
    new HashMap<String, QueryParameter>();

  /**
   * Placeholder type, so the first nameChanged with a selected parameter sees a different type and
   * builds the predicate list and checkbox state.
   */
  private String m_type = "<UNINITIALIZED>";

  private FilterDetails m_details;

  /**
   * Default constructor.
   */
  public FilterEntryPanel()
  {
    try {
      jbInit();
    }
    catch (Exception exp) {
      exp.printStackTrace();
    }
  }

  /**
   * Initialize the panel with data in attr.
   * @param attr data to display
   */
  public void init(FilterDetails details, QueryAttributeInstance attr,
                   List<QueryParameter> params)
  {
    // Set before the combo model changes, since nameChanged reads it and may run from the item
    // listener as soon as the selection moves.
    m_details = details;
    String[] pnames = new String[params.size()];
    int i=0;
    for (QueryParameter param : params) {
      String name = param.getName();
      m_paramMap.put(name, param);
      pnames[i++] = name;
    }
    
    m_cmbName.setModel(new NonNullableComboBoxModel(pnames));

    String name = attr.getAttribute().getName();
    m_cmbName.setSelectedItem(name);
    // Called directly because setSelectedItem fires no item event when the name is already
    // selected, and the predicate list must exist before the predicate is chosen below.
    nameChanged();
    
    Predicate pred = attr.getPredicate();
    m_cmbPred.setSelectedItem(pred);
    predicateChanged();

    String[] values = attr.getValues();
    if (values != null) {
      // Between predicates store lower then upper. Single-value predicates use the first entry,
      // and null predicates leave the fields untouched.
      if (pred == Predicate.BETWEEN || pred == Predicate.NOT_BETWEEN) {
        assert values.length == 2;
        m_fldLower.setText(values[0]);
        m_fldUpper.setText(values[1]);
      }
      else if (pred != Predicate.NULL && pred != Predicate.NOT_NULL) {
        m_fldNormal.setText(values[0]);
      }
    }
    // A disabled checkbox is shown ticked, matching commit, which treats disabled as case
    // sensitive.
    m_chkCase.setSelected(!m_chkCase.isEnabled() || attr.isCaseSensitive());
  }

  /**
   * 
   * @return QueryAttributeInstance instance or null if incomplete.
   */
  public QueryAttributeInstance commit() throws TraversalException
  {
    String name = (String)m_cmbName.getSelectedItem();
    QueryParameter attr = m_paramMap.get(name);
    
    Predicate pred = (Predicate)m_cmbPred.getSelectedItem();

    // bad marks an incomplete row, which yields null rather than an exception. Only a half-filled
    // range throws.
    boolean bad = false;
    String[] values;

    if (pred == Predicate.NULL || pred == Predicate.NOT_NULL) {
      values = new String[0];
    }
    else if (pred == Predicate.BETWEEN || pred == Predicate.NOT_BETWEEN) {
      String lower = m_fldLower.getText();
      String upper = m_fldUpper.getText();
      // among is set when exactly one bound has text. Lower "1" with an empty upper, or an empty
      // lower with upper "9", both throw. Both empty sets bad and returns null. "1" and "9" give
      // values {"1", "9"}.
      boolean among = false;
      if (ModelUtil.hasLength(lower)) {
        among = !ModelUtil.hasLength(upper);
      }
      else {
        if (ModelUtil.hasLength(upper)) {
          among = true;
        }
        else {
          bad = true;
        }
      }
      if (among) {
        String msg = "An upper and lower bound is required.";
        throw new TraversalException(msg);
      }
      values = new String[]{lower, upper};
    }
    else {
      String text = m_fldNormal.getText();
      if (!ModelUtil.hasLength(text)) {
        bad = true;
      }
      values = new String[]{text};
    }
    
    QueryAttributeInstance result = null;
    if (!bad) {
      // Case sensitivity is forced to true whenever the checkbox is disabled, mirroring init.
      result = new QueryAttributeInstance(attr, pred, values,
                                          !m_chkCase.isEnabled() || 
                                          m_chkCase.isSelected());
    }
    return result;
  }

  /**
   * 
   * @return default focus component
   */
  Component getDefaultFocusComponent()
  {
    Component result;
    Predicate pred = (Predicate)m_cmbPred.getSelectedItem();
    // Predicates with no value fields focus the predicate combo. Ranges focus the lower bound, and
    // the rest focus the single value field.
    if (pred == Predicate.NULL || pred == Predicate.NOT_NULL) {
      result = m_cmbPred;
    }
    else if (pred == Predicate.BETWEEN || pred == Predicate.NOT_BETWEEN) {
      result = m_fldLower;
    }
    else {
      result = m_fldNormal;
    }
    return result;
  }

  private void jbInit() throws Exception
  {
    // One grid row with a 5-pixel gap, so the name, predicate, value card and checkbox get
    // equal-width cells in the order they are added below.
    this.setLayout(m_layout);
    this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    m_layout.setColumns(4);
    m_layout.setHgap(5);
    m_cmbName.addItemListener(m_listener);
    m_cmbPred.addItemListener(m_listener);

    m_pnlValues.setLayout(m_layoutValues);

    m_pnlNormal.setLayout(m_layoutNormal);

    m_pnlBetween.setLayout(m_layoutBetween);
    m_lblBetween.setText("AND");

    m_chkCase.setText("Case Sensitive");

    this.add(m_cmbName, null);
    this.add(m_cmbPred, null);

    // The null card is empty, so NULL and NOT_NULL show no input.
    m_pnlValues.add(m_pnlNull, NULL_PANEL_KEY);

    m_pnlNormal.add(m_fldNormal, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    m_pnlValues.add(m_pnlNormal, NORMAL_PANEL_KEY);

    m_pnlBetween.add(m_fldLower, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    m_pnlBetween.add(m_lblBetween, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
    m_pnlBetween.add(m_fldUpper, new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    m_pnlValues.add(m_pnlBetween, BETWEEN_PANEL_KEY);

    this.add(m_pnlValues, null);
    this.add(m_chkCase, null);
  }

  private void nameChanged()
  {
    String name = (String)m_cmbName.getSelectedItem();
    if (name != null) {
      QueryParameter attr = m_paramMap.get(name);
      String type = attr.getType();
      // The predicate list is rebuilt only when the type differs from the last one. Switching
      // between two parameters of the same type therefore keeps the current predicate and checkbox
      // state.
      if (ModelUtil.areDifferent(type, m_type)) {
        m_type = type;
        Predicate pred = (Predicate)m_cmbPred.getSelectedItem();
        boolean enableCase = false;
        Set<Predicate> preds;
        // NUMBER and DATE map to their categories. Any other type, null included, is treated as
        // character data, and that is the only case where the checkbox can be enabled.
        if ("NUMBER".equals(type)) {
          preds = m_details.getSupportedPredicates(FilterDetails.TypeCategory.NUMBER);
        }
        else if ("DATE".equals(type)) {
          preds = m_details.getSupportedPredicates(FilterDetails.TypeCategory.DATETIME);
        }
        else {
          preds = m_details.getSupportedPredicates(FilterDetails.TypeCategory.CHARACTER);
          enableCase = m_details.isSupportsCaseInsensitiveFilters();
        }
        m_chkCase.setEnabled(enableCase);
        m_cmbPred.setModel(new NonNullableComboBoxModel(preds.toArray()));
        // The previous predicate is kept if the new type supports it. Otherwise the new model's
        // own selection stands.
        if ((pred != null) && preds.contains(pred)) {
          m_cmbPred.setSelectedItem(pred);
        }
      }
    }
  }

  private void predicateChanged()
  {
    Predicate pred = (Predicate)m_cmbPred.getSelectedItem();
    String key;
    if (pred == Predicate.NULL || pred == Predicate.NOT_NULL) {
      key = NULL_PANEL_KEY;
    }
    else if (pred == Predicate.BETWEEN || pred == Predicate.NOT_BETWEEN) {
      key = BETWEEN_PANEL_KEY;
    }
    else {
      key = NORMAL_PANEL_KEY;
    }
    // Only the chosen card is visible. Hidden fields keep their text, and commit reads just the
    // fields of the current predicate.
    m_layoutValues.show(m_pnlValues, key);
  }

  private class ItemChangeListener implements ItemListener
  {
    ItemChangeListener(){super();}

    public void itemStateChanged(ItemEvent evt)
    {
      Object source = evt.getSource();
      // A combo reports both deselection and selection, so a handler may run twice per change.
      // Neither handler alters state on the repeat.
      if (source == m_cmbName) {
        nameChanged();
      }
      else if (source == m_cmbPred) {
        predicateChanged();
      }
    }
  }
}
