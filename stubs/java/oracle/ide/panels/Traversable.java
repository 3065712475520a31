// Stand-in for the Oracle IDE's Traversable: a page of a dialog or wizard, entered and left with a TraversableContext.
package oracle.ide.panels;

import java.awt.Component;

public interface Traversable
{
  Component getComponent();

  void onEntry(TraversableContext context);

  void onExit(TraversableContext context) throws TraversalException;

  String getHelpID();

  Object getExitTransition();
}
