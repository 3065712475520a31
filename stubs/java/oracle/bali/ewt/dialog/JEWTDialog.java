// Stand-in for Bali EWT's JEWTDialog: a modal Swing dialog with a content area and standard OK/Cancel/Help (and Apply/Close) buttons; OK can be vetoed by listeners of the "closed" property.
package oracle.bali.ewt.dialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.beans.VetoableChangeSupport;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import oracle.bali.ewt.help.HelpProvider;
import oracle.bali.ewt.help.HelpUnavailableException;
import oracle.ide.help.HelpSystem;

public class JEWTDialog extends JDialog
{
  public static final int BUTTON_NONE = 0;
  public static final int BUTTON_OK = 1;
  public static final int BUTTON_CANCEL = 2;
  public static final int BUTTON_HELP = 4;
  /** A commit button that reports the action command "apply". */
  public static final int BUTTON_APPLY = 8;
  /** A button that just closes the dialog (as cancelled). */
  public static final int BUTTON_CLOSE = 16;
  public static final int BUTTON_DEFAULT = BUTTON_OK | BUTTON_CANCEL | BUTTON_HELP;

  /** Client property of the content that holds the HelpProvider the Help button asks. */
  public static final String HELP_PROVIDER_KEY = "JEWT.HelpProvider";
  /** Vetoable property fired with new value TRUE before the dialog closes on OK. */
  public static final String CLOSED_PROPERTY = "closed";

  private final JPanel _contentHolder = new JPanel(new BorderLayout());
  private final JPanel _customButtons = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
  private final List<ActionListener> _actionListeners = new ArrayList<ActionListener>();
  private final VetoableChangeSupport _veto = new VetoableChangeSupport(this);
  private Component _content;
  private Component _initialFocus;
  private boolean _cancelled = true;
  private JButton _ok, _cancel, _help, _apply, _close;

  public JEWTDialog(Window owner, String title, int buttons)
  {
    super(owner, title, ModalityType.APPLICATION_MODAL);
    buildUI(buttons);
  }

  public static JEWTDialog createDialog(Component parent, String title, int buttons)
  {
    Window owner = parent == null ? null
        : parent instanceof Window ? (Window) parent : SwingUtilities.getWindowAncestor(parent);
    return new JEWTDialog(owner, title, buttons);
  }

