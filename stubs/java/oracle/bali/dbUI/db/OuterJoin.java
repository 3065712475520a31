// Stand-in for Bali dbUI's OuterJoin: keeps all rows of the source table; the destination's columns get (+).
package oracle.bali.dbUI.db;

public class OuterJoin
{
  private final Table _source;
  private final Table _destination;

  public OuterJoin(Table source, Table destination)
  {
    _source = source;
    _destination = destination;
  }

  public Table getSource()
  {
    return _source;
  }

  public Table getDestination()
  {
    return _destination;
  }
}
