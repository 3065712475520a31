// Stand-in for javatools' AbstractInsight: the code insight plugin of an editor pane; a trigger character (or Ctrl+Space) asks the provider for data and pops up its view under the caret; typing updates it, Up/Down select, Enter/Tab insert, Escape closes.
package oracle.javatools.editor.insight;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import javax.swing.JScrollPane;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.text.BadLocationException;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractInsight implements EditorPlugin
{
  private BasicEditorPane _editor;
  private InsightProvider _provider;
  private InsightView _view;
  private InsightData _data;
  private Popup _popup;

  private final KeyListener _keyListener = new KeyAdapter()
  {
    public void keyPressed(KeyEvent e)
    {
      if (e.getKeyCode() == KeyEvent.VK_SPACE && e.isControlDown())
      {
        e.consume();
        show(true);
        return;
      }
      if (_popup == null)
      {
        return;
      }
      switch (e.getKeyCode())
      {
        case KeyEvent.VK_ESCAPE:
          hide();
          e.consume();
          break;
        case KeyEvent.VK_UP:
          _view.moveSelection(-1);
          e.consume();
          break;
        case KeyEvent.VK_DOWN:
          _view.moveSelection(1);
          e.consume();
          break;
        case KeyEvent.VK_PAGE_UP:
          _view.moveSelection(-10);
          e.consume();
          break;
        case KeyEvent.VK_PAGE_DOWN:
          _view.moveSelection(10);
          e.consume();
          break;
        case KeyEvent.VK_ENTER:
        case KeyEvent.VK_TAB:
          e.consume();
          completeSelected();
          break;
        case KeyEvent.VK_BACK_SPACE:
        case KeyEvent.VK_DELETE:
        case KeyEvent.VK_LEFT:
        case KeyEvent.VK_RIGHT:
          updateLater();
          break;
        default:
          break;
      }
    }

    public void keyTyped(KeyEvent e)
    {
      char c = e.getKeyChar();
      if (c == KeyEvent.CHAR_UNDEFINED || Character.isISOControl(c) || e.isControlDown())
      {
        if (_popup != null && (c == '\n' || c == '\t'))
        {
          e.consume();   // the completion took the key
        }
        return;
      }
      if (isInsightTriggerChar(c))
      {
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            show(false);
          }
        });
      }
      else if (_popup != null)
      {
        updateLater();
      }
    }
  };

  /** A click in the editor or leaving it closes the popup. */
  private final MouseAdapter _editorMouseListener = new MouseAdapter()
  {
    public void mousePressed(MouseEvent e)
    {
      hide();
    }
  };

  private final FocusListener _focusListener = new FocusAdapter()
  {
    public void focusLost(FocusEvent e)
    {
      hide();
    }
  };

  /** The provider computing the data; called once per install. */
  protected abstract InsightProvider createInsightProvider();

  /** Does typing this character pop up the insight? */
  public boolean isInsightTriggerChar(char c)
  {
    return false;
  }

  /** On Ctrl+Space: insert a single match, or the common prefix of the matches, without asking. */
  protected boolean isAutomaticPartialComplete(InsightData data)
  {
    return false;
  }

  /** The popup's view; a new one per popup. */
  public InsightView getInsightView()
  {
    return new ListInsightView();
  }

  /** The text of the editor the insight is installed in. */
  protected TextBuffer getTextBuffer()
  {
    return ((BasicDocument) _editor.getDocument()).getTextBuffer();
  }

  protected int getCaretPosition()
  {
    return _editor.getCaretPosition();
  }

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    _provider = createInsightProvider();
    editor.addKeyListener(_keyListener);
    editor.addMouseListener(_editorMouseListener);
    editor.addFocusListener(_focusListener);
  }

  public void deinstall(BasicEditorPane editor)
  {
    hide();
    editor.removeKeyListener(_keyListener);
    editor.removeMouseListener(_editorMouseListener);
    editor.removeFocusListener(_focusListener);
    _editor = null;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    if ("document".equals(evt.getPropertyName()))
    {
      hide();
    }
  }

  private void show(boolean explicit)
  {
    if (_editor == null || _provider == null)
    {
      return;
    }
    hide();
    InsightData data = _provider.getInsightData(_editor);
    if (data == null)
    {
      return;
    }
    if (explicit && data instanceof ListInsightData && isAutomaticPartialComplete(data))
    {
      ListInsightData list = (ListInsightData) data;
      if (list.getMatchingDataCount() == 1)
      {
        list.complete(list.getMatchingData()[0]);
        return;
      }
      list.partialComplete();
    }
    _data = data;
    _view = getInsightView();
    _view.setInsightData(data);
    final Component viewComponent = (Component) _view;
    viewComponent.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if (e.getClickCount() == 2)
        {
          SwingUtilities.invokeLater(new Runnable()
          {
            public void run()
            {
              hide();   // the view's own listener inserted the item
            }
          });
        }
      }
    });
    JScrollPane scroll = new JScrollPane(viewComponent);
    scroll.setPreferredSize(new Dimension(260, 160));
    Point p = popupLocation();
    _popup = PopupFactory.getSharedInstance().getPopup(_editor, scroll, p.x, p.y);
    _popup.show();
  }

  /** Screen location just below the caret. */
  private Point popupLocation()
  {
    Point p = new Point(0, 0);
    try
    {
      Rectangle2D r = _editor.modelToView2D(_editor.getCaretPosition());
      if (r != null)
      {
        Rectangle b = r.getBounds();
        p = new Point(b.x, b.y + b.height);
      }
    }
    catch (BadLocationException e)
    {
      // top left of the editor
    }
    SwingUtilities.convertPointToScreen(p, _editor);
    return p;
  }

  private void updateLater()
  {
    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        if (_popup == null || _editor == null)
        {
          return;
        }
        InsightData data = _provider.updateInsightData(_editor, _data);
        if (data == null)
        {
          hide();
        }
        else
        {
          _data = data;
          _view.setInsightData(data);
        }
      }
    });
  }

  private void completeSelected()
  {
    Object item = _view != null ? _view.getSelectedItem() : null;
    InsightData data = _data;
    hide();
    if (item != null && data != null)
    {
      data.complete(item);
    }
  }

  private void hide()
  {
    if (_popup != null)
    {
      _popup.hide();
      _popup = null;
    }
    _view = null;
    _data = null;
  }
}
