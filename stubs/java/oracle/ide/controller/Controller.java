// Stand-in for the Oracle IDE's Controller: handles IdeActions and says whether they are enabled.
package oracle.ide.controller;

import oracle.ide.Context;

public interface Controller
{
  /** Runs the action for the context; true if this controller handled it. */
  boolean handleEvent(IdeAction action, Context context);

  /** Sets the action's enabled state for the context; true if this controller decided it. */
  boolean update(IdeAction action, Context context);
}
