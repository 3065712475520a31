// Stand-in for the Oracle IDE's launcher: builds the main window, reads META-INF/extension.xml, registers its hooks, actions and editors, starts its addins.
package oracle.ideimpl;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.ide.extension.ElementEndContext;
import javax.ide.extension.ElementName;
import javax.ide.extension.ElementStartContext;
import javax.ide.extension.ElementVisitor;
import javax.ide.extension.ExtensionHook;
import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;
import javax.xml.parsers.DocumentBuilderFactory;

import oracle.ide.Addin;
import oracle.ide.AddinManager;
import oracle.ide.Context;
import oracle.ide.ExtensionRegistry;
import oracle.ide.Ide;
import oracle.ide.IdeEvent;
import oracle.ide.IdeMainWindow;
import oracle.ide.ProductInformation;
import oracle.ide.StatusBar;
import oracle.ide.config.ClientSetting;
import oracle.ide.config.PreferencesDialog;
import oracle.ide.controller.IdeAction;
import oracle.ide.controller.IdeActions;
import oracle.ide.controller.MenuManager;
import oracle.ide.controller.Menubar;
import oracle.ide.editor.Editor;
import oracle.ide.editor.EditorAddin;
import oracle.ide.editor.EditorManager;
import oracle.ide.log.LogManager;
import oracle.ide.model.NodeFactory;
import oracle.ide.net.URLFactory;
import oracle.ide.util.MenuSpec;
import oracle.ideimpl.extension.AddinManagerImpl;
import oracle.jdeveloper.compiler.JCompiler;
import oracle.jdevimpl.cm.dt.config.ConnectionOptions;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class Main
{
  private static final Logger LOG = Logger.getLogger(Main.class.getName());
  private static final String MANIFEST = "META-INF/extension.xml";

  /** A custom hook element of a manifest and the handler class declared for its name. */
  private static final class Hook
  {
    final Element element;
    final String extensionId;

    Hook(Element element, String extensionId)
    {
      this.element = element;
      this.extensionId = extensionId;
    }
  }

  private final Map<ElementName, String> _handlers = new HashMap<ElementName, String>();
  private final List<Hook> _hooks = new ArrayList<Hook>();
  private final List<Object[]> _actions = new ArrayList<Object[]>();
  /** The editor-hook elements of the manifests, with their extension ids. */
  private final List<Object[]> _editorHooks = new ArrayList<Object[]>();
  private final Map<String, ResourceBundle> _bundles = new HashMap<String, ResourceBundle>();
  /** Addins to start, in order: the host's code editor first, then those of the manifests. */
  private final List<String[]> _addins = new ArrayList<String[]>(java.util.Collections.singletonList(
      new String[] { "oracle.ide.ceditor.CodeEditorAddin", "oracle.ide.ceditor" }));

  private Main()
  {
  }

  public static void main(final String[] args) throws Exception
  {
    SwingUtilities.invokeAndWait(new Runnable()
    {
      public void run()
      {
        new Main().start();
      }
    });
  }

  private void start()
  {
    Ide.setState(true, false);
    // the host look and feel's dialog background, which panels shown in dialogs take
    javax.swing.UIManager.put("EWTDialog.background", javax.swing.UIManager.getColor("Panel.background"));
    IdeMainWindow window = buildMainWindow();
    defineHostActions();
    readManifests();
    runHooks();
    declareActions();
    registerEditors();
    registerHostSettings();
    startAddins();
    fillRunMenu();
    Ide.fireIdeEvent(IdeEvent.ADDINS_LOADED);

    window.setVisible(true);
    Ide.setState(false, true);
    Ide.fireIdeEvent(IdeEvent.MAIN_WINDOW_OPENED);
    Ide.getStatusBar().setText("Ready");
  }

  // ---- the main window ----

  private IdeMainWindow buildMainWindow()
  {
    Menubar menubar = Ide.getMenubar();
    JMenu file = menubar.addMenu("File", menu("File", KeyEvent.VK_F));
    JMenu reopen = menu("Reopen", KeyEvent.VK_R);
    MenuManager.registerJMenu("FileReopen", reopen);
    file.add(reopen);
    menubar.add(menubar.createMenuItem(IdeActions.getFileReloadNodesAction(), 1.0f), file, 1.0f);
    JMenuItem open = new JMenuItem(new AbstractAction("Open...")
    {
      public void actionPerformed(ActionEvent e)
      {
        openFile();
      }
    });
    open.setMnemonic(KeyEvent.VK_O);
    menubar.add(open, file, 0.5f);
    JMenuItem save = menubar.createMenuItem(IdeAction.get(Ide.findOrCreateCmdID("oracle.ide.cmd.SaveCommand"), "oracle.ide.cmd.SaveCommand",
        "Save", IdeMainWindow.ACTION_CATEGORY_FILE, Integer.valueOf(KeyEvent.VK_S), null, null, true), 1.0f);
    menubar.add(save, file, 0.5f);
    runOnActiveEditor(file, save);
    JMenuItem exit = new JMenuItem(new AbstractAction("Exit")
    {
      public void actionPerformed(ActionEvent e)
      {
        Ide.quit();
      }
    });
    exit.setMnemonic(KeyEvent.VK_X);
    menubar.add(exit, file, 100.0f);

    menubar.addMenu("Edit", menu("Edit", KeyEvent.VK_E));
    JMenu view = menubar.addMenu("View", menu("View", KeyEvent.VK_V));
    JMenu viewOptions = menu("Options", KeyEvent.VK_O);
    MenuManager.registerJMenu("ViewOptions", viewOptions);
    menubar.add(viewOptions, view, 100.0f);
    menubar.addMenu("Navigate", menu("Navigate", KeyEvent.VK_N));
    menubar.addMenu("Run", menu("Run", KeyEvent.VK_R));
    JMenu tools = menubar.addMenu("Tools", menu("Tools", KeyEvent.VK_T));
    JMenuItem preferences = new JMenuItem(new AbstractAction("Preferences...")
    {
      public void actionPerformed(ActionEvent e)
      {
        PreferencesDialog.show(Ide.getMainWindow());
      }
    });
    preferences.setMnemonic(KeyEvent.VK_E);
    menubar.add(preferences, tools, 100.0f);
    menubar.addMenu("Help", menu("Help", KeyEvent.VK_H));

    StatusBar statusBar = new StatusBar();
    IdeMainWindow window = new IdeMainWindow(ProductInformation.getProductInformation().getShortName(), menubar, statusBar);
    Ide.setMainWindow(window, statusBar);
    window.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    window.addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        Ide.quit();
      }
    });
    LogManager.getLogManager().getMsgPage();
    return window;
  }

  /** File > Open: the chosen file becomes the node its extension is registered for, opened in its editor. */
  private static void openFile()
  {
    JFileChooser chooser = new JFileChooser(System.getProperty("user.dir"));
    if (chooser.showOpenDialog(Ide.getMainWindow()) != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    try
    {
      oracle.ide.model.Node node = NodeFactory.findOrCreate(URLFactory.newFileURL(chooser.getSelectedFile().getPath()));
      EditorManager.getEditorManager().openDefaultEditorInFrame(Context.newIdeContext(node));
    }
    catch (Exception e)
    {
      LOG.log(Level.WARNING, "Cannot open " + chooser.getSelectedFile(), e);
    }
  }

  /** Run menu: the Run, Debug and Make (Compile) actions, made by the addins, on the active editor's node. */
  private static void fillRunMenu()
  {
    Menubar menubar = Ide.getMenubar();
    JMenu run = menubar.getJMenu("Run");
    int[] cmds = { Ide.findOrCreateCmdID("RunSelectionCommand"), Ide.findOrCreateCmdID("DebugSelectionCommand"), JCompiler.MAKE_SELECTED_CMD_ID };
    List<JMenuItem> items = new ArrayList<JMenuItem>();
    for (int i = 0; i < cmds.length; i++)
    {
      IdeAction action = IdeAction.find(cmds[i]);
      if (action != null)
      {
        JMenuItem item = menubar.createMenuItem(action, i);
        items.add(item);
        menubar.add(item, run);
      }
    }
    runOnActiveEditor(run, items.toArray(new JMenuItem[items.size()]));
  }

  /** When the menu shows, its items take the active editor's context to run on, and their controllers enable them for it. */
  private static void runOnActiveEditor(JMenu menu, final JMenuItem... items)
  {
    menu.addMenuListener(new MenuListener()
    {
      public void menuSelected(MenuEvent e)
      {
        Editor editor = EditorManager.getEditorManager().getCurrentEditor();
        Context context = editor != null ? editor.getContext(null) : Context.newIdeContext();
        for (JMenuItem item : items)
        {
          item.putClientProperty(IdeAction.CONTEXT_PROPERTY, context);
          ((IdeAction) item.getAction()).updateAction(context);
        }
      }

      public void menuDeselected(MenuEvent e)
      {
      }

      public void menuCanceled(MenuEvent e)
      {
      }
    });
  }

  private static JMenu menu(String label, int mnemonic)
  {
    JMenu m = new JMenu(label);
    m.setMnemonic(mnemonic);
    return m;
  }

  /** The host's own commands that the extensions find by id. */
  private static void defineHostActions()
  {
    IdeAction.get(12, null, "Save As...", IdeMainWindow.ACTION_CATEGORY_FILE, Integer.valueOf(KeyEvent.VK_A), null, null, true);
    IdeAction.get(20, null, "Delete", null, Integer.valueOf(KeyEvent.VK_D), null, null, true);
    IdeAction.get(48, null, "Close", IdeMainWindow.ACTION_CATEGORY_FILE, Integer.valueOf(KeyEvent.VK_C), null, null, true);
    IdeAction.get(51, null, "Refresh", IdeMainWindow.ACTION_CATEGORY_VIEW, Integer.valueOf(KeyEvent.VK_R), null, null, true);
    IdeAction.get(56, null, "Properties...", null, Integer.valueOf(KeyEvent.VK_P), null, null, true);
  }

  // ---- extension manifests ----

  private void readManifests()
  {
    List<URL> urls;
    try
    {
      urls = Collections.list(Main.class.getClassLoader().getResources(MANIFEST));
    }
    catch (Exception e)
    {
      LOG.log(Level.SEVERE, "Cannot list " + MANIFEST, e);
      return;
    }
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    for (URL url : urls)
    {
      try
      {
        InputStream in = url.openStream();
        Document doc;
        try
        {
          doc = f.newDocumentBuilder().parse(in, url.toExternalForm());
        }
        finally
        {
          in.close();
        }
        readManifest(doc.getDocumentElement(), url);
      }
      catch (Exception e)
      {
        LOG.log(Level.SEVERE, "Cannot read " + url, e);
      }
    }
  }

  private void readManifest(Element extension, URL url)
  {
    String id = extension.getAttribute("id");
    String bundle = extension.getAttribute("rsbundle-class");
    if (bundle.length() > 0)
    {
      try
      {
        _bundles.put(id, ResourceBundle.getBundle(bundle));
      }
      catch (RuntimeException e)
      {
        LOG.warning("Extension " + id + ": no resource bundle " + bundle);
      }
    }
    ExtensionRegistry.getOracleRegistry().registerExtension(id, url);
    for (Element hooks : children(extension, "hooks"))
    {
      for (Element hook : children(hooks, null))
      {
        String name = hook.getLocalName();
        if ("hook-handlers".equals(name))
        {
          for (Element h : children(hook, "hook-handler"))
          {
            _handlers.put(new ElementName(h.getAttribute("namespace"), h.getAttribute("tag-name")),
                          h.getAttribute("handler-class"));
          }
        }
        else if ("jdeveloper-hook".equals(name))
        {
          readHostHook(hook, id);
        }
        else if ("editor-hook".equals(name))
        {
          _editorHooks.add(new Object[] { hook, id });
        }
        else
        {
          _hooks.add(new Hook(hook, id));
        }
      }
    }
  }

  /** The host's own hook: actions and addins. */
  private void readHostHook(Element hook, String extensionId)
  {
    for (Element actions : children(hook, "actions"))
    {
      for (Element action : children(actions, "action"))
      {
        _actions.add(new Object[] { action, extensionId });
      }
    }
    for (Element addins : children(hook, "addins"))
    {
      for (Element addin : children(addins, "addin"))
      {
        _addins.add(new String[] { addin.getTextContent().trim(), extensionId });
      }
    }
  }

  /** Each custom hook element goes to a new instance of the handler declared for its name. */
  private void runHooks()
  {
    for (Hook hook : _hooks)
    {
      ElementName name = new ElementName(hook.element.getNamespaceURI(), hook.element.getLocalName());
      String handlerClass = _handlers.get(name);
      if (handlerClass == null)
      {
        LOG.warning("No hook handler for " + name + " in extension " + hook.extensionId);
        continue;
      }
      try
      {
        ExtensionHook handler = (ExtensionHook) Class.forName(handlerClass).getDeclaredConstructor().newInstance();
        visit(hook.element, handler);
      }
      catch (Throwable t)
      {
        log("Hook handler " + handlerClass + " is not available: " + t);
      }
    }
  }

  /** Feeds the element to the visitor, then its children to the visitors registered for their names. */
  private static void visit(final Element element, ElementVisitor visitor)
  {
    final ElementName name = new ElementName(element.getNamespaceURI(), element.getLocalName());
    final Map<ElementName, ElementVisitor> childVisitors = new HashMap<ElementName, ElementVisitor>();
    visitor.start(new ElementStartContext()
    {
      public ElementName getElementName()
      {
        return name;
      }

      public String getAttributeValue(String attr)
      {
        return element.hasAttribute(attr) ? element.getAttribute(attr) : null;
      }

      public void registerChildVisitor(ElementName childName, ElementVisitor childVisitor)
      {
        childVisitors.put(childName, childVisitor);
      }
    });
    for (Element child : children(element, null))
    {
      ElementVisitor v = childVisitors.get(new ElementName(child.getNamespaceURI(), child.getLocalName()));
      if (v != null)
      {
        visit(child, v);
      }
    }
    visitor.end(new ElementEndContext()
    {
      public ElementName getElementName()
      {
        return name;
      }

      public String getText()
      {
        return element.getTextContent().trim();
      }
    });
  }

  /** Each declared action becomes an IdeAction of the command id of its id, with its command class. */
  private void declareActions()
  {
    AddinManager am = AddinManager.getAddinManager();
    for (Object[] declared : _actions)
    {
      Element action = (Element) declared[0];
      ResourceBundle bundle = _bundles.get(declared[1]);
      String id = action.getAttribute("id");
      Map<String, String> props = new HashMap<String, String>();
      for (Element properties : children(action, "properties"))
      {
        for (Element p : children(properties, "property"))
        {
          props.put(p.getAttribute("name"), resolve(p.getTextContent().trim(), bundle));
        }
      }
      String commandClass = null;
      for (Element c : children(action, "command-class"))
      {
        commandClass = c.getTextContent().trim();
      }
      if (commandClass != null && am instanceof AddinManagerImpl)
      {
        ((AddinManagerImpl) am).registerCommand(id, commandClass);
      }
      String name = props.containsKey("Name") ? props.get("Name") : id;
      int amp = name.indexOf('&');
      Integer mnemonic = null;
      if (amp >= 0 && amp + 1 < name.length())
      {
        mnemonic = Integer.valueOf(KeyEvent.getExtendedKeyCodeForChar(name.charAt(amp + 1)));
        name = name.substring(0, amp) + name.substring(amp + 1);
      }
      IdeAction a = IdeAction.get(Ide.findOrCreateCmdID(id), commandClass, name, props.get("Category"), mnemonic,
                                  icon(props.get("SmallIcon")), null, true);
      if (props.containsKey("ToolTip"))
      {
        a.putValue(Action.SHORT_DESCRIPTION, props.get("ToolTip"));
      }
    }
  }

  /** An editor a manifest declares: its class, its name (the page label), its place among the editors of a node. */
  private static final class DeclaredEditor extends EditorAddin
  {
    private final Class _editorClass;
    private final String _name;
    private final float _weight;

    DeclaredEditor(Class editorClass, String name, float weight)
    {
      _editorClass = editorClass;
      _name = name;
      _weight = weight;
    }

    public Class getEditorClass()
    {
      return _editorClass;
    }

    public MenuSpec getMenuSpecification()
    {
      return new MenuSpec(_name, null, null, -1);
    }

    public float getEditorWeight(oracle.ide.model.Element element)
    {
      return _weight;
    }
  }

  /**
   * The editor-hook of the manifests: each mapping's document class opens with its editors, the
   * preferred one first, then in the order given (as pages of one editor tab).
   */
  private void registerEditors()
  {
    for (Object[] declared : _editorHooks)
    {
      Element hook = (Element) declared[0];
      ResourceBundle bundle = _bundles.get(declared[1]);
      Map<String, Element> editors = new HashMap<String, Element>();
      for (Element list : children(hook, "editors"))
      {
        for (Element e : children(list, "editor"))
        {
          editors.put(e.getAttribute("id"), e);
        }
      }
      for (Element list : children(hook, "mappings"))
      {
        for (Element mapping : children(list, "mapping"))
        {
          Class documentClass;
          try
          {
            documentClass = Class.forName(mapping.getAttribute("document-class"));
          }
          catch (Throwable t)
          {
            log("Editor mapping for " + mapping.getAttribute("document-class") + " skipped: " + t);
            continue;
          }
          float weight = 1.0f;
          for (Element openWith : children(mapping, "open-with"))
          {
            Element editor = editors.get(openWith.getAttribute("editor-id"));
            if (editor == null)
            {
              log("No editor " + openWith.getAttribute("editor-id") + " declared in extension " + declared[1]);
              continue;
            }
            String name = editor.getAttribute("id");
            for (Element n : children(editor, "name"))
            {
              name = resolve(n.getTextContent().trim(), bundle);
            }
            try
            {
              Class editorClass = Class.forName(editor.getAttribute("editor-class"));
              float w = "true".equals(openWith.getAttribute("preferred")) ? 0.0f : weight++;
              EditorManager.getEditorManager().register(new DeclaredEditor(editorClass, name, w), new Class[] { documentClass });
            }
            catch (Throwable t)
            {
              log("Editor " + editor.getAttribute("editor-class") + " is not in the build, skipped (" + t + ")");
            }
          }
        }
      }
    }
  }

  /** Replaces each ${KEY} with the key's string from the extension's resource bundle. */
  private static String resolve(String value, ResourceBundle bundle)
  {
    StringBuilder sb = new StringBuilder();
    int i = 0;
    while (i < value.length())
    {
      int start = value.indexOf("${", i);
      int end = start >= 0 ? value.indexOf('}', start) : -1;
      if (start < 0 || end < 0)
      {
        sb.append(value.substring(i));
        break;
      }
      sb.append(value, i, start);
      String key = value.substring(start + 2, end);
      sb.append(bundle != null && bundle.containsKey(key) ? bundle.getString(key) : key);
      i = end + 1;
    }
    return sb.toString();
  }

  private static Icon icon(String ref)
  {
    if (ref == null)
    {
      return null;
    }
    String path = ref.startsWith("res:") ? ref.substring(4) : ref;
    URL u = Main.class.getResource(path.startsWith("/") ? path : "/" + path);
    return u != null ? new ImageIcon(u) : null;
  }

  /** The settings the host's own connection browser ("oracle.onlinedb") registers, kept where saved settings lack them. */
  private static void registerHostSettings()
  {
    ClientSetting onlinedb = ClientSetting.findOrCreate("oracle.onlinedb");
    if (onlinedb.getData("ConnectionOptions") == null)
    {
      onlinedb.putData("ConnectionOptions", new ConnectionOptions());
    }
  }

  /** Creates and initializes the addins in order; one that is not in the build or fails is skipped. */
  private void startAddins()
  {
    AddinManager am = AddinManager.getAddinManager();
    for (String[] a : _addins)
    {
      Addin addin;
      try
      {
        addin = (Addin) Class.forName(a[0]).getDeclaredConstructor().newInstance();
      }
      catch (Throwable t)
      {
        log("Addin " + a[0] + " is not in the build, skipped (" + t + ")");
        continue;
      }
      if (am instanceof AddinManagerImpl)
      {
        ((AddinManagerImpl) am).addAddin(addin, a[1]);
      }
      try
      {
        addin.initialize();
        LOG.info("Addin " + a[0] + " initialized");
      }
      catch (Throwable t)
      {
        LOG.log(Level.SEVERE, "Addin " + a[0] + " failed to initialize", t);
        log("Addin " + a[0] + " failed to initialize: " + t);
      }
    }
  }

  private static void log(String message)
  {
    LOG.warning(message);
    LogManager.getIdeLogWindow().log(message + "\n");
  }

  /** The element children of the element with the local name (all for null). */
  private static List<Element> children(Element parent, String localName)
  {
    List<Element> l = new ArrayList<Element>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
    {
      if (n instanceof Element && (localName == null || localName.equals(n.getLocalName())))
      {
        l.add((Element) n);
      }
    }
    return l;
  }
}
