// Stand-in for JDeveloper's JCompiler: the build system; compile(Context) runs the registered translators on the nodes they can build, with their errors and warnings in the "Compiler" log page.
package oracle.jdeveloper.compiler;

import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.layout.ViewId;
import oracle.ide.log.MessagePage;
import oracle.ide.log.StyledMessage;
import oracle.ide.model.Element;
import oracle.ide.model.Node;
import oracle.ide.runner.RunProcess;
import oracle.ojc.interfaces.Storage;

public class JCompiler
{
  /** The "Make" (compile selected) command. */
  public static final int MAKE_SELECTED_CMD_ID = Ide.findOrCreateCmdID("oracle.jdeveloper.compiler.JCompiler.MAKE_SELECTED");

  private static JCompiler s_instance;

  private final List<Translator> _translators = new CopyOnWriteArrayList<Translator>();
  private MessagePage _logPage;

  private final Translator.Log _log = new Translator.Log()
  {
    public void error(Storage storage, int line, int column, int length, String message)
    {
      getLogPage().log(new StyledMessage(RunProcess.getSystemErrAttributeSet(),
                                         storage.getName() + "(" + line + "," + column + "): Error: " + message + "\n"));
    }

    public void warning(Storage storage, int line, int column, int length, String message)
    {
      getLogPage().log(storage.getName() + "(" + line + "," + column + "): Warning: " + message + "\n");
    }
  };

  public static synchronized JCompiler getInstance()
  {
    if (s_instance == null)
    {
      s_instance = new JCompiler();
    }
    return s_instance;
  }

  public void registerTranslator(Translator translator)
  {
    _translators.add(translator);
  }

  public void unregisterTranslator(Translator translator)
  {
    _translators.remove(translator);
  }

  /**
   * Saving a node that lives in a database (not a file) that a translator
   * builds means compiling it there: compiles it and returns true; false for
   * other nodes, which are saved as usual.
   */
  public boolean compileOnSave(Context context)
  {
    Node node = context.getNode();
    URL url = node != null ? node.getURL() : null;
    if (url == null || "file".equals(url.getProtocol()) || !canBuild(node))
    {
      return false;
    }
    compile(context);
    return true;
  }

  /** Can a registered translator build the node? */
  private boolean canBuild(Node node)
  {
    IdeStorage storage = new IdeStorage(node);
    for (Translator t : _translators)
    {
      if (t.canBuild(storage))
      {
        return true;
      }
    }
    return false;
  }

  /**
   * Compiles the context's selected nodes (or its node) with the translators
   * that can build them; returns the number of errors (-1: nothing to compile).
   */
  public int compile(Context context)
  {
    List<Node> nodes = new ArrayList<Node>();
    Element[] selection = context.getSelection();
    if (selection != null)
    {
      for (Element e : selection)
      {
        if (e instanceof Node)
        {
          nodes.add((Node) e);
        }
      }
    }
    if (nodes.isEmpty() && context.getNode() != null)
    {
      nodes.add(context.getNode());
    }
    Map<Translator, ArrayList> work = new LinkedHashMap<Translator, ArrayList>();
    for (Node node : nodes)
    {
      IdeStorage storage = new IdeStorage(node);
      for (Translator t : _translators)
      {
        if (t.canBuild(storage))
        {
          ArrayList list = work.get(t);
          if (list == null)
          {
            list = new ArrayList();
            work.put(t, list);
          }
          list.add(storage);
          break;
        }
      }
    }
    if (work.isEmpty())
    {
      return -1;
    }
    MessagePage page = getLogPage();
    page.clearAll();
    page.show();
    int errors = 0;
    for (Map.Entry<Translator, ArrayList> e : work.entrySet())
    {
      Translator t = e.getKey();
      page.log("Compiling " + e.getValue().size() + " " + t.getName() + " file(s)...\n");
      t.setLog(_log);
      errors += t.translate(context.getProject(), false, e.getValue(), new ArrayList());
    }
    page.log(errors == 0 ? "Compiled.\n" : "Compilation finished with " + errors + " error(s).\n");
    return errors;
  }

  private synchronized MessagePage getLogPage()
  {
    if (_logPage == null)
    {
      _logPage = new MessagePage(new ViewId("CompilerLog", "Compiler"), null, false, true);
    }
    return _logPage;
  }
}
