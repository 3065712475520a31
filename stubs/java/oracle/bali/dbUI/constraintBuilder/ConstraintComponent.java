// Stand-in for Bali dbUI's constraint component: one condition row (column, operator, value) of a constraint builder.
package oracle.bali.dbUI.constraintBuilder;

import java.awt.Component;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.bali.dbUI.constraint.DCBetweenExpression;
import oracle.bali.dbUI.constraint.DCCollectionExpression;
import oracle.bali.dbUI.constraint.DCComparisonExpression;
import oracle.bali.dbUI.constraint.DCConstant;
import oracle.bali.dbUI.constraint.DCVariable;
import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.DataDescriptor;
import oracle.bali.dbUI.db.DataDescriptorProvider;
import oracle.bali.dbUI.util.Collection;

public class ConstraintComponent extends JPanel
{
  private static final int COMPARISON = 0, COLLECTION = 1, BETWEEN = 2, NULL_TEST = 3, IN_LIST = 4;

  /** An operator of the operator list: its label, expression kind and operand code. */
  private static final class Operator
  {
    final String label;
    final int kind;
    final int code;

    Operator(String label, int kind, int code)
    {
      this.label = label;
      this.kind = kind;
      this.code = code;
    }

    public String toString()
    {
      return label;
    }
  }

  private static final Operator[] OPERATORS = {
    new Operator("=", COMPARISON, 3), new Operator("<>", COMPARISON, 4),
    new Operator(">", COMPARISON, 1), new Operator("<", COMPARISON, 2),
    new Operator(">=", COMPARISON, 5), new Operator("<=", COMPARISON, 6),
    new Operator("starts with", COLLECTION, 1), new Operator("does not start with", COLLECTION, 2),
    new Operator("ends with", COLLECTION, 3), new Operator("does not end with", COLLECTION, 4),
    new Operator("contains", COLLECTION, 5), new Operator("does not contain", COLLECTION, 6),
    new Operator("in (a, b, ...)", IN_LIST, 5), new Operator("not in (a, b, ...)", IN_LIST, 6),
    new Operator("between", BETWEEN, 1), new Operator("not between", BETWEEN, 2),
    new Operator("is null", NULL_TEST, 3), new Operator("is not null", NULL_TEST, 4) };

  private final JComboBox _column = new JComboBox();
  private final JComboBox _operator = new JComboBox(OPERATORS);
  private final JTextField _value = new JTextField(12);
  private final JLabel _and = new JLabel("and");
  private final JTextField _value2 = new JTextField(8);
  final JButton _remove = new JButton("\u00D7");
  private Runnable _onChange;

  ConstraintComponent(DataDescriptorProvider provider, DataDescriptor descriptor)
  {
    super(new FlowLayout(FlowLayout.LEFT, 4, 2));
    _column.setRenderer(new DefaultListCellRenderer()
    {
      public Component getListCellRendererComponent(JList list, Object value, int index, boolean sel, boolean focus)
      {
        return super.getListCellRendererComponent(list, label(value), index, sel, focus);
      }
    });
    setDescriptors(provider);
    if (descriptor != null)
      _column.setSelectedItem(descriptor);
    _remove.setToolTipText("Remove Condition");
    _value.setToolTipText("Dates as yyyy-mm-dd [hh:mm:ss]");
    _value2.setToolTipText("Dates as yyyy-mm-dd [hh:mm:ss]");
    _remove.setMargin(new java.awt.Insets(0, 4, 0, 4));
    add(_column);
    add(_operator);
    add(_value);
    add(_and);
    add(_value2);
    add(_remove);
    updateFields();
    _column.addActionListener(e -> changed());
    _operator.addActionListener(e -> {
      updateFields();
      changed();
    });
    DocumentListener dl = new DocumentListener()
    {
      public void insertUpdate(DocumentEvent e)
      {
        changed();
      }

      public void removeUpdate(DocumentEvent e)
      {
        changed();
      }

      public void changedUpdate(DocumentEvent e)
      {
      }
    };
    _value.getDocument().addDocumentListener(dl);
    _value2.getDocument().addDocumentListener(dl);
  }

