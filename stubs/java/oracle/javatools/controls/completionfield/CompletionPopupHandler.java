// Stand-in for javatools' CompletionPopupHandler: on Ctrl+Space (and while typing with the popup open) asks the registered FieldInsightProviders for completions at the caret and shows them in a popup list; Enter or a double-click applies the chosen one.
package oracle.javatools.controls.completionfield;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

public class CompletionPopupHandler
{
  private final JTextComponent _text;
  private final List<FieldInsightProvider> _providers = new ArrayList<FieldInsightProvider>();
  private final JPopupMenu _popup = new JPopupMenu();
  private final JList _list = new JList();
  private FieldInsightProvider _active;
  private boolean _alignWithField = true;

  public CompletionPopupHandler(JTextComponent text)
  {
    _text = text;
    _popup.setFocusable(false);
    _popup.add(new JScrollPane(_list));
    _list.setVisibleRowCount(8);
    _list.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
          complete();
      }
    });
    text.getInputMap(JComponent.WHEN_FOCUSED)
      .put(KeyStroke.getKeyStroke(KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK), "completion.show");
    text.getActionMap().put("completion.show", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        show();
      }
    });
    text.addKeyListener(new KeyAdapter()
    {
      public void keyPressed(KeyEvent e)
      {
        if (!_popup.isVisible())
          return;
        int n = _list.getModel().getSize();
        switch (e.getKeyCode())
        {
          case KeyEvent.VK_DOWN:
            _list.setSelectedIndex(Math.min(n - 1, _list.getSelectedIndex() + 1));
            _list.ensureIndexIsVisible(_list.getSelectedIndex());
            e.consume();
            break;
          case KeyEvent.VK_UP:
            _list.setSelectedIndex(Math.max(0, _list.getSelectedIndex() - 1));
            _list.ensureIndexIsVisible(_list.getSelectedIndex());
            e.consume();
            break;
          case KeyEvent.VK_ENTER:
            complete();
            e.consume();
            break;
          case KeyEvent.VK_ESCAPE:
            _popup.setVisible(false);
            e.consume();
            break;
          default:
        }
      }

      public void keyTyped(KeyEvent e)
      {
        char c = e.getKeyChar();
        if (!Character.isISOControl(c) && (_popup.isVisible() || wantsAutoPopup(c)))
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              show();
            }
          });
      }
    });
  }

  private boolean wantsAutoPopup(char c)
  {
    for (FieldInsightProvider p : _providers)
      if (p.isAutoPopupChar(c))
        return true;
    return false;
  }

  public void registerInsightProvider(FieldInsightProvider provider)
  {
    if (!_providers.contains(provider))
      _providers.add(provider);
  }

  /** Whether the popup lines up with the field's left edge (else with the caret). */
  public void setAlignWithField(boolean align)
  {
    _alignWithField = align;
  }

  /** Asks the providers for completions at the caret and shows them. */
  public void show()
  {
    int offset = _text.getCaretPosition();
    for (FieldInsightProvider p : _providers)
    {
      if (!p.handlesInsight(_text.getDocument(), offset))
        continue;
      Object[] data = p.getInsightData(_text.getDocument(), offset);
      if (data == null || data.length == 0)
        continue;
      _active = p;
      _list.setListData(data);
      _list.setCellRenderer(p.getCellRenderer() != null ? p.getCellRenderer() : new javax.swing.DefaultListCellRenderer());
      _list.setSelectedIndex(0);
      Point at = new Point(0, _text.getHeight());
      if (!_alignWithField)
      {
        try
        {
          Rectangle r = _text.modelToView(offset);
          if (r != null)
            at = new Point(r.x, r.y + r.height);
        }
        catch (BadLocationException e)
        {
          // keep the field's corner
        }
      }
      _popup.pack();
      _popup.show(_text, at.x, at.y);
      return;
    }
    _popup.setVisible(false);
  }

  private void complete()
  {
    Object chosen = _list.getSelectedValue();
    _popup.setVisible(false);
    if (chosen != null && _active != null)
      _active.completeInsight(_text.getDocument(), _text.getCaretPosition(), chosen);
  }
}
