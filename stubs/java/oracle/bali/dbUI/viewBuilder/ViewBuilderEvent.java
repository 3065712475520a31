// Stand-in for Bali dbUI's ViewBuilderEvent: a table, join or outer join added to or removed from the view builder.
package oracle.bali.dbUI.viewBuilder;

import java.util.EventObject;

import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Table;
import oracle.bali.ewt.event.Cancelable;

public class ViewBuilderEvent extends EventObject implements Cancelable
{
  private final Table _table;
  private final Relationship _relationship;
  private boolean _cancelled;

  public ViewBuilderEvent(ViewBuilder source, Table table, Relationship relationship)
  {
    super(source);
    _table = table;
    _relationship = relationship;
  }

  public Table getTable()
  {
    return _table;
  }

  public Relationship getRelationship()
  {
    return _relationship;
  }

  /** Vetoes the change announced by an "...ing" event. */
  public void cancel()
  {
    _cancelled = true;
  }

  public boolean isCancelled()
  {
    return _cancelled;
  }
}
