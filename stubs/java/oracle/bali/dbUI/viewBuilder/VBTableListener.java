// Stand-in for Bali dbUI's VBTableListener: told when tables are added to or removed from a view builder.
package oracle.bali.dbUI.viewBuilder;

import java.util.EventListener;

public interface VBTableListener extends EventListener
{
  /** May cancel the event to refuse the table. */
  public void tableAdding(ViewBuilderEvent event);

  public void tableAdded(ViewBuilderEvent event);

  public void tableRemoving(ViewBuilderEvent event);

  public void tableRemoved(ViewBuilderEvent event);
}
