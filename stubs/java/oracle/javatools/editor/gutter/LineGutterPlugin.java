// Stand-in for javatools' LineGutterPlugin: the line number gutter beside an editor pane (used as the scroll pane's row header).
package oracle.javatools.editor.gutter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;

import javax.swing.JComponent;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.Element;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public class LineGutterPlugin extends JComponent implements EditorPlugin
{
  private BasicEditorPane _editor;
  private Document _document;

  private final DocumentListener _documentListener = new DocumentListener()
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

  public LineGutterPlugin()
  {
    setOpaque(true);
    setBackground(new Color(240, 240, 240));
    setForeground(Color.GRAY);
  }

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    setFont(editor.getFont());
    listenTo(editor.getDocument());
    changed();
  }

  public void deinstall(BasicEditorPane editor)
  {
    listenTo(null);
    _editor = null;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
    if (_editor == null)
    {
      return;
    }
    if ("document".equals(evt.getPropertyName()))
    {
      listenTo(_editor.getDocument());
      changed();
    }
    else if ("font".equals(evt.getPropertyName()))
    {
      setFont(_editor.getFont());
      changed();
    }
  }

  private void listenTo(Document doc)
  {
    if (_document != null)
    {
      _document.removeDocumentListener(_documentListener);
    }
    _document = doc;
    if (doc != null)
    {
      doc.addDocumentListener(_documentListener);
    }
  }

  private void changed()
  {
    revalidate();
    repaint();
  }

  public Dimension getPreferredSize()
  {
    if (_editor == null)
    {
      return new Dimension(0, 0);
    }
    int lines = _editor.getDocument().getDefaultRootElement().getElementCount();
    int digits = Math.max(2, String.valueOf(lines).length());
    FontMetrics fm = getFontMetrics(getFont());
    return new Dimension(digits * fm.charWidth('0') + 12, _editor.getPreferredSize().height);
  }

  protected void paintComponent(Graphics g)
  {
    Rectangle clip = g.getClipBounds();
    g.setColor(getBackground());
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    if (_editor == null)
    {
      return;
    }
    g.setColor(getForeground());
    g.setFont(getFont());
    FontMetrics fm = g.getFontMetrics();
    Element root = _editor.getDocument().getDefaultRootElement();
    int width = getWidth();
    int first = root.getElementIndex(_editor.viewToModel2D(new Point(0, clip.y)));
    for (int i = Math.max(0, first); i < root.getElementCount(); i++)
    {
      Rectangle2D r;
      try
      {
        r = _editor.modelToView2D(root.getElement(i).getStartOffset());
      }
      catch (BadLocationException e)
      {
        break;
      }
      if (r == null)
      {
        break;
      }
      if (r.getY() + r.getHeight() < clip.y)
      {
        continue;
      }
      if (r.getY() > clip.y + clip.height)
      {
        break;
      }
      String number = String.valueOf(i + 1);
      int baseline = (int) r.getY() + fm.getAscent() + ((int) r.getHeight() - fm.getHeight()) / 2;
      g.drawString(number, width - 6 - fm.stringWidth(number), baseline);
    }
  }
}
