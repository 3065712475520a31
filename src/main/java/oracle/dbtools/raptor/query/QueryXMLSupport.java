package oracle.dbtools.raptor.query;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The queries of one query XML file on the class path (a &lt;queries&gt; root holding
 * &lt;query id=".."&gt; elements, see {@link QueryUtils}), read once and kept. Several queries
 * may share an id, each for other database versions; {@link #getQuery(String, Connection)}
 * picks the one for the connection's database.
 */
public class QueryXMLSupport
{
  private static final Map<String, QueryXMLSupport> s_supports = new HashMap<String, QueryXMLSupport>();

  private final String m_resource;
  private Map<String, List<Query>> m_queries;

  private QueryXMLSupport(String resource, List<Query> queries)
  {
    m_resource = resource;
    setQueries(queries);
  }

  /**
   * @param resource the class path name of the file, e.g. "/oracle/dbtools/raptor/runner/source.xml"
   * @return the queries of that file
   * @throws IllegalArgumentException if the file is not there or cannot be read
   */
  public static QueryXMLSupport getQueryXMLSupport(String resource)
  {
    synchronized (s_supports)
    {
      QueryXMLSupport support = s_supports.get(resource);
      if (support == null)
      {
        InputStream in = QueryXMLSupport.class.getResourceAsStream(resource);
        if (in == null)
        {
          throw new IllegalArgumentException("Query file not found: " + resource);
        }
        try
        {
          try
          {
            support = new QueryXMLSupport(resource, QueryUtils.parseQueries(in));
          }
          finally
          {
            in.close();
          }
        }
        catch (IOException e)
        {
          throw new IllegalArgumentException("Cannot read query file " + resource + ": " + e.getMessage(), e);
        }
        s_supports.put(resource, support);
      }
      return support;
    }
  }

  /**
   * @param id the id of the query
   * @param conn the connection the query is to run on
   * @return the query with that id for the connection's database version, or null if the file
   *         has none that fits
   */
  public Query getQuery(String id, Connection conn)
  {
    List<Query> queries;
    synchronized (this)
    {
      queries = m_queries.get(id);
    }
    return QueryUtils.getQuery(queries, conn);
  }

  private synchronized void setQueries(List<Query> queries)
  {
    Map<String, List<Query>> byId = new LinkedHashMap<String, List<Query>>();
    for (Query query : queries)
    {
      List<Query> list = byId.get(query.getID());
      if (list == null)
      {
        list = new ArrayList<Query>();
        byId.put(query.getID(), list);
      }
      list.add(query);
    }
    m_queries = byId;
  }

  /**
   * Replaces the queries of the loaded query file with the given file name (the last part of
   * its resource name).
   *
   * @return the resource name of the file replaced, or null if none of that name is loaded
   */
  static String replaceQueries(String fileName, List<Query> queries)
  {
    synchronized (s_supports)
    {
      for (QueryXMLSupport support : s_supports.values())
      {
        if (support.m_resource.endsWith("/" + fileName) || support.m_resource.equals(fileName))
        {
          support.setQueries(queries);
          return support.m_resource;
        }
      }
    }
    return null;
  }
}
