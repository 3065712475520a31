// Stand-in for Bali dbUI's VBRelationshipListener: told when joins are added to or removed from a view builder.
package oracle.bali.dbUI.viewBuilder;

import java.util.EventListener;

public interface VBRelationshipListener extends EventListener
{
  /** May cancel the event to refuse the join. */
  public void relationshipAdding(ViewBuilderEvent event);

  public void relationshipAdded(ViewBuilderEvent event);

  public void relationshipRemoving(ViewBuilderEvent event);

  public void relationshipRemoved(ViewBuilderEvent event);
}
