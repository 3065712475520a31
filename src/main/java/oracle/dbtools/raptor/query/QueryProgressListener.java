package oracle.dbtools.raptor.query;

/**
 * Told of the progress of a query while its rows are fetched.
 */
public interface QueryProgressListener
{
  void rsOpened();

  void rsRowFetched();

  void rsClosed();
}
