/*
 * Process-wide store of parsed queries in two static maps: one keyed by query id, and one keyed by
 * table name that holds each table's whole list.
 */
package oracle.dbtools.raptor.query;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryCache
{

  private static Map<String, List<Query>> _queries =
    new HashMap<String, List<Query>>();
  private static Map<String, Query> _query = new HashMap<String, Query>();


  public static synchronized void putQuery(Query query)
  {
    if (query.getID() == null)
    {
      throw new IllegalArgumentException("Query must have an ID");
    }
    _query.put(query.getID(), query);
  }

  public static Query getQuery(String id)
  {
    return _query.get(id);
  }

  

  public static synchronized void putQuery(String tableName,
                                    List<Query> queries)
  {
    for (Query query: queries)
    {
      // A query with no id or an empty id is stored only in the list, never in the id map; a
      // repeated id replaces the earlier query.
      if ((query.getID() != null) && (!query.getID().equals("")))
      {
        putQuery(query);
      }
    }
    _queries.put(tableName, queries);
  }

  public static List<Query> getQueries(String object)
  {
    return _queries.get(object);
  }
}