  private void buildUI(int buttons)
  {
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    _contentHolder.setBorder(BorderFactory.createEmptyBorder(10, 10, 5, 10));

    JPanel left = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
    JPanel right = new JPanel(new FlowLayout(FlowLayout.RIGHT, 5, 0));
    if ((buttons & BUTTON_HELP) != 0)
      left.add(_help = button("Help", "help"));
    right.add(_customButtons);
    if ((buttons & BUTTON_OK) != 0)
      right.add(_ok = button("OK", "ok"));
    if ((buttons & BUTTON_APPLY) != 0)
      right.add(_apply = button("Apply", "apply"));
    if ((buttons & BUTTON_CANCEL) != 0)
      right.add(_cancel = button("Cancel", "cancel"));
    if ((buttons & BUTTON_CLOSE) != 0)
      right.add(_close = button("Close", "close"));

    JPanel bar = new JPanel(new BorderLayout());
    bar.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
    bar.add(left, BorderLayout.WEST);
    bar.add(right, BorderLayout.EAST);

    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(_contentHolder, BorderLayout.CENTER);
    getContentPane().add(bar, BorderLayout.SOUTH);

    if (_ok != null)
      getRootPane().setDefaultButton(_ok);
    else if (_apply != null)
      getRootPane().setDefaultButton(_apply);

    getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW)
      .put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "jewt.cancel");
    getRootPane().getActionMap().put("jewt.cancel", new AbstractAction()
    {
      public void actionPerformed(ActionEvent e)
      {
        cancelPressed();
      }
    });
    addWindowListener(new WindowAdapter()
    {
      public void windowClosing(WindowEvent e)
      {
        cancelPressed();
      }

      public void windowOpened(WindowEvent e)
      {
        Component c = _initialFocus != null ? _initialFocus : firstField(_contentHolder);
        if (c != null)
          c.requestFocusInWindow();
      }
    });
  }

  /** The first enabled, showing input component of the content (text field, list, tree, table, combo). */
  private static Component firstField(java.awt.Container c)
  {
    for (Component k : c.getComponents())
    {
      if (!k.isShowing() || !k.isEnabled())
        continue;
      if (k.isFocusable() && (k instanceof javax.swing.text.JTextComponent || k instanceof javax.swing.JList
                              || k instanceof javax.swing.JTree || k instanceof javax.swing.JTable
                              || k instanceof javax.swing.JComboBox))
        return k;
      if (k instanceof java.awt.Container)
      {
        Component f = firstField((java.awt.Container) k);
        if (f != null)
          return f;
      }
    }
    return null;
  }

  private JButton button(String text, final String command)
  {
    JButton b = new JButton(text);
    b.setActionCommand(command);
    b.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        if ("ok".equals(command) || "apply".equals(command))
          commitPressed(command);
        else if ("help".equals(command))
          helpPressed();
        else
          cancelPressed();
      }
    });
    return b;
  }

  /**
   * OK or Apply: with action listeners, they are told (the action command is
   * "ok" or "apply", the source this dialog) and close the dialog themselves;
   * without, the dialog closes as accepted unless a listener of the "closed"
   * property vetoes.
   */
  protected void commitPressed(String command)
  {
    if (!_actionListeners.isEmpty())
    {
      _cancelled = false;
      ActionEvent ev = new ActionEvent(this, ActionEvent.ACTION_PERFORMED, command);
      for (ActionListener l : new ArrayList<ActionListener>(_actionListeners))
        l.actionPerformed(ev);
      return;
    }
    if (fireClosing())
      dismissDialog(false);
  }

  protected void cancelPressed()
  {
    dismissDialog(true);
  }

  protected void helpPressed()
  {
    Object hp = _content instanceof JComponent
        ? ((JComponent) _content).getClientProperty(HELP_PROVIDER_KEY) : null;
    if (hp instanceof HelpProvider)
    {
      try
      {
        ((HelpProvider) hp).showHelp(_content);
      }
      catch (HelpUnavailableException e)
      {
        HelpSystem.getHelpSystem().showTopic(null, this);
      }
    }
    else
    {
      HelpSystem.getHelpSystem().showTopic(
        HelpSystem.getHelpSystem().findTopic(_content), this);
    }
  }

  /** Fires the vetoable "closed" event; false if a listener vetoed. */
  protected boolean fireClosing()
  {
    try
    {
      _veto.fireVetoableChange(new PropertyChangeEvent(this, CLOSED_PROPERTY, Boolean.FALSE, Boolean.TRUE));
      return true;
    }
    catch (PropertyVetoException e)
    {
      return false;
    }
  }

  public static boolean isDialogClosingEvent(PropertyChangeEvent e)
  {
    return e != null && CLOSED_PROPERTY.equals(e.getPropertyName())
           && Boolean.TRUE.equals(e.getNewValue());
  }

  public void addVetoableChangeListener(VetoableChangeListener l)
  {
    _veto.addVetoableChangeListener(l);
  }

  public void addActionListener(ActionListener l)
  {
    _actionListeners.add(l);
  }

  public void setContent(Component content)
  {
    _contentHolder.removeAll();
    _content = content;
    if (content != null)
      _contentHolder.add(content, BorderLayout.CENTER);
    _contentHolder.revalidate();
  }

  public Component getContent()
  {
    return _content;
  }

  public void addCustomButton(JButton button)
  {
    _customButtons.add(button);
  }

  public void setInitialFocus(Component c)
  {
    _initialFocus = c;
  }

  public void setOKButtonText(String text)
  {
    if (_ok != null)
      _ok.setText(text);
  }

  public void setOKButtonEnabled(boolean enabled)
  {
    if (_ok != null)
      _ok.setEnabled(enabled);
    if (_apply != null)
      _apply.setEnabled(enabled);
  }

  public void setDefaultButton(int which)
  {
    JButton b = getButton(which);
    if (b != null)
      getRootPane().setDefaultButton(b);
  }

  public JButton getButton(int which)
  {
    switch (which)
    {
      case BUTTON_OK: return _ok;
      case BUTTON_CANCEL: return _cancel;
      case BUTTON_HELP: return _help;
      case BUTTON_APPLY: return _apply;
      case BUTTON_CLOSE: return _close;
      default: return null;
    }
  }

  public void setPreferredSize(int width, int height)
  {
    setPreferredSize(new Dimension(width, height));
  }

  public boolean isCancelled()
  {
    return _cancelled;
  }

  /** Shows the dialog modally; true if it was closed as accepted (OK). */
  public boolean runDialog()
  {
    _cancelled = true;
    if (!isPreferredSizeSet() && getWidth() == 0)
      pack();
    else if (getWidth() == 0)
      setSize(getPreferredSize());
    setLocationRelativeTo(getOwner());
    setVisible(true);
    return !_cancelled;
  }

  /** Closes the dialog, cancelled or not (not cancelled counts as OK). */
  public void closeDialog(boolean cancelled)
  {
    dismissDialog(cancelled);
  }

  /** Closes the dialog, cancelled or not. */
  public void dismissDialog(boolean cancelled)
  {
    _cancelled = cancelled;
    setVisible(false);
  }
}
