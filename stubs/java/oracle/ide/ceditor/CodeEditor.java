// Stand-in for the Oracle IDE's CodeEditor: edits a TextNode's text in a BasicEditorPane (line numbers, toolbar, context menu) in an editor tab; registered EditorPluginsFactories give the plugins installed into each new code editor.
package oracle.ide.ceditor;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import oracle.ide.Context;
import oracle.ide.ceditor.keymap.EditorFactory;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.controls.Toolbar;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorManager;
import oracle.ide.model.Node;
import oracle.ide.model.NodeEvent;
import oracle.ide.model.NodeListener;
import oracle.ide.model.TextNode;
import oracle.ide.net.URLFileSystem;
import oracle.javatools.buffer.DocumentTextBuffer;
import oracle.javatools.buffer.TextBuffer;
import oracle.javatools.editor.BasicDocument;
import oracle.javatools.editor.BasicEditorPane;
import oracle.javatools.editor.gutter.LineGutterPlugin;
import oracle.javatools.editor.plugins.EditorPlugin;
import oracle.javatools.ui.search.SearchField;

public class CodeEditor extends Editor
{
  /** Editor type of PL/SQL nodes (registerNodeType). */
  public static final String TYPE_PLSQL = "plsql";

  private static final String EDITOR_PROPERTY = CodeEditor.class.getName();
  private static final List<EditorPluginsFactory> s_factories = new CopyOnWriteArrayList<EditorPluginsFactory>();
  private static final Map<Class, String> s_nodeTypes = new HashMap<Class, String>();

  private BasicEditorPane _pane;
  private JScrollPane _scroll;
  private Toolbar _toolbar;
  private TextNode _textNode;
  private Controller _controller;
  private boolean _forwarding;

