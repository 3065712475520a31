// Stand-in for the Oracle IDE's Navigable: a labelled page (a Traversable class and its constructor arguments) with child pages, as shown in a dialog's tree or tabs.
package oracle.ide.panels;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import oracle.ide.util.Namespace;

public class Navigable
{
  /** Orders navigables by their labels. */
  public static final Comparator<Navigable> NAVIGABLE_COMPARATOR = new Comparator<Navigable>()
  {
    public int compare(Navigable a, Navigable b)
    {
      String la = a.getShortLabel() == null ? "" : a.getShortLabel();
      String lb = b.getShortLabel() == null ? "" : b.getShortLabel();
      return la.compareToIgnoreCase(lb);
    }
  };

  private final String _label;
  private final Class _traversableClass;
  private final Class[] _argTypes;
  private final Object[] _args;
  private final List<Navigable> _children = new ArrayList<Navigable>();
  private String _helpID;

  public Navigable(String label, Class traversableClass)
  {
    this(label, traversableClass, null, null, null);
  }

  public Navigable(String label, Class traversableClass, Class[] argTypes, Object[] args,
                   Navigable[] children)
  {
    _label = label;
    _traversableClass = traversableClass;
    _argTypes = argTypes;
    _args = args;
    if (children != null)
      Collections.addAll(_children, children);
  }

  public String getShortLabel()
  {
    return _label;
  }

  public String toString()
  {
    return _label;
  }

  public void setHelpID(String helpID)
  {
    _helpID = helpID;
  }

  public String getHelpID()
  {
    return _helpID;
  }

  public void addChildNavigable(Navigable child)
  {
    _children.add(child);
  }

  public Navigable[] getChildNavigables()
  {
    return _children.toArray(new Navigable[_children.size()]);
  }

  /**
   * Creates a new page from the class and constructor arguments. The
   * namespace is unused here (pages get their data in onEntry).
   */
  public Traversable newTraversable(Namespace namespace)
  {
    if (_traversableClass == null)
      return null;
    try
    {
      Object o;
      if (_argTypes != null && _argTypes.length > 0)
      {
        Constructor c = _traversableClass.getConstructor(_argTypes);
        o = c.newInstance(_args);
      }
      else
      {
        Constructor c = _traversableClass.getDeclaredConstructor();
        c.setAccessible(true);
        o = c.newInstance();
      }
      Traversable t = (Traversable) o;
      if (_helpID != null && t instanceof DefaultTraversablePanel
          && ((DefaultTraversablePanel) t).getHelpID() == null)
        ((DefaultTraversablePanel) t).setHelpID(_helpID);
      return t;
    }
    catch (Exception e)
    {
      Throwable cause = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
      throw new IllegalStateException("Cannot create page " + _traversableClass.getName() + ": " + cause, cause);
    }
  }
}
