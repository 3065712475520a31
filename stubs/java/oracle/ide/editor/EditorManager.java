// Stand-in for the Oracle IDE's EditorManager: opens the editors registered for a node's class in a tab of the editor area.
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
  private final List<Frame> _frames = new ArrayList<Frame>();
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

  /**
   * The editors open on one element: one tab of the editor area. When several editors are
   * registered for the element, the tab shows a page per editor (tabs along its bottom), the
   * preferred one first; a page's editor is made when the page is first shown.
   */
  private static final class Frame
  {
    final Element element;
    final List<EditorAddin> addins;
    final Editor[] editors;
    final JPanel[] pageHolders;
    final JPanel holder = new JPanel(new BorderLayout());
    final Context context;
    JTabbedPane pages;

    Frame(Element element, List<EditorAddin> addins, Context context)
    {
      this.element = element;
      this.addins = addins;
      this.context = context;
      editors = new Editor[addins.size()];
      pageHolders = new JPanel[addins.size()];
    }

    int indexOf(Editor editor)
    {
      for (int i = 0; i < editors.length; i++)
      {
        if (editors[i] == editor)
        {
          return i;
        }
      }
      return -1;
    }
  }

  /** The preferred addin (see findAddin) first, then the other addins registered for classes that fit the element, by weight. */
  private synchronized List<EditorAddin> findAddins(Element element)
  {
    final List<EditorAddin> fits = new ArrayList<EditorAddin>();
    EditorAddin best = findAddin(element);
    if (best == null)
    {
      return fits;
    }
    for (Object[] r : _registrations)
    {
      EditorAddin a = (EditorAddin) r[0];
      if (a != best && !fits.contains(a) && ((Class) r[1]).isInstance(element) && !Float.isNaN(a.getEditorWeight(element)))
      {
        fits.add(a);
      }
    }
    final Element e = element;
    java.util.Collections.sort(fits, new java.util.Comparator<EditorAddin>()
    {
      public int compare(EditorAddin a, EditorAddin b)
      {
        return Float.compare(a.getEditorWeight(e), b.getEditorWeight(e));
      }
    });
    fits.add(0, best);
    return fits;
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

  /** Opens (or brings forward) the editors of the options' node, showing the preferred one; null when no editor is registered for it. */
  public Editor openEditor(OpenEditorOptions options)
  {
    Context ctx = options.getContext();
    Element element = ctx.getNode() != null ? ctx.getNode() : ctx.getElement();
    List<EditorAddin> addins = findAddins(element);
    if (addins.isEmpty())
    {
      LOG.info("No editor for " + element);
      return null;
    }
    Frame frame = null;
    synchronized (this)
    {
      for (Frame f : _frames)
      {
        if (f.element == element && f.addins.contains(addins.get(0)))
        {
          frame = f;
        }
      }
    }
    if (frame != null)
    {
      Editor e = showPage(frame, frame.addins.indexOf(addins.get(0)));
      activate(e);
      return e;
    }
    if (ctx.getNode() == null && element instanceof Node)
    {
      ctx.setNode((Node) element);
    }
    frame = new Frame(element, addins, ctx);
    Editor editor = createEditor(frame, 0, ctx);
    if (editor == null)
    {
      return null;
    }
    addTab(frame);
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

  /** Makes the frame's i-th editor for the context and loads the node into it; null if it can't be made. */
  private Editor createEditor(Frame frame, int i, Context ctx)
  {
    Editor editor;
    try
    {
      editor = (Editor) frame.addins.get(i).getEditorClass().getDeclaredConstructor().newInstance();
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "Cannot create editor " + frame.addins.get(i).getEditorClass(), e);
      return null;
    }
    ctx.setView(editor);
    editor.setContext(ctx);
    editor.open();
    synchronized (this)
    {
      frame.editors[i] = editor;
    }
    return editor;
  }

  /** The editor's top margin (a toolbar) above its component, scrolled unless it says otherwise. */
  private static void fill(JPanel holder, Editor editor)
  {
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
  }

  /** Shows the frame's i-th page, making its editor on first use; returns the editor. */
  private Editor showPage(final Frame frame, int i)
  {
    if (frame.pages == null)
    {
      return frame.editors[0];
    }
    Editor editor = frame.editors[i];
    if (editor == null)
    {
      Context c = Context.newIdeContext(frame.element);
      c.setWorkspace(frame.context.getWorkspace());
      c.setProject(frame.context.getProject());
      editor = createEditor(frame, i, c);
      if (editor == null)
      {
        return null;
      }
    }
    if (frame.pageHolders[i].getComponentCount() == 0)
    {
      fill(frame.pageHolders[i], editor);
      frame.pageHolders[i].revalidate();
    }
    if (frame.pages.getSelectedIndex() != i)
    {
      frame.pages.setSelectedIndex(i);
    }
    return editor;
  }

  private void addTab(final Frame frame)
  {
    Element element = frame.element;
    JPanel holder = frame.holder;
    holder.putClientProperty(View.VIEW_PROPERTY, frame.editors[0]);
    if (frame.addins.size() == 1)
    {
      fill(holder, frame.editors[0]);
    }
    else
    {
      frame.pages = new JTabbedPane(JTabbedPane.BOTTOM);
      for (int i = 0; i < frame.addins.size(); i++)
      {
        frame.pageHolders[i] = new JPanel(new BorderLayout());
        MenuSpec spec = frame.addins.get(i).getMenuSpecification();
        frame.pages.addTab(spec != null ? spec.getLabel() : frame.addins.get(i).getEditorClass().getSimpleName(),
                           frame.pageHolders[i]);
      }
      fill(frame.pageHolders[0], frame.editors[0]);
      frame.pages.addChangeListener(new ChangeListener()
      {
        public void stateChanged(ChangeEvent e)
        {
          Editor ed = showPage(frame, frame.pages.getSelectedIndex());
          if (ed != null)
          {
            frame.holder.putClientProperty(View.VIEW_PROPERTY, ed);
            if (Ide.getMainWindow() != null)
            {
              Ide.getMainWindow().setActiveView(ed);
            }
          }
        }
      });
      holder.add(frame.pages, BorderLayout.CENTER);
    }
    String title = element != null ? element.getShortLabel() : null;
    MenuSpec spec = frame.addins.get(0).getMenuSpecification();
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
        closeEditor(frame.editors[0]);
      }
    });
    tab.add(label);
    tab.add(close);
    synchronized (this)
    {
      _frames.add(frame);
    }
    JTabbedPane pane = getGUI();
    pane.addTab(title, holder);
    int i = pane.indexOfComponent(holder);
    pane.setTabComponentAt(i, tab);
    pane.setToolTipTextAt(i, element != null ? element.getLongLabel() : title);
  }

  private synchronized Frame frameOf(Editor editor)
  {
    for (Frame f : _frames)
    {
      if (f.indexOf(editor) >= 0)
      {
        return f;
      }
    }
    return null;
  }

  public void activate(Editor editor)
  {
    Frame frame = frameOf(editor);
    if (frame != null)
    {
      JTabbedPane pane = getGUI();
      pane.setSelectedComponent(frame.holder);
      if (frame.pages != null)
      {
        showPage(frame, frame.indexOf(editor));
      }
      if (Ide.getMainWindow() != null)
      {
        Ide.getMainWindow().setActiveView(editor);
      }
    }
  }

  /** The editor of the selected tab (its shown page), or null. */
  public synchronized Editor getCurrentEditor()
  {
    if (_pane == null || _pane.getSelectedComponent() == null)
    {
      return null;
    }
    for (Frame f : _frames)
    {
      if (f.holder == _pane.getSelectedComponent())
      {
        return f.pages != null ? f.editors[f.pages.getSelectedIndex()] : f.editors[0];
      }
    }
    return null;
  }

  /** The editors made so far, of all tabs. */
  public synchronized List getAllEditors()
  {
    List<Editor> all = new ArrayList<Editor>();
    for (Frame f : _frames)
    {
      for (Editor e : f.editors)
      {
        if (e != null)
        {
          all.add(e);
        }
      }
    }
    return all;
  }

  /** Closes the editor's tab, with the other editors of its node. */
  public void closeEditor(Editor editor)
  {
    Frame frame = frameOf(editor);
    if (frame == null)
    {
      return;
    }
    synchronized (this)
    {
      _frames.remove(frame);
    }
    getGUI().remove(frame.holder);
    for (Editor e : frame.editors)
    {
      if (e != null)
      {
        e.fireViewEvent(2);
      }
    }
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