  /** A reverted (closed and reopened) node has a new buffer: show it. */
  private final NodeListener _nodeListener = new NodeListener()
  {
    public void nodeOpened(NodeEvent event)
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          reloadDocument();
        }
      });
    }
  };

  private final DocumentListener _dirtyListener = new DocumentListener()
  {
    public void insertUpdate(DocumentEvent e)
    {
      markDirty();
    }

    public void removeUpdate(DocumentEvent e)
    {
      markDirty();
    }

    public void changedUpdate(DocumentEvent e)
    {
    }
  };

  /** The factory's plugins are installed into every code editor opened from now on. */
  public static void registerFactory(EditorPluginsFactory factory)
  {
    s_factories.add(factory);
  }

  /** Nodes of the class hold text of the type (e.g. TYPE_PLSQL). */
  public static synchronized void registerNodeType(Class nodeClass, String type)
  {
    s_nodeTypes.put(nodeClass, type);
  }

  /** The code editor showing the pane, or null. */
  public static CodeEditor getCodeEditor(BasicEditorPane pane)
  {
    Object editor = pane != null ? pane.getClientProperty(EDITOR_PROPERTY) : null;
    return editor instanceof CodeEditor ? (CodeEditor) editor : null;
  }

  /** The text type registered for the node's class (or a superclass), or null. */
  private static synchronized String typeOf(Node node)
  {
    for (Class c = node != null ? node.getClass() : null; c != null; c = c.getSuperclass())
    {
      String type = s_nodeTypes.get(c);
      if (type != null)
      {
        return type;
      }
    }
    return null;
  }

  public void open()
  {
    Context context = getContext();
    Node node = context != null ? context.getNode() : null;
    _pane = EditorFactory.createIdeEditorPane();
    _pane.putClientProperty(EDITOR_PROPERTY, this);
    _scroll = new JScrollPane(_pane);
    LineGutterPlugin gutter = new LineGutterPlugin();
    _pane.installPlugin(gutter);
    _scroll.setRowHeaderView(gutter);
    getToolbar();

    if (node instanceof TextNode)
    {
      _textNode = (TextNode) node;
      TextBuffer buffer = _textNode.acquireTextBuffer();
      _pane.setDocument(documentOf(buffer, node));
      _pane.setCaretPosition(0);
      _textNode.addNodeListener(_nodeListener);
    }
    URL url = node != null ? node.getURL() : null;
    _pane.setEditable(url == null || !URLFileSystem.isReadOnly(url));
    _pane.getDocument().addDocumentListener(_dirtyListener);

    _pane.addMouseListener(new MouseAdapter()
    {
      public void mousePressed(MouseEvent e)
      {
        popup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
        popup(e);
      }
    });

    for (EditorPluginsFactory factory : s_factories)
    {
      List plugins = factory.createPlugins(context);
      if (plugins != null)
      {
        for (Object p : plugins)
        {
          if (p instanceof EditorPlugin)
          {
            _pane.installPlugin((EditorPlugin) p);
          }
        }
      }
    }
  }

  /** The node's document: the one already showing its buffer, else a new one adopting it. */
  private static BasicDocument documentOf(TextBuffer buffer, Node node)
  {
    if (buffer instanceof DocumentTextBuffer && ((DocumentTextBuffer) buffer).getDocument() instanceof BasicDocument)
    {
      return (BasicDocument) ((DocumentTextBuffer) buffer).getDocument();
    }
    String type = typeOf(node);
    String name = node.getShortLabel();
    return new BasicDocument(type != null ? name + "." + type : name, buffer);
  }

  private void reloadDocument()
  {
    if (_textNode == null || _pane == null || !_textNode.isOpen())
    {
      return;
    }
    TextBuffer buffer = _textNode.getTextBufferDirectly();
    if (buffer == null || buffer == ((BasicDocument) _pane.getDocument()).getTextBuffer())
    {
      return;
    }
    _pane.getDocument().removeDocumentListener(_dirtyListener);
    _pane.setDocument(documentOf(_textNode.acquireTextBuffer(), _textNode));
    _pane.getDocument().addDocumentListener(_dirtyListener);
    _pane.setCaretPosition(0);
  }

  private void markDirty()
  {
    if (_textNode != null && !_textNode.isDirty())
    {
      _textNode.markDirty(true);
    }
  }

  private void popup(MouseEvent e)
  {
    if (e.isPopupTrigger())
    {
      EditorManager.getEditorManager().getContextMenu().show(getContext(e));
    }
  }

  public Component getGUI()
  {
    return _scroll;
  }

  /** The toolbar above the text; it starts with the find field. */
  public Toolbar getToolbar()
  {
    if (_toolbar == null)
    {
      _toolbar = new Toolbar();
      final SearchField find = new SearchField();
      find.setToolTipText("Find");
      find.setMaximumSize(find.getPreferredSize());
      find.addActionListener(e -> find(find.getText()));
      _toolbar.add(find);
    }
    return _toolbar;
  }

  public Component getFixedTopMargin()
  {
    return getToolbar();
  }

  public Component getDefaultFocusComponent()
  {
    return _pane;
  }

  public Object getEditorAttribute(String key)
  {
    return "scrollable".equals(key) ? Boolean.FALSE : null;
  }

  /** Selects the text from offset (length characters) and scrolls it to the middle. */
  public void select(int offset, int length)
  {
    int len = _pane.getDocument().getLength();
    int start = Math.max(0, Math.min(offset, len));
    _pane.setCaretPositionCenter(start);
    _pane.moveCaretPosition(Math.min(len, start + Math.max(0, length)));
  }

  /** Selects the next occurrence of the text after the caret (ignoring case), wrapping around. */
  private void find(String text)
  {
    if (text == null || text.length() == 0)
    {
      return;
    }
    String all = _pane.getText().toLowerCase();
    String what = text.toLowerCase();
    int i = all.indexOf(what, _pane.getSelectionEnd());
    if (i < 0)
    {
      i = all.indexOf(what);
    }
    if (i >= 0)
    {
      select(i, what.length());
      _pane.requestFocusInWindow();
    }
  }

  public void close()
  {
    if (_pane != null)
    {
      _pane.getDocument().removeDocumentListener(_dirtyListener);
      _pane.dispose();
    }
    if (_textNode != null)
    {
      _textNode.removeNodeListener(_nodeListener);
      _textNode.releaseTextBuffer();
      _textNode = null;
    }
    super.close();
  }

  /**
   * The editor's controller: the editor's own commands, then a local (toolbar)
   * action is handed to the global action of its command and its controllers.
   */
  public Controller getController()
  {
    if (_controller == null)
    {
      final Controller editorController = super.getController();
      _controller = new Controller()
      {
        public boolean handleEvent(IdeAction action, Context context)
        {
          if (editorController.handleEvent(action, context))
          {
            return true;
          }
          IdeAction global = globalOf(action);
          if (global == null)
          {
            return false;
          }
          _forwarding = true;
          try
          {
            global.performAction(context);
          }
          finally
          {
            _forwarding = false;
          }
          return true;
        }

        public boolean update(IdeAction action, Context context)
        {
          IdeAction global = globalOf(action);
          if (global == null)
          {
            return editorController.update(action, context);
          }
          _forwarding = true;
          try
          {
            global.updateAction(context);
          }
          finally
          {
            _forwarding = false;
          }
          action.setEnabled(global.isEnabled());
          return true;
        }
      };
    }
    return _controller;
  }

  private IdeAction globalOf(IdeAction action)
  {
    if (_forwarding || !action.isLocalAction())
    {
      return null;
    }
    IdeAction global = IdeAction.find(action.getCommandId());
    return global != action ? global : null;
  }
}
