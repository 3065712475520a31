// Stand-in for javatools' LineHighlightPlugin: paints the background of the caret's line.
package oracle.javatools.editor.plugins;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Highlighter;
import javax.swing.text.JTextComponent;

import oracle.javatools.editor.BasicEditorPane;

public class LineHighlightPlugin implements EditorPlugin
{
  private static final Color LINE_COLOR = new Color(232, 242, 254);

  private BasicEditorPane _editor;
  private Object _tag;
  private Rectangle _lastLine;

  private final Highlighter.HighlightPainter _painter = new Highlighter.HighlightPainter()
  {
    public void paint(Graphics g, int p0, int p1, Shape bounds, JTextComponent c)
    {
      Rectangle line = caretLine(c);
      if (line != null)
      {
        g.setColor(LINE_COLOR);
        g.fillRect(0, line.y, c.getWidth(), line.height);
      }
    }
  };

  private final CaretListener _caretListener = new CaretListener()
  {
    public void caretUpdate(CaretEvent e)
    {
      repaintLine();
    }
  };

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    editor.addCaretListener(_caretListener);
    addHighlight();
  }

  public void deinstall(BasicEditorPane editor)
  {
    editor.removeCaretListener(_caretListener);
    if (_tag != null)
    {
      editor.getHighlighter().removeHighlight(_tag);
      _tag = null;
    }
    _editor = null;
    editor.repaint();
  }

  /** A new document drops the pane's highlights: highlight again. */
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (_editor != null && ("document".equals(evt.getPropertyName()) || "highlighter".equals(evt.getPropertyName())))
    {
      addHighlight();
    }
  }

  private void addHighlight()
  {
    try
    {
      if (_tag != null)
      {
        _editor.getHighlighter().removeHighlight(_tag);
      }
      _tag = _editor.getHighlighter().addHighlight(0, 0, _painter);
    }
    catch (BadLocationException e)
    {
      _tag = null;
    }
  }

  private void repaintLine()
  {
    Rectangle line = caretLine(_editor);
    if (_lastLine != null)
    {
      _editor.repaint(0, _lastLine.y, _editor.getWidth(), _lastLine.height);
    }
    if (line != null)
    {
      _editor.repaint(0, line.y, _editor.getWidth(), line.height);
    }
    _lastLine = line;
  }

  private static Rectangle caretLine(JTextComponent c)
  {
    if (c == null)
    {
      return null;
    }
    try
    {
      Rectangle2D r = c.modelToView2D(c.getCaretPosition());
      return r != null ? r.getBounds() : null;
    }
    catch (BadLocationException e)
    {
      return null;
    }
  }
}
