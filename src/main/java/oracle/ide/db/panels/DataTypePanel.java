package oracle.ide.db.panels;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import oracle.bali.ewt.text.NumberTextField;
import oracle.ide.util.ResourceUtils;
import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectProvider;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeAttribute;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.DataTypeUsage;
import oracle.javatools.db.datatypes.ObjectType;
import oracle.javatools.db.datatypes.ObjectTypeUsage;
import oracle.javatools.db.ora.OracleColumnProperties;
import oracle.javatools.db.ora.OracleNestedTableProperties;

/**
 * A panel which allows a data type specification to be constructed or edited.
 * The panel is a read-only display of data type (family) information,
 * but text fields and combo box components allow the settings of the data 
 * type to be updated.
 */
public class DataTypePanel
  extends JPanel
{

  // Data type attributes
  private DataTypeUsage m_usage;
  private DataType m_dataType;
  private DBObjectProvider m_prov;
  private Column m_col;

  // Nested table type indicator
  private boolean m_nestedTable;

  // Component map, provides consistent access
  // to components via the attribute name, so
  // that we can read values when applying the
  // attribute settings.
  private HashMap/*<String,Component>*/ m_componentMap;

  // The inner panel and scroller.
  private JPanel m_panel;
  private JScrollPane m_scrollPane;
  
  /**
   * Zero boundary for NumberField: an attribute whose minimum is below zero, or has no minimum,
   * gets a signed field.
   */
  private static Long LONG_ZERO = new Long(0);

  private void initFields() {
    m_componentMap = new HashMap/*<String,Component>*/();

    m_panel = new JPanel();
    m_scrollPane = new JScrollPane(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                   JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
  }


  /**
   * Creates a new DataTypePanel object.
   */
  public DataTypePanel() {
    super();
    initFields();

    setLayout(new BorderLayout());
    m_panel.setLayout(new GridBagLayout());
  }

  /**
   * Intialise the panel with the data type usage.  Must be called
   * before displaying the panel.
   *
   * @param usage The data type usage
   */
  public void initialise(DataTypeUsage usage, DBObjectProvider prov, Column col) {
    m_usage = usage;
    m_prov = prov;
    m_col = col;
    m_nestedTable = false;

    // initialise may run again on a shown panel, so both panels and the component map are emptied
    // first; otherwise commit would read components left from the previous usage.
    removeAll();
    m_panel.removeAll();
    m_componentMap.clear();

    if (m_usage != null) {
      try {
        // If the type cannot be found, m_dataType stays null and no rows are built, unless the
        // nested table case below supplies its own attributes.
        m_dataType = DataTypeHelper.getDataType(m_usage);
      } catch (DBException e) {
        m_dataType = null;
      }
      DataTypeAttribute[] atts =
        (m_dataType == null) ? null : m_dataType.getDataTypeAttributes();

      // Special case for object types which are nested tables
      if (m_usage instanceof ObjectTypeUsage) {
        ObjectType ot = null;
        try {
          ot = (ObjectType)m_usage.getDataTypeID().resolveID();
        } catch (DBException e) { }
        if (ot != null && "TABLE".equals(ot.getCollectionType())) {
          m_nestedTable = true;
          atts = pseudoNestedTableAttributes();
        }
      }

      if (atts != null && atts.length > 0) {
        int compCount = 0;
        int i = 0;
        // The grid row is the attribute index i, not compCount. Undeclarable attributes leave
        // empty rows, and GridBagLayout gives those rows no height.
        for (i = 0; i < atts.length; i++) {
          // Skipped attributes never enter the component map, so commit leaves their values in the
          // usage untouched.
          if (!atts[i].isDeclarable()) {
            continue;
          }
          JLabel label = new JLabel();
          Component comp = getComponent(atts[i]);

          // Add the component to the map.
          m_componentMap.put(atts[i].getName(), comp);

          // A check box carries its own text, so it spans both grid columns and has no separate
          // label.
          if (comp instanceof JCheckBox) {            
            ResourceUtils.resButton((JCheckBox)comp, atts[i].getLabel());
            m_panel.add(comp,
                        new GridBagConstraints(0, i, 2, 1,
                                               1.0, 0, // weightx, weighty
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 5, 0, 5),
                                               0, 0)); // padx, pady
          } else {
            ResourceUtils.resLabel(label, comp, atts[i].getLabel() + ':');
            m_panel.add(label,
                        new GridBagConstraints(0, i, 1, 1,
                                               0, 0, // weightx, weighty
                                               GridBagConstraints.WEST,
                                               GridBagConstraints.NONE,
                                               new Insets(5, 5, 0, 12),
                                               0, 0)); // padx, pady

            m_panel.add(comp,
                        new GridBagConstraints(1, i, 1, 1,
                                               1.0, 0, // weightx, weighty
                                               GridBagConstraints.EAST,
                                               GridBagConstraints.HORIZONTAL,
                                               new Insets(5, 0, 0, 5),
                                               0, 0)); // padx, pady
          }
          compCount++;
        }

        // After the loop i equals atts.length, so the glue at row i + 1 sits below every row. Its
        // weighty of 1 takes the spare height and keeps the rows at the top.
        if (compCount > 0) {

          // Add vertical glue.
          m_panel.add(Box.createVerticalGlue(),
                      new GridBagConstraints(1, i + 1, 1, 1,
                                             0, 1, // weightx, weighty
                                                   GridBagConstraints.NORTHWEST,
                                                   GridBagConstraints.HORIZONTAL,
                                             new Insets(0, 0, 5, 0),
                                             0, 0)); // padx, pady
          // More than two rows go inside the scroll pane. Up to two are added directly, with no
          // scroller.
          if (compCount > 2) {
            m_scrollPane.setViewportView(m_panel);
            add(m_scrollPane, BorderLayout.CENTER);
          } else {
            add(m_panel, BorderLayout.CENTER);
          }
        }
      }
    }

    // Components may have been replaced on a panel that is already showing, so the layout is
    // redone.
    validate();
    repaint();
  }


  /**
   * Return the data type usage as a result of any changes to the components
   * displaying and editing the data type settings.
   *
   * @param col The column from datatype should be updated, or null if not.
   *
   * @return The updated data type usage.
   */
  public DataTypeUsage commit(Column col) {
    boolean handledCustom = false;

    // For a nested table the settings go into the column's properties, and the usage is returned
    // without changes.
    if (m_usage instanceof ObjectTypeUsage) {
      // Special handling of nested tables type
      ObjectType type = null;
      try {
        type = (ObjectType)m_usage.getDataTypeID().resolveID();
      } catch (DBException e) { }
      if (type != null && "TABLE".equals(type.getCollectionType())) {
        // With a null col, the properties are built but not stored anywhere.
        OracleColumnProperties props = 
          (col == null) ? null :
          (OracleColumnProperties)col.getProperty("OracleColumnProperties");
        if (props == null) {
          props = new OracleColumnProperties();
        }
        OracleNestedTableProperties oprops = new OracleNestedTableProperties();

        JTextField textfield = (JTextField)m_componentMap.get("NestedTable");
        JComboBox combobox = (JComboBox)m_componentMap.get("ReturnAs");

        // The name is stored in internal form. getTextField turns it back with getExternalName for
        // display.
        oprops.setTableName(m_prov.getInternalName(textfield.getText()));
        oprops.setReturnAs((String)combobox.getSelectedItem());

        props.setNestedTableProperties(oprops);
        if (col != null) {
          col.setProperty("OracleColumnProperties", props);
        }

        handledCustom = true;
      }
    }

    if (m_usage != null && !handledCustom) {

      // Only attributes that have a component are written back. Each key is handled on its own, so
      // the map's iteration order does not matter.
      Iterator it = m_componentMap.keySet().iterator();
      while (it.hasNext()) {
        String attName = (String)it.next();
        Component comp = (Component)m_componentMap.get(attName);

        if (comp instanceof NumberField) {
          // A blank number field removes the attribute rather than storing zero.
          Number value = ((NumberField)comp).getNumber();
          if (value == null) {
            m_usage.deleteAttributeValue(attName);
          } else {
            m_usage.putAttributeValue(attName, value);
          }
        } else
          if (comp instanceof JTextField) {
            String value = ((JTextField)comp).getText();
            // Empty text removes only optional attributes. A mandatory attribute keeps the empty
            // string.
            if (value.length() == 0 &&
                !m_dataType.getDataTypeAttribute(attName).isMandatory()) {
              m_usage.deleteAttributeValue(attName);
            } else {
              if (m_usage instanceof ObjectTypeUsage && attName.equals("NestedTable")) {
                value = m_prov.getInternalName(value);
              }
              m_usage.putAttributeValue(attName, value);
            }
          } else if (comp instanceof JCheckBox) {
            JCheckBox cb = (JCheckBox)comp;
            if (cb.isSelected()) {
              // A check box is only built for an attribute with exactly one value, so selecting it
              // stores that value.
              m_usage.putAttributeValue(attName,
                                        m_dataType.getDataTypeAttribute(attName).getValues()[0]);
            } else {
              m_usage.deleteAttributeValue(attName);
            }
          } else
            if (comp instanceof JComboBox) {
              JComboBox combo = (JComboBox)comp;
              String value = (String)combo.getSelectedItem();
              // A null selection is the blank entry added for optional attributes, and it removes
              // the value.
              if (value == null) {
                m_usage.deleteAttributeValue(attName);
              } else {
                m_usage.putAttributeValue(attName, value);
              }
            }
      }
    }
    return m_usage;
  }


  /**
   * Create the correct component for the specified data type attribute.
   *
   * @param attribute The attribute for which the correct component will be returned.
   *
   * @return The created component.
   */
  private Component getComponent(DataTypeAttribute attribute) {
    // Value type 1 is numeric
    return (attribute.getValueType() == 1) ?
      getNumberTextField(attribute) : getStringComponent(attribute);
  }


  /**
   * Return a number component for the specified attribute.
   */
  private Component getNumberTextField(DataTypeAttribute attribute) {

    NumberField box = new NumberField(attribute);

    Long value = DataTypeHelper.getLongAttributeValue(m_usage,
                                                      attribute.getName());
    // A mandatory attribute with no value falls back to its default, then to its minimum. An
    // optional one stays blank.
    if (value == null && attribute.isMandatory()) {
      value = (Long)attribute.getDefaultValue();
      if (value == null) {
        value = attribute.getMinValue();
      }
    }
    if (value != null) {
      box.setNumber(value);
    }
    return box;
  }

  /**
   * Return a string component for the specified attribute.
   * For this attribute, return either a text field, combo box, or a check box,
   * depending on the nature of the attribute values
   */
  private Component getStringComponent(DataTypeAttribute attribute) {
    String[] values = attribute.getValues();
    if (values == null) {
      return getTextField(attribute);
    } else
      if (values.length == 1 && !attribute.isExtensible() &&
          attribute.getDefaultValue() == null) {
        return getCheckBox(attribute);
      } else {
        return getComboBox(attribute);
      }
  }


  /**
   * Return a text field for the specified attribute.
   */
  private Component getTextField(DataTypeAttribute attribute) {
    JTextField textfield = new JTextField();
    Object value = null;
    textfield.setEnabled(true);

    // Special case for nested table name value
    if (m_nestedTable && "NestedTable".equals(attribute.getName())) {
      OracleColumnProperties props = 
        (OracleColumnProperties)m_col.getProperty("OracleColumnProperties");
      if (props != null) {
        OracleNestedTableProperties ntprops = props.getNestedTableProperties();
        if (ntprops != null) {
          value = m_prov.getExternalName(ntprops.getTableName());
        }
      }
    } else {
      value = m_usage.getAttributeValue(attribute.getName());
    }
    if (value == null && attribute.isMandatory()) {
      value = (String)attribute.getDefaultValue();
    }
    if (value != null) {
      textfield.setText(value.toString());
    }
    return textfield;
  }

  /**
   * Return a check box component for the specified attribute.
   */
  private Component getCheckBox(DataTypeAttribute attribute) {

    JCheckBox button = new JCheckBox();

    button.setEnabled(true);
    // The box is ticked whenever the usage holds any value for the attribute.
    button.setSelected(m_usage.getAttributeValue(attribute.getName()) != null);
    return button;
  }

  /**
   * Return a combo box component for the specified attribute.
   */
  private Component getComboBox(DataTypeAttribute attribute) {
    JComboBox combo = new JComboBox();
    DefaultComboBoxModel model =
      new DefaultComboBoxModel(attribute.getValues());
    Object value = null;

    // Special case for nested table name value
    if (m_nestedTable && "ReturnAs".equals(attribute.getName())) {
      OracleColumnProperties props = 
        (OracleColumnProperties)m_col.getProperty("OracleColumnProperties");
      if (props != null) {
        OracleNestedTableProperties ntprops = props.getNestedTableProperties();
        if (ntprops != null) {
          value = ntprops.getReturnAs();
        }
      }
    } else {
      value = m_usage.getAttributeValue(attribute.getName());
    }
    // A mandatory attribute never shows blank: it uses the default, then the first listed value.
    // An optional one gets a null entry at the top so "none" can be chosen, added only once.
    if (attribute.isMandatory()) {
      if (value == null) {
        value = (String)attribute.getDefaultValue();
        if (value == null) {
          value = attribute.getValues()[0];
        }
      }
    } else {
      if (model.getIndexOf(null) < 0) {
        model.insertElementAt(null, 0);
      }
    }
    // toString makes the selection match the String entries in the model.
    model.setSelectedItem(value == null ? null : value.toString());

    combo.setModel(model);
    combo.setEnabled(true);
    // Extensible attributes accept typed values outside the list. commit reads the selection as a
    // String.
    combo.setEditable(attribute.isExtensible());
    return combo;
  }

  /**
   * Only direct children of the inner panel are switched: the labels, fields and glue.
   */
  public void setEnabled(boolean b) {
    super.setEnabled(b);
    m_scrollPane.setEnabled(b);
    m_panel.setEnabled(b);
    Component[] comps = m_panel.getComponents();
    int i = 0;
    while (comps != null && i < comps.length) {
      comps[i++].setEnabled(b);
    }
  }

  private DataTypeAttribute[] pseudoNestedTableAttributes() {
    DataTypeAttribute[] atts = new DataTypeAttribute[2];
    String[] values = new String[] { "VALUE", "LOCATOR" };

    // The names must match the keys that commit and the field builders look up.
    atts[0] = new DataTypeAttribute("NestedTable", 128,
                                    "", true);
    atts[1] = new DataTypeAttribute("ReturnAs", 129,
                                    values, values[0], false, true);
    return atts;
  }

  // A custom number field, which handle null values by setting the initial
  // value of the field to be the default value if one exists, or the 
  // minimum value.  If the data type attribute setting is not declarable, 
  // then it will set the value to null.
  private static class NumberField
    extends NumberTextField
  {

    private DataTypeAttribute m_attribute;

    public NumberField(DataTypeAttribute attribute) {
      super();
      setDataType(Long.class);
      setEnabled(true);
      // A minimum of zero or more gives an unsigned field.
      setSigned(attribute.getMinValue() == null || 
                attribute.getMinValue().compareTo(LONG_ZERO) < 0);
      m_attribute = attribute;
    }

    /**
     * Undeclarable attributes always show blank. A mandatory attribute given null shows its
     * default, which may itself be null.
     */
    public void setNumber(Number value) {

      if (m_attribute != null) {
        if (!m_attribute.isDeclarable()) {
          value = null;
        } else if (value == null && m_attribute.isMandatory()) {
          value = (Long)m_attribute.getDefaultValue();
        }
      }
      super.setNumber(value);
    }

    /**
     * Checks the number against the attribute's minimum and maximum values.
     * @return false to indicate that validation did not pass
     */
    protected boolean validateNumber(Number value) {
      long v = value.longValue();
      Long min = m_attribute.getMinValue();
      Long max = m_attribute.getMaxValue();
      // Both bounds are inclusive and a missing bound is unlimited. For example, with min 1 and
      // max 38, 0 fails and 38 passes.
      return (min == null || min <= v) && (max == null || v <= max);
    }
  }
}
