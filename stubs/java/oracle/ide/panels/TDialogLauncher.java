// Stand-in for the Oracle IDE's TDialogLauncher: shows a Traversable in a modal OK/Cancel/Help dialog; OK runs the page's onExit and a TraversalException keeps the dialog open with its message.
package oracle.ide.panels;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Window;

import javax.swing.JComponent;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.dialog.JEWTDialog;
import oracle.bali.ewt.help.HelpProvider;
import oracle.ide.dialogs.SizeKeeperCallback;
import oracle.ide.help.HelpSystem;
import oracle.ide.util.Namespace;

public class TDialogLauncher implements DialogCallbacks
{
  private final Frame _owner;
  private final String _title;
  private final Traversable _traversable;
  private final Namespace _data;
  private final SizeKeeperCallback _sizeKeeper;
  private Dimension _initialSize;
  private JEWTDialog _dialog;
  private TraversableContext _context;

  public TDialogLauncher(Frame owner, String title, Traversable traversable, Namespace data)
  {
    this(owner, title, traversable, data, null);
  }

  public TDialogLauncher(Frame owner, String title, Traversable traversable, Namespace data,
                         SizeKeeperCallback sizeKeeper)
  {
    _owner = owner;
    _title = title;
    _traversable = traversable;
    _data = data != null ? data : new Namespace();
    _sizeKeeper = sizeKeeper;
  }

  public void setInitialSize(Dimension size)
  {
    _initialSize = size;
  }

  /** Builds the dialog (once) and enters the page; returns the dialog. */
  public JEWTDialog initDialog()
  {
    if (_dialog != null)
      return _dialog;
    _context = new TraversableContext(_data, null, this);
    _dialog = new JEWTDialog(_owner, _title, JEWTDialog.BUTTON_DEFAULT)
    {
      protected void commitPressed(String command)
      {
        if (exitPage())
          super.commitPressed(command);
      }

      /** The dialog grows (never shrinks) when a page shown later needs more room. */
      protected JRootPane createRootPane()
      {
        return new JRootPane()
        {
          public void validate()
          {
            final Window w = SwingUtilities.getWindowAncestor(this);
            if (w != null && w.isShowing())
            {
              Dimension pref = w.getPreferredSize();
              Dimension size = w.getSize();
              Rectangle screen = w.getGraphicsConfiguration().getBounds();
              final int width = Math.min(Math.max(pref.width, size.width), screen.width);
              final int height = Math.min(Math.max(pref.height, size.height), screen.height);
              if (width > size.width || height > size.height)
              {
                SwingUtilities.invokeLater(new Runnable()
                {
                  public void run()
                  {
                    Rectangle r = w.getBounds();
                    Rectangle s = w.getGraphicsConfiguration().getBounds();
                    w.setBounds(Math.max(s.x, Math.min(r.x, s.x + s.width - width)),
                                Math.max(s.y, Math.min(r.y, s.y + s.height - height)), width, height);
                    w.validate();
                  }
                });
              }
            }
            super.validate();
          }
        };
      }
    };
    Component c = _traversable.getComponent();
    if (c instanceof JComponent)
    {
      ((JComponent) c).putClientProperty(JEWTDialog.HELP_PROVIDER_KEY, new HelpProvider()
      {
        public void showHelp(Component component)
        {
          HelpSystem.getHelpSystem().showTopic(_traversable.getHelpID(), _dialog);
        }
      });
    }
    _dialog.setContent(c);
    _dialog.setResizable(true);
    _traversable.onEntry(_context);
    _dialog.pack();
    if (_initialSize != null)
    {
      _dialog.setPreferredSize(_initialSize);
      _dialog.setSize(_initialSize);
    }
    if (_sizeKeeper != null)
      _sizeKeeper.dialogCreated(_dialog);
    return _dialog;
  }

  private boolean exitPage()
  {
    _context.setDirection(TraversableContext.FORWARD_TRAVERSAL);
    try
    {
      _traversable.onExit(_context);
      return true;
    }
    catch (TraversalException e)
    {
      e.showMessageDialog(_dialog);
      return false;
    }
  }

  /** Shows the dialog modally; true if the user pressed OK and the page accepted it. */
  public boolean showDialog()
  {
    initDialog();
    return _dialog.runDialog();
  }

  public void dispose()
  {
    if (_dialog != null)
      _dialog.dispose();
    _dialog = null;
  }
}
