// Stand-in for the Oracle IDE's DefaultNavigatorWindow: a JTree over the node model, with context menus and the default (double-click) action.
package oracle.ideri.navigator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.EventObject;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

import oracle.ide.Context;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.editor.EditorManager;
import oracle.ide.explorer.ExplorerContext;
import oracle.ide.explorer.TNode;
import oracle.ide.explorer.TreeExplorer;
import oracle.ide.layout.ViewId;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.navigator.NavigatorManager;
import oracle.ide.navigator.NavigatorWindow;
import oracle.ide.view.View;

public class DefaultNavigatorWindow extends NavigatorWindow
{
  private NavigatorManager _manager;
  private Element _root;
  private boolean _showRoot = true;
  private int _expandLevels;
  private String _title;
  private TreeExplorer _explorer;
  private JPanel _gui;
  private Controller _controller;

  public DefaultNavigatorWindow(Context context, String viewId)
  {
    super(new ViewId(viewId, viewId));
    _root = context != null ? context.getElement() : null;
  }

  void setNavigator(NavigatorManager manager, Element root, boolean showRoot, int expandLevels, String title)
  {
    _title = title;
    _manager = manager;
    _root = root;
    _showRoot = showRoot;
    _expandLevels = expandLevels;
  }

  /** 0: the host shows the window when the main window opens; the stand-in keeps nothing of it (nothing asks). */
  public void setDefaultVisibility(int visibility)
  {
  }

  public String getTitleName()
  {
    return _title != null ? _title : getViewId().getTitle();
  }

  public synchronized TreeExplorer getTreeExplorer()
  {
    if (_explorer == null)
    {
      _explorer = new TreeExplorer(_root, _manager);
      _explorer.getJTree().setRootVisible(_showRoot);
      final JTree tree = _explorer.getJTree();
      tree.addMouseListener(new MouseAdapter()
      {
        public void mousePressed(MouseEvent e)
        {
          popup(e);
        }

        public void mouseReleased(MouseEvent e)
        {
          popup(e);
        }

        public void mouseClicked(MouseEvent e)
        {
          if (e.getClickCount() == 2 && SwingUtilities.isLeftMouseButton(e)
              && tree.getPathForLocation(e.getX(), e.getY()) != null)
          {
            defaultAction(e);
          }
        }
      });
      tree.addKeyListener(new KeyAdapter()
      {
        public void keyPressed(KeyEvent e)
        {
          if (e.getKeyCode() == KeyEvent.VK_ENTER && tree.getSelectionCount() > 0)
          {
            defaultAction(e);
          }
        }
      });
      // dragging selected nodes hands on their context (e.g. tables into a query builder diagram)
      tree.setDragEnabled(true);
      tree.setTransferHandler(new javax.swing.TransferHandler()
      {
        public int getSourceActions(javax.swing.JComponent c)
        {
          return COPY;
        }

        protected java.awt.datatransfer.Transferable createTransferable(javax.swing.JComponent c)
        {
          return tree.getSelectionCount() > 0 ? new oracle.ide.datatransfer.TransferableContext(getContext(null)) : null;
        }
      });
      _explorer.expandLevels(_expandLevels);
    }
    return _explorer;
  }

  public Component getGUI()
  {
    if (_gui == null)
    {
      _gui = new JPanel(new BorderLayout());
      _gui.putClientProperty(View.VIEW_PROPERTY, this);
      _gui.add(new JScrollPane(getTreeExplorer().getJTree()), BorderLayout.CENTER);
    }
    return _gui;
  }

  /** The context of the window: its selected elements (and tree nodes), the first one as node if it is a Node. */
  public Context getContext(EventObject event)
  {
    Context c = super.getContext(event);
    TNode[] tnodes = getTreeExplorer().getSelectedTNodes();
    Element[] sel = new Element[tnodes.length];
    for (int i = 0; i < tnodes.length; i++)
    {
      sel[i] = tnodes[i].getData();
    }
    c.setSelection(sel);
    if (sel.length > 0 && sel[0] instanceof Node)
    {
      c.setNode((Node) sel[0]);
    }
    ExplorerContext.setTNodes(c, tnodes);
    return c;
  }

  /** The window's own controller: refreshes the selected tree nodes. */
  public Controller getController()
  {
    if (_controller == null)
    {
      _controller = new Controller()
      {
        public boolean handleEvent(IdeAction action, Context context)
        {
          if (action.getCommandId() == TreeExplorer.REFRESH_CMD_ID)
          {
            for (TNode t : ExplorerContext.getTNodes(context))
            {
              getTreeExplorer().refresh(t);
            }
            return true;
          }
          return false;
        }

        public boolean update(IdeAction action, Context context)
        {
          if (action.getCommandId() == TreeExplorer.REFRESH_CMD_ID)
          {
            action.setEnabled(ExplorerContext.getTNodes(context).length > 0);
            return true;
          }
          return false;
        }
      };
    }
    return _controller;
  }

  protected void showPopupInBlankSpace(ContextMenu menu, MouseEvent event)
  {
  }

  private ContextMenu contextMenu()
  {
    return _manager != null ? _manager.getContextMenu() : new ContextMenu();
  }

  private void popup(MouseEvent e)
  {
    if (!e.isPopupTrigger())
    {
      return;
    }
    JTree tree = getTreeExplorer().getJTree();
    TreePath path = tree.getPathForLocation(e.getX(), e.getY());
    if (path == null)
    {
      tree.clearSelection();
      showPopupInBlankSpace(contextMenu(), e);
      return;
    }
    if (!tree.isPathSelected(path))
    {
      tree.setSelectionPath(path);
    }
    contextMenu().show(getContext(e));
  }

  /** The listeners' default action, else opening the node's editor, else expanding or collapsing. */
  private void defaultAction(EventObject e)
  {
    Context c = getContext(e);
    if (contextMenu().handleDefaultAction(c))
    {
      return;
    }
    Element el = c.getElement();
    if (el instanceof Node && EditorManager.getEditorManager().hasEditor(el))
    {
      EditorManager.getEditorManager().openDefaultEditorInFrame(c);
      return;
    }
    TNode[] t = ExplorerContext.getTNodes(c);
    if (t.length == 1)
    {
      getTreeExplorer().toggle(t[0]);
    }
  }
}
