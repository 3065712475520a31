// Stand-in for the Oracle IDE's RunProcess: one run of the context's node: finds a registered starter factory for the node, starts its starter, and logs to the run's own log page.
package oracle.ide.runner;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import javax.swing.text.AttributeSet;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

import oracle.ide.Context;
import oracle.ide.layout.ViewId;
import oracle.ide.log.MessagePage;
import oracle.ide.log.StyledMessage;
import oracle.ide.model.Displayable;
import oracle.ide.model.Node;

public class RunProcess
{
  private static final SimpleAttributeSet OUT = new SimpleAttributeSet();
  private static final SimpleAttributeSet ERR = new SimpleAttributeSet();
  static
  {
    StyleConstants.setForeground(OUT, new Color(0, 0, 140));
    StyleConstants.setForeground(ERR, new Color(200, 0, 0));
  }

  private static int s_count;

  private final Context _context;
  private String _labelOverride;
  private String _title;
  private MessagePage _logPage;
  private Starter _starter;
  private volatile boolean _running;

  public RunProcess(Context context)
  {
    _context = context;
  }

  public Context getContext()
  {
    return _context;
  }

  /** The node a run of the context runs: the context's node. */
  public static Node getContextNodeForRun(Context context)
  {
    return context != null ? context.getNode() : null;
  }

  /** Style of the target's output in the log page. */
  public static AttributeSet getSystemOutAttributeSet()
  {
    return OUT;
  }

  /** Style of the target's errors in the log page. */
  public static AttributeSet getSystemErrAttributeSet()
  {
    return ERR;
  }

  /** The log page title instead of the factory's label. */
  public void setLabelOverride(String label)
  {
    _labelOverride = label;
  }

  /** Can the node run against the connection (kind e.g. "Database")? Needs a connection. */
  public boolean canRun(String kind, Object connection, Node node, List errors)
  {
    if (connection == null)
    {
      errors.add((node != null ? node.getShortLabel() : "") + ": there is no " + kind + " connection to run it in.");
      return false;
    }
    return true;
  }

  /** A helper of the process for the kind and key (e.g. "DatabaseRunHelper"); a plain run has none. */
  public Object getValue(String kind, Object key, String name)
  {
    return null;
  }

  /**
   * Runs the context's node: the first registered factory that can start it
   * gives the starter. The reasons why nothing ran go to the log page.
   */
  public boolean start()
  {
    Node node = getContextNodeForRun(_context);
    List errors = new ArrayList();
    StarterFactory factory = null;
    Object target = null;
    if (node != null)
    {
      for (StarterFactory f : Runner.getRunner().getStarterFactories(node))
      {
        target = f.canStart(this, node, errors);
        if (target != null)
        {
          factory = f;
          break;
        }
      }
    }
    String nodeLabel = node != null ? node.getShortLabel() : "nothing selected";
    if (factory == null)
    {
      _title = _labelOverride != null ? _labelOverride : "Run - " + nodeLabel;
      if (errors.isEmpty())
      {
        errors.add(nodeLabel + " cannot be run.");
      }
      logErrors(errors);
      return false;
    }
    Displayable d = factory.getDisplayable(this, _context, node, target);
    _title = _labelOverride != null ? _labelOverride
                                    : (d != null ? d.getShortLabel() : "Run") + " - " + nodeLabel;
    _starter = factory.createStarter(this, node, target);
    if (_starter == null || !_starter.canStart(errors))
    {
      logErrors(errors);
      return false;
    }
    _running = true;
    boolean started = _starter.start();
    if (!started)
    {
      _running = false;
    }
    return started;
  }

  private void logErrors(List errors)
  {
    for (Object e : errors)
    {
      log(new StyledMessage(ERR, e + "\n"));
    }
    getLogPage().show();
  }

  public boolean isRunning()
  {
    return _running;
  }

  /** The run's log page (a tab of the log window). */
  public synchronized MessagePage getLogPage()
  {
    if (_logPage == null)
    {
      String title = _title != null ? _title : "Run";
      _logPage = new MessagePage(new ViewId("RunLog" + (++s_count), title), null, true, true);
      _logPage.show();
    }
    return _logPage;
  }

  /** Logs a line (a newline is added when missing). */
  public void log(String message)
  {
    if (message != null)
    {
      getLogPage().log(message.endsWith("\n") ? message : message + "\n");
    }
  }

  public void log(StyledMessage message)
  {
    getLogPage().log(message);
  }

  /** The target ended. */
  public void finished()
  {
    if (_running)
    {
      _running = false;
      log("Process exited.");
    }
  }

  /** Stops the target if its starter can, and ends the process. */
  public void terminate()
  {
    if (_starter != null && _starter.canTerminate())
    {
      _starter.terminate();
    }
    finished();
  }
}
