// Stand-in for javatools' DefaultCodeFoldingModel: a folding model over a BasicDocument; subclasses build the block tree in reload().
package oracle.javatools.editor.folding;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import oracle.javatools.editor.BasicDocument;

public class DefaultCodeFoldingModel implements CodeFoldingModel
{
  private final BasicDocument _document;
  private final EventListenerList _listeners = new EventListenerList();
  private DefaultFoldingBlock _root;

  public DefaultCodeFoldingModel(BasicDocument document)
  {
    _document = document;
  }

  public BasicDocument getDocument()
  {
    return _document;
  }

  public DefaultFoldingBlock getRoot()
  {
    return _root;
  }

  public void setRoot(DefaultFoldingBlock root)
  {
    _root = root;
  }

  /** Tells the listeners (the folding margin) that the blocks changed. */
  public void reload()
  {
    ChangeEvent e = new ChangeEvent(this);
    for (ChangeListener l : _listeners.getListeners(ChangeListener.class))
    {
      l.stateChanged(e);
    }
  }

  /** Moves the blocks after an insertion of length characters at offset. */
  public void insertUpdate(int offset, int length)
  {
    if (_root != null)
    {
      _root.shift(offset, length);
    }
  }

  /** Moves the blocks after a removal of length characters at offset. */
  public void removeUpdate(int offset, int length)
  {
    if (_root != null)
    {
      _root.shift(offset, -length);
    }
  }

  public void addChangeListener(ChangeListener listener)
  {
    _listeners.add(ChangeListener.class, listener);
  }

  public void removeChangeListener(ChangeListener listener)
  {
    _listeners.remove(ChangeListener.class, listener);
  }
}
