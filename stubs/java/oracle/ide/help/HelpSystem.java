// Stand-in for the Oracle IDE's HelpSystem: maps components to help topic ids and "shows" a topic (the help books are not here, so it names the topic in a message dialog).
package oracle.ide.help;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class HelpSystem
{
  private static final HelpSystem INSTANCE = new HelpSystem();

  private final Map<Component, String> _topics = new WeakHashMap<Component, String>();

  protected HelpSystem()
  {
  }

  public static HelpSystem getHelpSystem()
  {
    return INSTANCE;
  }

  public void registerTopic(JComponent component, String topicId)
  {
    if (component == null)
      return;
    if (topicId == null)
      _topics.remove(component);
    else
      _topics.put(component, topicId);
  }

  /** The topic registered for the component, or for the nearest ancestor that has one. */
  public String getTopic(Component component)
  {
    for (Component c = component; c != null; c = c.getParent())
    {
      String t = _topics.get(c);
      if (t != null)
        return t;
    }
    return null;
  }

  /** The topic of the component, of its ancestors, or else of the first descendant that has one. */
  public String findTopic(Component component)
  {
    String t = getTopic(component);
    if (t == null && component instanceof Container)
      t = findInChildren((Container) component);
    return t;
  }

  private String findInChildren(Container c)
  {
    for (Component child : c.getComponents())
    {
      String t = _topics.get(child);
      if (t == null && child instanceof Container)
        t = findInChildren((Container) child);
      if (t != null)
        return t;
    }
    return null;
  }

  public void showHelp(JComponent component)
  {
    showTopic(findTopic(component), component);
  }

  public void showHelp(HelpInfo info)
  {
    showTopic(info != null ? info.getTopicId() : null, null);
  }

  /** Shows the topic id; a null topic says that there is no help for it. */
  public void showTopic(String topicId, Component parent)
  {
    if (GraphicsEnvironment.isHeadless())
      return;
    String msg = topicId != null ? "Help topic: " + topicId : "No help is available here.";
    Component owner = parent != null ? SwingUtilities.getWindowAncestor(parent) : null;
    JOptionPane.showMessageDialog(owner != null ? owner : parent, msg, "Help",
                                  JOptionPane.INFORMATION_MESSAGE);
  }
}
