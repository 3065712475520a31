// Stand-in for the Oracle IDE's DefaultTraversablePanel: a JPanel page with do-nothing onEntry/onExit, a help id and a page title.
package oracle.ide.panels;

import java.awt.Component;

import javax.swing.JPanel;

import oracle.ide.help.HelpSystem;

public class DefaultTraversablePanel extends JPanel implements Traversable
{
  private String _helpID;
  private String _defaultTitle;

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

  /** The page's title, shown by a wizard in place of the step's label. */
  public void setDefaultTitle(String title)
  {
    _defaultTitle = title;
  }

  public String getDefaultTitle()
  {
    return _defaultTitle;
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
