// Stand-in for the Oracle IDE's wizard Step: a labelled wizard page (a Traversable class and its constructor arguments).
package oracle.ide.wizard;

import oracle.ide.panels.Navigable;

public class Step extends Navigable
{
  public Step(String label, Class traversableClass)
  {
    this(label, traversableClass, null, null, null);
  }

  public Step(String label, Class traversableClass, String helpID)
  {
    this(label, traversableClass, null, null, helpID);
  }

  public Step(String label, Class traversableClass, Class[] argTypes, Object[] args, String helpID)
  {
    super(label, traversableClass, argTypes, args, null);
    setHelpID(helpID);
  }
}
