// Stand-in for the Oracle IDE's Editor: a view that shows one node in a tab of the editor area.
package oracle.ide.editor;

import java.awt.Component;
import java.util.EventObject;

import oracle.ide.Context;
import oracle.ide.controller.Controller;
import oracle.ide.model.Element;
import oracle.ide.model.Observer;
import oracle.ide.model.UpdateMessage;
import oracle.ide.view.View;

public abstract class Editor extends View implements Observer
{
  private Context _context;

  /** The context the editor was opened for (its node). */
  public Context getContext()
  {
    return _context;
  }

  public void setContext(Context context)
  {
    _context = context;
  }

  public Context getContext(EventObject event)
  {
    Context c = super.getContext(event);
    if (_context != null)
    {
      c.setNode(_context.getNode());
      c.setSelection(_context.getNode() != null ? new Element[] { _context.getNode() } : _context.getSelection());
      c.setWorkspace(_context.getWorkspace());
      c.setProject(_context.getProject());
    }
    return c;
  }

  /** Loads the node into the editor. */
  public abstract void open();

  public void close()
  {
    EditorManager.getEditorManager().closeEditor(this);
  }

  public void activate()
  {
    EditorManager.getEditorManager().activate(this);
  }

  public boolean isVisible()
  {
    Component gui = getGUI();
    return gui != null && gui.isShowing();
  }

  public Component getDefaultFocusComponent()
  {
    return getGUI();
  }

  /** A component shown above the editor (a toolbar), or null. */
  public Component getFixedTopMargin()
  {
    return null;
  }

  /** Hints to the host ("scrollable", scroll bar policies); null: the host's default. */
  public Object getEditorAttribute(String key)
  {
    return null;
  }

  /** Called when an observed object changed. */
  public void update(Object observed, UpdateMessage message)
  {
  }

  /** The editors' controller: the EditorManager. */
  public Controller getController()
  {
    return EditorManager.getEditorManager();
  }
}
