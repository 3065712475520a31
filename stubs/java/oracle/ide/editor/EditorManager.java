// Stand-in for the Oracle IDE's EditorManager: opens the editor registered for a node's class in a tab of the editor area.
package oracle.ide.editor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.util.MenuSpec;
import oracle.ide.view.View;

public class EditorManager implements Controller
{
  /** The host's close-window command. */
  static final int CLOSE_CMD_ID = 48;

  private static final Logger LOG = Logger.getLogger(EditorManager.class.getName());
  private static EditorManager s_instance;

  private final List<Object[]> _registrations = new ArrayList<Object[]>();
  private final List<Editor> _editors = new ArrayList<Editor>();
  private final List<JPanel> _tabs = new ArrayList<JPanel>();
  private final ContextMenu _contextMenu = new ContextMenu();
  private JTabbedPane _pane;

  public static synchronized EditorManager getEditorManager()
  {
    if (s_instance == null)
    {
      s_instance = new EditorManager();
    }
    return s_instance;
  }

  /** The tabbed editor area (made on first use); the host puts it into the main window. */
  public synchronized JTabbedPane getGUI()
  {
    if (_pane == null)
    {
      _pane = new JTabbedPane();
      _pane.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          Editor ed = getCurrentEditor();
          if (ed != null && Ide.getMainWindow() != null)
          {
            Ide.getMainWindow().setActiveView(ed);
          }
        }
      });
    }
    return _pane;
  }

  /** The context menu of the editors. */
  public ContextMenu getContextMenu()
  {
    return _contextMenu;
  }

  // ---- registrations ----

  /** The addin's editor opens nodes of the classes. */
  public synchronized void register(EditorAddin addin, Class[] nodeClasses)
  {
    for (Class c : nodeClasses)
    {
      _registrations.add(new Object[] { addin, c });
    }
  }

  /** Adds node classes to an addin's editor (nothing for a null addin). */
  public void extend(EditorAddin addin, Class[] nodeClasses)
  {
    if (addin != null)
    {
      register(addin, nodeClasses);
    }
  }

  /** The addin of the most specific registered class that fits the element (lowest weight among equals), or null. */
  private synchronized EditorAddin findAddin(Element element)
  {
    EditorAddin best = null;
    Class bestClass = null;
    float bestWeight = Float.MAX_VALUE;
    for (Object[] r : _registrations)
    {
      EditorAddin a = (EditorAddin) r[0];
      Class c = (Class) r[1];
      if (!c.isInstance(element))
      {
        continue;
      }
      float w = a.getEditorWeight(element);
      if (Float.isNaN(w))
      {
        continue;
      }
      boolean moreSpecific = bestClass == null || (bestClass != c && bestClass.isAssignableFrom(c));
      boolean sameClass = bestClass == c;
      if (moreSpecific || (sameClass && w < bestWeight))
      {
        best = a;
        bestClass = c;
        bestWeight = w;
      }
    }
    return best;
  }

  public boolean hasEditor(Element element)
  {
    return findAddin(element) != null;
  }

  // ---- editors ----

  /** Opens (or brings forward) the editor of the options' node; null when no editor is registered for it. */
  public Editor openEditor(OpenEditorOptions options)
  {
    Context ctx = options.getContext();
    Element element = ctx.getNode() != null ? ctx.getNode() : ctx.getElement();
    EditorAddin addin = findAddin(element);
    if (addin == null)
    {
      LOG.info("No editor for " + element);
      return null;
    }
    synchronized (this)
    {
      for (Editor e : _editors)
      {
        if (e.getClass() == addin.getEditorClass() && e.getContext() != null && e.getContext().getNode() == element)
        {
          activate(e);
          return e;
        }
      }
    }
    Editor editor;
    try
    {
      editor = (Editor) addin.getEditorClass().getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "Cannot create editor " + addin.getEditorClass(), e);
      return null;
    }
    if (ctx.getNode() == null && element instanceof Node)
    {
      ctx.setNode((Node) element);
    }
    ctx.setView(editor);
    editor.setContext(ctx);
    editor.open();
    addTab(editor, addin, element);
    activate(editor);
    return editor;
  }

  /** Opens the editor of the context's node (used by the navigator's double-click). */
  public Editor openDefaultEditorInFrame(Context context)
  {
    OpenEditorOptions o = new OpenEditorOptions(context);
    o.setFlags(1);
    return openEditor(o);
  }

  private void addTab(final Editor editor, EditorAddin addin, Element element)
  {
    JPanel holder = new JPanel(new BorderLayout());
    holder.putClientProperty(View.VIEW_PROPERTY, editor);
    Component top = editor.getFixedTopMargin();
    if (top != null)
    {
      holder.add(top, BorderLayout.NORTH);
    }
    Component gui = editor.getGUI();
    if (gui != null)
    {
      boolean scrollable = !Boolean.FALSE.equals(editor.getEditorAttribute("scrollable"));
      holder.add(scrollable && !(gui instanceof JScrollPane) ? new JScrollPane(gui) : gui, BorderLayout.CENTER);
    }
    String title = element != null ? element.getShortLabel() : null;
    MenuSpec spec = addin.getMenuSpecification();
    if (title == null && spec != null)
    {
      title = spec.getLabel();
    }
    JPanel tab = new JPanel(new FlowLayout(FlowLayout.LEFT, 2, 0));
    tab.setOpaque(false);
    JLabel label = new JLabel(title, element != null ? element.getIcon() : null, JLabel.LEFT);
    JButton close = new JButton("\u00d7");
    close.setBorder(BorderFactory.createEmptyBorder(0, 4, 0, 2));
    close.setContentAreaFilled(false);
    close.setToolTipText("Close");
    close.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        closeEditor(editor);
      }
    });
    tab.add(label);
    tab.add(close);
    synchronized (this)
    {
      _editors.add(editor);
      _tabs.add(holder);
    }
    JTabbedPane pane = getGUI();
    pane.addTab(title, holder);
    int i = pane.indexOfComponent(holder);
    pane.setTabComponentAt(i, tab);
    pane.setToolTipTextAt(i, element != null ? element.getLongLabel() : title);
  }

  public void activate(Editor editor)
  {
    int i;
    synchronized (this)
    {
      i = _editors.indexOf(editor);
    }
    if (i >= 0)
    {
      JTabbedPane pane = getGUI();
      pane.setSelectedComponent(_tabs.get(i));
      if (Ide.getMainWindow() != null)
      {
        Ide.getMainWindow().setActiveView(editor);
      }
    }
  }

  /** The editor of the selected tab, or null. */
  public synchronized Editor getCurrentEditor()
  {
    if (_pane == null || _pane.getSelectedComponent() == null)
    {
      return null;
    }
    int i = _tabs.indexOf(_pane.getSelectedComponent());
    return i >= 0 ? _editors.get(i) : null;
  }

  public synchronized List getAllEditors()
  {
    return new ArrayList<Editor>(_editors);
  }

  public void closeEditor(Editor editor)
  {
    JPanel holder;
    synchronized (this)
    {
      int i = _editors.indexOf(editor);
      if (i < 0)
      {
        return;
      }
      _editors.remove(i);
      holder = _tabs.remove(i);
    }
    getGUI().remove(holder);
    editor.fireViewEvent(2);
  }

  public void closeEditors(List editors)
  {
    for (Object e : new ArrayList<Object>(editors))
    {
      closeEditor((Editor) e);
    }
  }

  // ---- Controller of the editors ----

  /** Closes the context's editor on the close-window command. */
  public boolean handleEvent(IdeAction action, Context context)
  {
    if (action.getCommandId() == CLOSE_CMD_ID && context != null && context.getView() instanceof Editor)
    {
      closeEditor((Editor) context.getView());
      return true;
    }
    return false;
  }

  public boolean update(IdeAction action, Context context)
  {
    if (action.getCommandId() == CLOSE_CMD_ID)
    {
      action.setEnabled(context != null && context.getView() instanceof Editor);
      return true;
    }
    return false;
  }
}
