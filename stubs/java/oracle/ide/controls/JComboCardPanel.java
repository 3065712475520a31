// Stand-in for the Oracle IDE's JComboCardPanel: a heading (label and check box) over a sub panel that is enabled only while the check box is checked.
package oracle.ide.controls;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JComboCardPanel extends JPanel
{
  private final JCheckBox _check;
  private JPanel _sub;

  public JComboCardPanel(JLabel label, JCheckBox check)
  {
    super(new BorderLayout(0, 5));
    _check = check;
    JPanel head = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    if (label != null)
      head.add(label);
    if (check != null)
    {
      head.add(check);
      check.addItemListener(new ItemListener()
      {
        public void itemStateChanged(ItemEvent e)
        {
          updateSubPanel();
        }
      });
    }
    add(head, BorderLayout.NORTH);
  }

  public void showSubPanel(JPanel panel)
  {
    if (_sub != null)
      remove(_sub);
    _sub = panel;
    if (panel != null)
      add(panel, BorderLayout.CENTER);
    updateSubPanel();
    revalidate();
    repaint();
  }

  private void updateSubPanel()
  {
    if (_sub != null)
      setEnabledDeep(_sub, _check == null || _check.isSelected());
  }

  private static void setEnabledDeep(Component c, boolean enabled)
  {
    c.setEnabled(enabled);
    if (c instanceof Container)
      for (Component child : ((Container) c).getComponents())
        setEnabledDeep(child, enabled);
  }
}
