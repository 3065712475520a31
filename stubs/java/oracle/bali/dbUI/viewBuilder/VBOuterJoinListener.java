// Stand-in for Bali dbUI's VBOuterJoinListener: told when a join is made or unmade an outer join.
package oracle.bali.dbUI.viewBuilder;

import java.util.EventListener;

public interface VBOuterJoinListener extends EventListener
{
  public void outerJoinAdded(ViewBuilderEvent event);

  public void outerJoinRemoved(ViewBuilderEvent event);
}
