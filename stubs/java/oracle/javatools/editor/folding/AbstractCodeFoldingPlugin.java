// Stand-in for javatools' AbstractCodeFoldingPlugin: the folding margin of an editor pane; it keeps the provider's model up to date and marks each foldable block (click toggles its folded state; the block text itself is not hidden by this stand-in).
package oracle.javatools.editor.folding;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.util.Iterator;

import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class AbstractCodeFoldingPlugin extends JComponent implements EditorPlugin
{
  private static final int WIDTH = 14;

  private BasicEditorPane _editor;
  private CodeFoldingProvider _provider;
  private CodeFoldingModel _model;
  private Document _document;
  private JScrollPane _scrollPane;
  private Component _oldRowHeader;

  private final DocumentListener _documentListener = new DocumentListener()
  {
    public void insertUpdate(DocumentEvent e)
    {
      if (_model != null)
      {
        _provider.insertUpdate(_model, e.getOffset(), e.getLength());
      }
    }

    public void removeUpdate(DocumentEvent e)
    {
      if (_model != null)
      {
        _provider.removeUpdate(_model, e.getOffset(), e.getLength());
      }
    }

    public void changedUpdate(DocumentEvent e)
    {
    }
  };

  private final ChangeListener _modelListener = new ChangeListener()
  {
    public void stateChanged(ChangeEvent e)
    {
      repaint();
    }
  };

  protected AbstractCodeFoldingPlugin()
  {
    setToolTipText("");
    addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        if (e.isPopupTrigger())
        {
          showPopup(e);
        }
        else if (SwingUtilities.isLeftMouseButton(e))
        {
          DefaultFoldingBlock block = blockAt(e.getPoint());
          if (block != null)
          {
            block.setExpanded(!block.isExpanded());
            repaint();
          }
        }
      }

      public void mouseReleased(MouseEvent e)
      {
        if (e.isPopupTrigger())
        {
          showPopup(e);
        }
      }
    });
  }

  /** The provider of the folding model; called once per install. */
  protected abstract CodeFoldingProvider createProvider();

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    _provider = createProvider();
    setModel(_provider.createModel(editor));
    listenTo(editor.getDocument());
    addToMargin();
  }

  public void deinstall(BasicEditorPane editor)
  {
    listenTo(null);
    setModel(null);
    removeFromMargin();
    _editor = null;
  }

  /** A new document gets a new model. */
  public void propertyChange(PropertyChangeEvent evt)
  {
    if (_editor != null && "document".equals(evt.getPropertyName()))
    {
      setModel(_provider.createModel(_editor));
      listenTo(_editor.getDocument());
    }
  }

  private void setModel(CodeFoldingModel model)
  {
    if (_model != null)
    {
      _model.removeChangeListener(_modelListener);
    }
    _model = model;
    if (model != null)
    {
      model.addChangeListener(_modelListener);
    }
    repaint();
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

  /** Puts the margin beside the pane's row header (e.g. its line numbers). */
  private void addToMargin()
  {
    _scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, _editor);
    if (_scrollPane == null)
    {
      return;
    }
    JViewport header = _scrollPane.getRowHeader();
    _oldRowHeader = header != null ? header.getView() : null;
    if (_oldRowHeader == null)
    {
      _scrollPane.setRowHeaderView(this);
    }
    else
    {
      Box box = Box.createHorizontalBox();
      box.add(_oldRowHeader);
      box.add(this);
      _scrollPane.setRowHeaderView(box);
    }
  }

  private void removeFromMargin()
  {
    if (_scrollPane != null)
    {
      _scrollPane.setRowHeaderView(_oldRowHeader);
      _scrollPane = null;
      _oldRowHeader = null;
    }
  }

  private void showPopup(MouseEvent e)
  {
    JPopupMenu menu = _provider != null ? _provider.getPopupMenu() : null;
    if (menu != null && menu.getComponentCount() > 0)
    {
      menu.show(this, e.getX(), e.getY());
    }
  }

  public Dimension getPreferredSize()
  {
    int h = _editor != null ? _editor.getPreferredSize().height : 0;
    return new Dimension(WIDTH, h);
  }

  public Dimension getMaximumSize()
  {
    return new Dimension(WIDTH, Integer.MAX_VALUE);
  }

  public String getToolTipText(MouseEvent e)
  {
    DefaultFoldingBlock block = blockAt(e.getPoint());
    return block != null && !block.isExpanded() ? block.getReplacementText() : null;
  }

  /** The block starting on the line at the point. */
  private DefaultFoldingBlock blockAt(Point p)
  {
    if (_model == null || _model.getRoot() == null || _editor == null)
    {
      return null;
    }
    int line = lineOf(_editor.viewToModel2D(new Point(0, p.y)));
    return blockOnLine(_model.getRoot(), line);
  }

  private DefaultFoldingBlock blockOnLine(DefaultFoldingBlock parent, int line)
  {
    for (Iterator i = parent.getChildren(); i.hasNext(); )
    {
      DefaultFoldingBlock b = (DefaultFoldingBlock) i.next();
      if (lineOf(b.getStartOffset()) == line)
      {
        return b;
      }
      DefaultFoldingBlock inner = blockOnLine(b, line);
      if (inner != null)
      {
        return inner;
      }
    }
    return null;
  }

  private int lineOf(int offset)
  {
    Document doc = _editor.getDocument();
    return doc.getDefaultRootElement().getElementIndex(Math.max(0, Math.min(offset, doc.getLength())));
  }

  protected void paintComponent(Graphics g)
  {
    Rectangle clip = g.getClipBounds();
    g.setColor(_editor != null ? _editor.getBackground() : getBackground());
    g.fillRect(clip.x, clip.y, clip.width, clip.height);
    if (_model != null && _model.getRoot() != null && _editor != null)
    {
      paintBlocks(g, _model.getRoot());
    }
  }

  private void paintBlocks(Graphics g, DefaultFoldingBlock parent)
  {
    for (Iterator i = parent.getChildren(); i.hasNext(); )
    {
      DefaultFoldingBlock b = (DefaultFoldingBlock) i.next();
      Rectangle start = rectangleOf(b.getStartOffset());
      Rectangle end = rectangleOf(Math.max(b.getStartOffset(), b.getEndOffset() - 1));
      if (start == null || end == null)
      {
        continue;
      }
      int x = WIDTH / 2;
      int y = start.y + start.height / 2;
      g.setColor(Color.GRAY);
      if (b.isExpanded())
      {
        g.drawLine(x, y + 4, x, end.y + end.height - 2);
        g.drawLine(x, end.y + end.height - 2, WIDTH - 2, end.y + end.height - 2);
      }
      g.setColor(Color.WHITE);
      g.fillRect(x - 4, y - 4, 8, 8);
      g.setColor(Color.GRAY);
      g.drawRect(x - 4, y - 4, 8, 8);
      g.drawLine(x - 2, y, x + 2, y);
      if (!b.isExpanded())
      {
        g.drawLine(x, y - 2, x, y + 2);
      }
      else
      {
        paintBlocks(g, b);
      }
    }
  }

  private Rectangle rectangleOf(int offset)
  {
    try
    {
      Rectangle2D r = _editor.modelToView2D(Math.max(0, Math.min(offset, _editor.getDocument().getLength())));
      return r != null ? r.getBounds() : null;
    }
    catch (BadLocationException e)
    {
      return null;
    }
  }
}
