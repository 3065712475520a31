// Stand-in for javatools' BasicEditorPane: a code editor text pane (text, caret, selection, BasicDocument, plugins installed per pane, highlight layers, line offsets).
package oracle.javatools.editor;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultEditorKit;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.Element;
import javax.swing.text.PlainView;
import javax.swing.text.View;
import javax.swing.text.ViewFactory;

import oracle.javatools.editor.highlight.HighlightLayer;
import oracle.javatools.editor.highlight.HighlightRegistry;
import oracle.javatools.editor.plugins.EditorPlugin;

public class BasicEditorPane extends JEditorPane
{
  private final List<EditorPlugin> _plugins = new ArrayList<EditorPlugin>();
  private final HighlightRegistry _highlightRegistry = new HighlightRegistry();

  public BasicEditorPane()
  {
    setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
  }

  /** Plain text kit whose documents are BasicDocuments, shown line by line. */
  protected EditorKit createDefaultEditorKit()
  {
    return new DefaultEditorKit()
    {
      public Document createDefaultDocument()
      {
        return new BasicDocument();
      }

      public ViewFactory getViewFactory()
      {
        return new ViewFactory()
        {
          public View create(Element elem)
          {
            return new PlainView(elem);
          }
        };
      }
    };
  }

  /** Installs the plugin; it hears the pane's property changes until deinstalled. */
  public void installPlugin(EditorPlugin plugin)
  {
    if (plugin != null && !_plugins.contains(plugin))
    {
      _plugins.add(plugin);
      addPropertyChangeListener(plugin);
      plugin.install(this);
    }
  }

  public void deinstallPlugin(EditorPlugin plugin)
  {
    if (_plugins.remove(plugin))
    {
      removePropertyChangeListener(plugin);
      plugin.deinstall(this);
    }
  }

  /** Deinstalls all plugins; the pane is not used afterwards. */
  public void dispose()
  {
    for (int i = _plugins.size() - 1; i >= 0; i--)
    {
      deinstallPlugin(_plugins.get(i));
    }
  }

  public HighlightLayer createHighlightLayer()
  {
    return new HighlightLayer(getHighlighter());
  }

  public void destroyHighlightLayer(HighlightLayer layer)
  {
    layer.removeAllHighlights();
  }

  public HighlightRegistry getHighlightRegistry()
  {
    return _highlightRegistry;
  }

  public int getLineCount()
  {
    return getDocument().getDefaultRootElement().getElementCount();
  }

  /** Offset of the first character of the (0-based) line. */
  public int getLineStartOffset(int line)
  {
    return line(line).getStartOffset();
  }

  /** Offset of the end of the line's text (its newline, or the end of the text). */
  public int getLineEndOffset(int line)
  {
    Element e = line(line);
    return Math.max(e.getStartOffset(), Math.min(e.getEndOffset() - 1, getDocument().getLength()));
  }

  private Element line(int line)
  {
    Element root = getDocument().getDefaultRootElement();
    if (line < 0 || line >= root.getElementCount())
    {
      throw new IndexOutOfBoundsException("line " + line + " of " + root.getElementCount());
    }
    return root.getElement(line);
  }

  /** Scrolls so that the offset is visible. */
  public void ensurePositionVisible(int offset)
  {
    Rectangle r = rectangleOf(offset);
    if (r != null)
    {
      scrollRectToVisible(r);
    }
  }

  /** Moves the caret to the offset and scrolls its line to the middle of the view. */
  public void setCaretPositionCenter(int offset)
  {
    setCaretPosition(Math.max(0, Math.min(offset, getDocument().getLength())));
    Rectangle r = rectangleOf(getCaretPosition());
    Rectangle visible = getVisibleRect();
    if (r != null && visible.height > 0)
    {
      int y = Math.max(0, r.y - (visible.height - r.height) / 2);
      scrollRectToVisible(new Rectangle(visible.x, y, 1, visible.height));
    }
  }

  private Rectangle rectangleOf(int offset)
  {
    try
    {
      Rectangle2D r = modelToView2D(offset);
      return r != null ? r.getBounds() : null;
    }
    catch (BadLocationException e)
    {
      return null;
    }
  }
}
