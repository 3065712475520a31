// Stand-in for the Oracle IDE's AbstractBrowseClickPlugin: Ctrl+mouse over an editor underlines the identifier the subclass finds at the offset; Ctrl+click goes to its declaration.
package oracle.ide.ceditor;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;

import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightStyle;
import oracle.javatools.editor.highlight.HighlightedText;
import oracle.javatools.editor.language.NumberRange;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractBrowseClickPlugin implements EditorPlugin
{
  private BasicEditorPane _editor;
  private HighlightLayer _layer;
  private HighlightStyle _style;
  private HighlightedText _link;
  private int _lastOffset = -1;

  private final MouseAdapter _mouse = new MouseAdapter()
  {
    public void mouseMoved(MouseEvent e)
    {
      if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0)
      {
        track(e.getPoint());
      }
      else
      {
        clear();
      }
    }

    public void mouseExited(MouseEvent e)
    {
      clear();
    }

    public void mouseClicked(MouseEvent e)
    {
      if ((e.getModifiersEx() & InputEvent.CTRL_DOWN_MASK) != 0 && e.getButton() == MouseEvent.BUTTON1)
      {
        track(e.getPoint());
        if (_link != null)
        {
          clear();
          performDeclarationClick(e.getPoint());
        }
      }
    }
  };

  /** The range of the identifier at the offset that can be browsed to, or null. */
  protected abstract NumberRange getIdentifierAtOffset(int offset);

  /** Goes to the declaration of the identifier last found by getIdentifierAtOffset. */
  protected abstract void performDeclarationClick(Point point);

  protected TextBuffer getTextBuffer()
  {
    return ((BasicDocument) _editor.getDocument()).getTextBuffer();
  }

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    _layer = editor.createHighlightLayer();
    _style = editor.getHighlightRegistry().createStyle("browse-link", "Link", 0, Color.BLUE, null);
    editor.addMouseListener(_mouse);
    editor.addMouseMotionListener(_mouse);
  }

  public void deinstall(BasicEditorPane editor)
  {
    clear();
    editor.removeMouseListener(_mouse);
    editor.removeMouseMotionListener(_mouse);
    editor.destroyHighlightLayer(_layer);
    _editor = null;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    if ("document".equals(evt.getPropertyName()))
    {
      clear();
    }
  }

  private void track(Point p)
  {
    int offset = _editor.viewToModel2D(p);
    if (offset == _lastOffset)
    {
      return;
    }
    clear();
    _lastOffset = offset;
    NumberRange range = offset >= 0 ? getIdentifierAtOffset(offset) : null;
    if (range != null)
    {
      _link = _layer.addHighlight(_style, range.getStartNumber(), range.getEndNumber());
      _editor.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
    }
  }

  private void clear()
  {
    if (_link != null)
    {
      _layer.removeHighlight(_link);
      _link = null;
    }
    _lastOffset = -1;
    if (_editor != null)
    {
      _editor.setCursor(Cursor.getPredefinedCursor(Cursor.TEXT_CURSOR));
    }
  }
}
