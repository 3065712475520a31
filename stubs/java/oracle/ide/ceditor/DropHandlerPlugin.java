// Stand-in for the Oracle IDE's DropHandlerPlugin: takes drops on an editor pane; subclasses say which actions they allow and do the drop.
package oracle.ide.ceditor;

import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.beans.PropertyChangeEvent;

import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.plugins.EditorPlugin;

public abstract class DropHandlerPlugin implements EditorPlugin
{
  private BasicEditorPane _editor;
  private DropTarget _oldDropTarget;

  private final DropTargetAdapter _listener = new DropTargetAdapter()
  {
    public void dragEnter(DropTargetDragEvent e)
    {
      drag(e);
    }

    public void dragOver(DropTargetDragEvent e)
    {
      drag(e);
    }

    public void drop(DropTargetDropEvent e)
    {
      int action = shouldAllowDrop(e);
      if (action == DnDConstants.ACTION_NONE)
      {
        e.rejectDrop();
        return;
      }
      e.acceptDrop(action);
      boolean done = false;
      try
      {
        done = performDrop(e);
      }
      finally
      {
        e.dropComplete(done);
      }
    }
  };

  private void drag(DropTargetDragEvent e)
  {
    int action = shouldAllowDrag(e);
    if (action == DnDConstants.ACTION_NONE)
    {
      e.rejectDrag();
    }
    else
    {
      e.acceptDrag(action);
    }
  }

  /** Does the drop; true if it took the data. */
  protected abstract boolean performDrop(DropTargetDropEvent event);

  /** The action allowed while dragging over the editor (ACTION_NONE: refused). */
  protected abstract int shouldAllowDrag(DropTargetDragEvent event);

  /** The action allowed for the drop (ACTION_NONE: refused). */
  protected abstract int shouldAllowDrop(DropTargetDropEvent event);

  protected BasicEditorPane getEditorPane()
  {
    return _editor;
  }

  public void install(BasicEditorPane editor)
  {
    _editor = editor;
    _oldDropTarget = editor.getDropTarget();
    new DropTarget(editor, DnDConstants.ACTION_COPY_OR_MOVE, _listener, true);
  }

  public void deinstall(BasicEditorPane editor)
  {
    editor.setDropTarget(_oldDropTarget);
    _editor = null;
  }

  public void propertyChange(PropertyChangeEvent evt)
  {
  }
}
