// Stand-in for Bali dbUI's ConstraintBuilder: a list of WHERE conditions (column, operator, value) joined by AND or OR.
package oracle.bali.dbUI.constraintBuilder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import oracle.bali.dbUI.constraint.DCBooleanExpression;
import oracle.bali.dbUI.constraint.DataConstraint;
import oracle.bali.dbUI.db.DataDescriptorProvider;

public class ConstraintBuilder extends JPanel
{
  private final ConstraintComponentFactory _factory = new ConstraintComponentFactory();
  private final List<ConstraintComponent> _leaves = new ArrayList<ConstraintComponent>();
  private final JPanel _rows = new JPanel();
  private final JComboBox _match = new JComboBox(new String[] { "all", "any" });
  private final JButton _add = new JButton("Add Condition");
  private DataDescriptorProvider _provider;
  private final PropertyChangeListener _providerListener = e -> {
    for (ConstraintComponent c : _leaves)
      c.setDescriptors(_provider);
    fireConstraintChanged();
  };

  public ConstraintBuilder()
  {
    super(new BorderLayout());
    JPanel head = new JPanel(new FlowLayout(FlowLayout.LEFT));
    head.add(new JLabel("Match"));
    head.add(_match);
    head.add(new JLabel("of the following conditions"));
    head.add(_add);
    super.add(head, BorderLayout.NORTH);
    _rows.setLayout(new BoxLayout(_rows, BoxLayout.Y_AXIS));
    JPanel top = new JPanel(new BorderLayout());
    top.add(_rows, BorderLayout.NORTH);
    super.add(new JScrollPane(top), BorderLayout.CENTER);
    _match.addActionListener(e -> fireConstraintChanged());
    _add.addActionListener(e -> addConstraintComponent(_factory.createConstraintComponent(_provider, null, null)));
  }

  public ConstraintComponentFactory getConstraintCompFactory()
  {
    return _factory;
  }

  /** The columns the conditions can refer to. */
  public void setDataDescriptorProvider(DataDescriptorProvider provider)
  {
    if (_provider == provider)
      return;
    if (_provider != null)
      _provider.removePropertyChangeListener(_providerListener);
    _provider = provider;
    if (provider != null)
      provider.addPropertyChangeListener(_providerListener);
    _providerListener.propertyChange(null);
  }

  public void addConstraintComponent(final ConstraintComponent component)
  {
    if (component == null)
      return;
    _leaves.add(component);
    component.setEnabled(isEnabled());
    component.setOnChange(this::fireConstraintChanged);
    component._remove.addActionListener(e -> removeLeaf(component));
    _rows.add(component);
    _rows.revalidate();
    _rows.repaint();
    fireConstraintChanged();
  }

  private void removeLeaf(ConstraintComponent component)
  {
    _leaves.remove(component);
    _rows.remove(component);
    _rows.revalidate();
    _rows.repaint();
    fireConstraintChanged();
  }

  /** The number of condition rows. */
  public int getLeafCount()
  {
    return _leaves.size();
  }

  public void removeAllLeaves()
  {
    if (_leaves.isEmpty())
      return;
    _leaves.clear();
    _rows.removeAll();
    _rows.revalidate();
    _rows.repaint();
    fireConstraintChanged();
  }

  /** Removes all condition rows (the builder's own controls stay). */
  public void removeAll()
  {
    removeAllLeaves();
  }

  /** The complete conditions, joined by AND ("all") or OR ("any"); null if there is none. */
  public DataConstraint getDataConstraint()
  {
    List<DataConstraint> parts = new ArrayList<DataConstraint>();
    for (ConstraintComponent c : _leaves)
    {
      DataConstraint dc = c.getDataConstraint();
      if (dc != null)
        parts.add(dc);
    }
    if (parts.isEmpty())
      return null;
    if (parts.size() == 1)
      return parts.get(0);
    return new DCBooleanExpression(_match.getSelectedIndex() == 0 ? 1 : 2, parts.toArray(new DataConstraint[parts.size()]));
  }

  private void fireConstraintChanged()
  {
    firePropertyChange("dataConstraint", null, getDataConstraint());
  }

  public void setEnabled(boolean enabled)
  {
    super.setEnabled(enabled);
    _match.setEnabled(enabled);
    _add.setEnabled(enabled);
    for (ConstraintComponent c : _leaves)
      c.setEnabled(enabled);
  }
}
