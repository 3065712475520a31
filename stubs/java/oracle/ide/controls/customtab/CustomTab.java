// Stand-in for the Oracle IDE's CustomTab: a strip of tabs over a ListModel of DefaultCustomTabPage; clicking a tab selects it and tells the selection listeners.
package oracle.ide.controls.customtab;

import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public class CustomTab extends JPanel
{
  private final ListModel _model;
  private final List<ListSelectionListener> _listeners = new ArrayList<ListSelectionListener>();
  private final List<JToggleButton> _buttons = new ArrayList<JToggleButton>();
  private ButtonGroup _group = new ButtonGroup();
  private int _selected = -1;

  /** position is a SwingConstants value (TOP or BOTTOM) telling where the strip sits. */
  public CustomTab(ListModel model, int position)
  {
    super(new FlowLayout(FlowLayout.LEFT, 0, 0));
    setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
    _model = model;
    _model.addListDataListener(new ListDataListener()
    {
      public void intervalAdded(ListDataEvent e)
      {
        rebuild();
      }

      public void intervalRemoved(ListDataEvent e)
      {
        rebuild();
      }

      public void contentsChanged(ListDataEvent e)
      {
        rebuild();
      }
    });
    rebuild();
  }

  public ListModel getModel()
  {
    return _model;
  }

  /** Tabs may shrink to fit; the FlowLayout strip here wraps instead. */
  public void setCompressible(boolean compressible)
  {
  }

  /** The selected tab is highlighted by its pressed state here. */
  public void setGradientHighlight(boolean gradient)
  {
  }

  public void addSelectionListener(ListSelectionListener l)
  {
    _listeners.add(l);
  }

  public int getSelectedPage()
  {
    return _selected;
  }

  public void setSelectedPage(int index)
  {
    _selected = index >= 0 && index < _model.getSize() ? index : -1;
    if (_selected >= 0 && _selected < _buttons.size())
      _buttons.get(_selected).setSelected(true);
    else
      _group.clearSelection();
  }

  private void rebuild()
  {
    removeAll();
    _buttons.clear();
    _group = new ButtonGroup();
    for (int i = 0; i < _model.getSize(); i++)
    {
      Object o = _model.getElementAt(i);
      JToggleButton b = new JToggleButton();
      if (o instanceof DefaultCustomTabPage)
      {
        DefaultCustomTabPage p = (DefaultCustomTabPage) o;
        b.setText(p.getLabel());
        b.setIcon(p.getIcon());
        b.setToolTipText(p.getTooltip());
      }
      else
        b.setText(String.valueOf(o));
      b.setFocusable(false);
      final int index = i;
      b.addActionListener(new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          userSelected(index);
        }
      });
      _group.add(b);
      _buttons.add(b);
      add(b);
    }
    if (_selected >= _model.getSize())
      _selected = _model.getSize() - 1;
    if (_selected >= 0)
      _buttons.get(_selected).setSelected(true);
    revalidate();
    repaint();
  }

  private void userSelected(int index)
  {
    if (index == _selected)
      return;
    _selected = index;
    ListSelectionEvent ev = new ListSelectionEvent(this, index, index, false);
    for (ListSelectionListener l : new ArrayList<ListSelectionListener>(_listeners))
      l.valueChanged(ev);
  }
}
