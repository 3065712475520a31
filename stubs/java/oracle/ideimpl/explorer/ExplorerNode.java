// Stand-in for the Oracle IDE's ExplorerNode: the tree node of a navigator, wrapping an Element and watching it for changes.
package oracle.ideimpl.explorer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Icon;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeNode;

import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.model.Attributes;
import oracle.ide.model.DefaultFilter;
import oracle.ide.model.Element;
import oracle.ide.model.Observer;
import oracle.ide.model.Subject;
import oracle.ide.model.UpdateMessage;

public class ExplorerNode extends DefaultMutableTreeNode implements TNode, Observer
{
  private final Element _data;
  private final TreeExplorer _owner;
  private DefaultFilter _filter;
  private boolean _loaded;
  private boolean _loading;

  public ExplorerNode(Element data, TreeExplorer owner)
  {
    super(data);
    _data = data;
    _owner = owner;
    if (data instanceof Subject)
    {
      ((Subject) data).attach(this);
    }
  }

  public Element getData()
  {
    return _data;
  }

  public TreeExplorer getOwner()
  {
    return _owner;
  }

  public synchronized DefaultFilter findChildFilter()
  {
    if (_filter == null)
    {
      _filter = _owner.createFilter(this);
    }
    return _filter;
  }

  public boolean isLoaded()
  {
    return _loaded;
  }

  public void setLoaded(boolean loaded)
  {
    _loaded = loaded;
  }

  public boolean isLoading()
  {
    return _loading;
  }

  public void setLoading(boolean loading)
  {
    _loading = loading;
  }

  public Element getAncestor(Class type, boolean includeSelf)
  {
    TNode t = getAncestorTNode(type, includeSelf);
    return t != null ? t.getData() : null;
  }

  public TNode getAncestorTNode(Class type, boolean includeSelf)
  {
    TreeNode n = includeSelf ? this : getParent();
    for (; n != null; n = n.getParent())
    {
      if (n instanceof TNode && type.isInstance(((TNode) n).getData()))
      {
        return (TNode) n;
      }
    }
    return null;
  }

  /** No expand handle for elements without children, or once loading found none. */
  public boolean isLeaf()
  {
    return !_data.mayHaveChildren() || (_loaded && getChildCount() == 0);
  }

  /** Stops watching the element, here and below. */
  public void dispose()
  {
    if (_data instanceof Subject)
    {
      ((Subject) _data).detach(this);
    }
    for (int i = 0; i < getChildCount(); i++)
    {
      if (getChildAt(i) instanceof ExplorerNode)
      {
        ((ExplorerNode) getChildAt(i)).dispose();
      }
    }
  }

  public void update(Object observed, UpdateMessage message)
  {
    _owner.elementChanged(this, message);
  }

  // ---- Element, from the wrapped element ----

  public String getShortLabel()
  {
    return _data.getShortLabel();
  }

  public String getLongLabel()
  {
    return _data.getLongLabel();
  }

  public String getToolTipText()
  {
    return _data.getToolTipText();
  }

  public Icon getIcon()
  {
    return _data.getIcon();
  }

  public boolean mayHaveChildren()
  {
    return _data.mayHaveChildren();
  }

  /** The child tree nodes. */
  public Iterator getChildren()
  {
    List<Object> l = new ArrayList<Object>();
    for (int i = 0; i < getChildCount(); i++)
    {
      if (getChildAt(i) instanceof TNode)
      {
        l.add(getChildAt(i));
      }
    }
    return l.iterator();
  }

  public Attributes getAttributes()
  {
    return _data.getAttributes();
  }

  public String toString()
  {
    return _data.toString();
  }
}
