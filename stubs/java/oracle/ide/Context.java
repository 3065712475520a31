// Stand-in for the Oracle IDE's Context: the view, node, selection and properties a command acts on.
package oracle.ide;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.model.Project;
import oracle.ide.model.Workspace;
import oracle.ide.view.View;

public class Context
{
  private static final Element[] NONE = new Element[0];

  private View _view;
  private Node _node;
  private Element[] _selection = NONE;
  private Workspace _workspace;
  private Project _project;
  private EventObject _event;
  private final Map<String, Object> _properties = new HashMap<String, Object>();

  public Context()
  {
  }

  /** A context of the active workspace and project, with no selection. */
  public static Context newIdeContext()
  {
    Context c = new Context();
    c._workspace = Ide.getActiveWorkspace();
    c._project = Ide.getActiveProject();
    return c;
  }

  /** A context selecting the element (also its node when it is a Node). */
  public static Context newIdeContext(Element element)
  {
    Context c = newIdeContext();
    if (element != null)
    {
      c.setSelection(new Element[] { element });
      if (element instanceof Node)
      {
        c._node = (Node) element;
      }
    }
    return c;
  }

  public View getView()
  {
    return _view;
  }

  public void setView(View view)
  {
    _view = view;
  }

  public Node getNode()
  {
    return _node;
  }

  public void setNode(Node node)
  {
    _node = node;
  }

  /** The selected elements (never null). */
  public Element[] getSelection()
  {
    return _selection;
  }

  public void setSelection(Element[] selection)
  {
    _selection = selection != null ? selection : NONE;
  }

  /** The first selected element, else the node. */
  public Element getElement()
  {
    return _selection.length > 0 ? _selection[0] : _node;
  }

  public Workspace getWorkspace()
  {
    return _workspace;
  }

  public void setWorkspace(Workspace workspace)
  {
    _workspace = workspace;
  }

  public Project getProject()
  {
    return _project;
  }

  public void setProject(Project project)
  {
    _project = project;
  }

  public EventObject getEvent()
  {
    return _event;
  }

  public void setEvent(EventObject event)
  {
    _event = event;
  }

  public Object getProperty(String key)
  {
    return _properties.get(key);
  }

  public void setProperty(String key, Object value)
  {
    _properties.put(key, value);
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder("Context[view=").append(_view).append(", node=").append(_node).append(", selection=");
    for (int i = 0; i < _selection.length; i++)
    {
      sb.append(i > 0 ? "," : "").append(_selection[i]);
    }
    return sb.append(']').toString();
  }
}
