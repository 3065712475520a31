// Stand-in for Bali EWT's WizardDialog: a modal JEWTDialog with Back/Next/Finish/Cancel/Help buttons; a subclass or driver supplies what the buttons do.
package oracle.bali.ewt.wizard;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import oracle.bali.ewt.dialog.JEWTDialog;

public class WizardDialog extends JEWTDialog
{
  private final JButton _back = new JButton("< Back");
  private final JButton _next = new JButton("Next >");
  private final JButton _finish = new JButton("Finish");

  public WizardDialog(Window owner, String title)
  {
    super(owner, title, BUTTON_CANCEL | BUTTON_HELP);
    _back.setMnemonic('B');
    _next.setMnemonic('N');
    _finish.setMnemonic('F');
    addCustomButton(_back);
    addCustomButton(_next);
    addCustomButton(_finish);
    _back.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        backPressed();
      }
    });
    _next.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        nextPressed();
      }
    });
    _finish.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        finishPressed();
      }
    });
    getRootPane().setDefaultButton(_next);
  }

  public JButton getBackButton()
  {
    return _back;
  }

  public JButton getNextButton()
  {
    return _next;
  }

  public JButton getFinishButton()
  {
    return _finish;
  }

  protected void backPressed()
  {
  }

  protected void nextPressed()
  {
  }

  /** Closes the wizard as finished unless a "closed" listener vetoes. */
  protected void finishPressed()
  {
    if (fireClosing())
      dismissDialog(false);
  }
}
