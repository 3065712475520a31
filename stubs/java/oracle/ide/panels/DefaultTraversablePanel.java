// Stand-in for the Oracle IDE's DefaultTraversablePanel: a JPanel page with do-nothing onEntry/onExit and a help id.
package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JPanel;

import oracle.ide.help.HelpSystem;

public class DefaultTraversablePanel extends JPanel implements Traversable
{
  private String _helpID;

  public DefaultTraversablePanel()
  {
  }

  public Component getComponent()
  {
    return this;
  }

  public void onEntry(TraversableContext context)
  {
  }

  public void onExit(TraversableContext context) throws TraversalException
  {
  }

  public String getHelpID()
  {
    return _helpID;
  }

  public void setHelpID(String helpID)
  {
    _helpID = helpID;
    HelpSystem.getHelpSystem().registerTopic(this, helpID);
  }

  public Object getExitTransition()
  {
    return null;
  }
}