  private static String label(Object value)
  {
    if (value instanceof Column)
    {
      Column c = (Column)value;
      return c.getTable().getName() + "." + c.getDisplayName(Locale.getDefault());
    }
    if (value instanceof DataDescriptor)
      return ((DataDescriptor)value).getDisplayName(Locale.getDefault());
    return value == null ? "" : value.toString();
  }

  /** Offers the provider's descriptors, keeping the chosen one if it is still offered. */
  void setDescriptors(DataDescriptorProvider provider)
  {
    Object chosen = _column.getSelectedItem();
    DefaultComboBoxModel model = new DefaultComboBoxModel();
    int n = provider == null ? 0 : provider.getDescriptorCount();
    for (int i = 0; i < n; i++)
      model.addElement(provider.getDescriptor(i));
    if (chosen != null && model.getIndexOf(chosen) >= 0)
      model.setSelectedItem(chosen);
    _column.setModel(model);
  }

  void setOnChange(Runnable r)
  {
    _onChange = r;
  }

  private void changed()
  {
    if (_onChange != null)
      _onChange.run();
  }

  private void updateFields()
  {
    Operator op = (Operator)_operator.getSelectedItem();
    _value.setVisible(op.kind != NULL_TEST);
    _and.setVisible(op.kind == BETWEEN);
    _value2.setVisible(op.kind == BETWEEN);
    revalidate();
  }

  /** The typed text as a value of the column's type (numbers as Double), or null when empty. */
  private static Object value(DataDescriptor d, String text)
  {
    text = text.trim();
    if (text.length() == 0)
      return null;
    Class type;
    try
    {
      type = d.getDataType();
    }
    catch (RuntimeException e)
    {
      type = null; // a column that cannot tell its type: keep the text
    }
    if (type != null && Number.class.isAssignableFrom(type))
    {
      try
      {
        return Double.valueOf(text);
      }
      catch (NumberFormatException e)
      {
        return text;
      }
    }
    if (type != null && java.util.Date.class.isAssignableFrom(type))
      return dateValue(type, text);
    return text;
  }

  /** A date typed as yyyy-mm-dd [hh:mm:ss] (a time as hh:mm:ss) as a value of the column's type; else the text. */
  private static Object dateValue(Class type, String text)
  {
    try
    {
      if (type == java.sql.Time.class)
        return java.sql.Time.valueOf(text);
      if (text.indexOf(' ') < 0)
      {
        java.sql.Date d = java.sql.Date.valueOf(text);
        return type == java.sql.Date.class ? d : new java.sql.Timestamp(d.getTime());
      }
      java.sql.Timestamp t = java.sql.Timestamp.valueOf(text.split(":").length == 2 ? text + ":00" : text);
      return type == java.sql.Date.class ? new java.sql.Date(t.getTime()) : t;
    }
    catch (IllegalArgumentException e)
    {
      return text;
    }
  }

  /** The condition of this row; null while it is incomplete. */
  DataConstraint getDataConstraint()
  {
    DataDescriptor d = (DataDescriptor)_column.getSelectedItem();
    Operator op = (Operator)_operator.getSelectedItem();
    if (d == null || op == null)
      return null;
    DCVariable var = new DCVariable(d);
    switch (op.kind)
    {
      case NULL_TEST:
        return new DCComparisonExpression(op.code, var, new DCConstant(null));
      case BETWEEN:
      {
        Object lo = value(d, _value.getText()), hi = value(d, _value2.getText());
        return lo == null || hi == null ? null : new DCBetweenExpression(op.code, var, new DCConstant(lo), new DCConstant(hi));
      }
      case IN_LIST:
      {
        List<String> items = new ArrayList<String>();
        for (String s : _value.getText().split(","))
          if (s.trim().length() > 0)
            items.add(s.trim());
        return items.isEmpty() ? null : new DCCollectionExpression(op.code, var, new DCConstant(new Collection(items)));
      }
      case COLLECTION:
      {
        String s = _value.getText().trim();
        return s.length() == 0 ? null : new DCCollectionExpression(op.code, var, new DCConstant(s));
      }
      default:
      {
        Object v = value(d, _value.getText());
        return v == null ? null : new DCComparisonExpression(op.code, var, new DCConstant(v));
      }
    }
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    for (Component c : getComponents())
      c.setEnabled(enabled);
  }
}
