// Stand-in for the Oracle IDE's AbstractLogPage: a tab of the log window at the bottom of the main window.
package oracle.ide.log;

import java.awt.Component;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;

import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import oracle.ide.Context;
import oracle.ide.Ide;
import oracle.ide.controller.ContextMenu;
import oracle.ide.controller.Controller;
import oracle.ide.controller.IdeAction;
import oracle.ide.docking.DockableView;
import oracle.ide.layout.ViewId;

public abstract class AbstractLogPage extends DockableView
{
  /** The host's Save As command. */
  private static final int SAVE_AS_CMD_ID = 12;

  private final Icon _icon;

  /**
   * closeable is ignored in this stub, so every page behaves the same, unlike the IDE, where it
   * decides whether the user can close the page's tab.
   */
  protected AbstractLogPage(ViewId viewId, Icon icon, boolean closeable)
  {
    super(viewId);
    _icon = icon;
  }

  public Icon getIcon()
  {
    return _icon;
  }

  public String getTitleName()
  {
    return getViewId() != null ? getViewId().getTitle() : super.getTitleName();
  }

  public abstract Component getGUI();

  /** Adds the message to the page (on the event thread). */
  protected abstract void logMsg(Object message);

  public abstract void clearAll();

  public void log(Object message)
  {
    log(message, false);
  }

  /** Adds the message; with show, also brings the page forward. */
  public void log(final Object message, final boolean show)
  {
    Runnable r = new Runnable()
    {
      public void run()
      {
        logMsg(message);
        if (show)
        {
          show();
        }
      }
    };
    if (SwingUtilities.isEventDispatchThread())
    {
      r.run();
    }
    else
    {
      SwingUtilities.invokeLater(r);
    }
  }

  public ContextMenu getContextMenu()
  {
    return LogManager.getLogManager().getContextMenu();
  }

  /** The log window's controller: Save As (command 12) writes what the page shows to a file the user picks. */
  public Controller getController()
  {
    return new Controller()
    {
      public boolean handleEvent(IdeAction action, Context context)
      {
        if (action.getCommandId() != SAVE_AS_CMD_ID)
        {
          return false;
        }
        saveAs();
        return true;
      }

      public boolean update(IdeAction action, Context context)
      {
        if (action.getCommandId() != SAVE_AS_CMD_ID)
        {
          return false;
        }
        action.setEnabled(true);
        return true;
      }
    };
  }

  private void saveAs()
  {
    JFileChooser chooser = new JFileChooser();
    chooser.setDialogTitle("Save As");
    if (chooser.showSaveDialog(Ide.getMainWindow()) != JFileChooser.APPROVE_OPTION)
    {
      return;
    }
    File file = chooser.getSelectedFile();
    try
    {
      Writer w = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
      try
      {
        w.write(textOf(getGUI()));
      }
      finally
      {
        w.close();
      }
    }
    catch (IOException e)
    {
      JOptionPane.showMessageDialog(Ide.getMainWindow(), "Cannot write " + file + ": " + e.getMessage(), "Save As",
                                    JOptionPane.ERROR_MESSAGE);
    }
  }

  /** The text of a page's GUI: a table as tab-separated lines under its column names, else the text shown. */
  static String textOf(Component gui)
  {
    Component c = gui instanceof JScrollPane ? ((JScrollPane) gui).getViewport().getView() : gui;
    if (c instanceof JPanel && ((JPanel) c).getComponentCount() == 1)
    {
      c = ((JPanel) c).getComponent(0); // a text page's text sits in a panel that keeps it from wrapping
    }
    StringBuilder sb = new StringBuilder();
    if (c instanceof JTable)
    {
      JTable t = (JTable) c;
      for (int col = 0; col < t.getColumnCount(); col++)
      {
        sb.append(col > 0 ? "\t" : "").append(t.getColumnName(col));
      }
      sb.append('\n');
      for (int row = 0; row < t.getRowCount(); row++)
      {
        for (int col = 0; col < t.getColumnCount(); col++)
        {
          Object v = t.getValueAt(row, col);
          sb.append(col > 0 ? "\t" : "").append(v == null ? "" : v);
        }
        sb.append('\n');
      }
    }
    else if (c instanceof JTextComponent)
    {
      sb.append(((JTextComponent) c).getText());
    }
    return sb.toString();
  }

  /** Adds the page to the log window if needed and selects it. */
  public void show()
  {
    LogManager.getLogManager().showPage(this);
  }

  public void activate()
  {
    show();
  }

  public void close()
  {
    LogManager.getLogManager().removePage(this);
    fireViewEvent(2);
  }
}
