/*
 * Holds the queries declared under one queries node and picks one by tag, connection or database
 * version. Tag and connection lookups go to QueryUtils over the full list. Version lookups use a
 * map of version ranges sorted by minimum, and a query that declares neither bound is kept aside
 * as the default.
 */
package oracle.dbtools.raptor.navigator.xml;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryUtils;
import oracle.javatools.util.ModelUtil;
import oracle.javatools.util.Version;
import oracle.xml.parser.v2.XMLNode;

public class ObjectQueries implements NavigatorXmlElements
{
  private List<Query> m_queryList;
  private Query m_default;
  /**
   * Ordered by VersionEntry.compareTo; entries with equal bounds count as the same key, so a later
   * addQuery replaces the earlier query.
   */
  private Map<VersionEntry, Query> m_queryMap = new TreeMap<VersionEntry, Query>();

  public ObjectQueries(XMLNode queriesNode)
  {
    initQueries(queriesNode);
  }
  
  public void addQuery(Version minversion, Version maxversion, Query query)
  {
    m_queryMap.put(new VersionEntry(minversion, maxversion), query);
  }
  
  public void setDefaultQuery(Query query)
  {
    m_default = query;
  }
  
  public Query getQuery(String htmlTag)
  {
    return QueryUtils.getQuery(m_queryList, htmlTag);
  }

  public Query getQuery(Connection connection)
  {
    return QueryUtils.getQuery(m_queryList, connection);
  }
  
  /**
   * Get the query appropriate for the given version.
   * 
   * We return the last query with a matching "maxversion"
   * and "minversion" attributes. If no match is appropriate,
   * the last query with no version specifiers is used.
   * If no queries exist at all, return null;
   * 
   * @param version The current version of the database.
   * @return The query appropriate for the given version.
   */
  public Query getQuery(Version version)
  {
    Query ret = null;
    for(VersionEntry entry : m_queryMap.keySet())
    {
      // Keys ascend by minimum, so once one starts above the version no later entry can match.
      // With ranges (10,11) and (11,open) and version 12, the first is passed over because 12
      // exceeds its max, and the second is returned.
      if(version.compareTo(entry.m_min) < 0)
      {
        break;
      }
      else if(entry.m_max == null || version.compareTo(entry.m_max) <= 0)
      {
        ret = m_queryMap.get(entry);
      }
    }
    return ret != null ? ret : m_default;
  }
  
  private void initQueries(XMLNode queriesNode)
  {
    m_queryList = new ArrayList<Query>();
    if(queriesNode != null)
    {
      m_queryList.addAll(Query.getQueries(queriesNode));
     
      for(Query query : m_queryList)
      {
        Version minversion = query.getMinversion();
        Version maxversion = query.getMaxversion();
        if(minversion == null && maxversion == null)
        {
          // If several queries lack both bounds, the last one becomes the default.
          setDefaultQuery(query);
        }
        else
        {
          addQuery(minversion, maxversion, query);
        }
      }
    }
  }
  
  private class VersionEntry implements Comparable
  {
    private VersionEntry(Version min, Version max)
    {
      assert min != null || max != null;
      // A missing minimum becomes version 0, so compareTo never meets a null minimum; initQueries
      // never passes two nulls, since such queries go to the default.
      m_min = min != null ? min : new Version("0");
      m_max = max;
    }
    
    private Version m_min;
    private Version m_max;
    
    public int compareTo(Object o)
    {
      VersionEntry other = (VersionEntry)o;
      if(this == other)
      {
        return 0;
      }
      else
      {
        int compare = m_min.compareTo(other.m_min);
        // For equal minimums an open maximum sorts before a bounded one, so in getQuery a bounded
        // range with the same minimum is seen later and overrides it.
        if(compare == 0)
        {
          if(m_max != null)
          {
            compare = other.m_max != null ? m_max.compareTo(other.m_max) : 1;
          }
          else
          {
            compare = other.m_max != null ? -1 : 0;
          }
        }
        return compare;
      }
    }

    public boolean equals(Object o)
    {
      return this == o || 
             (o instanceof VersionEntry && 
              ModelUtil.areEqual(this.m_min, ((VersionEntry)o).m_min) && 
              ModelUtil.areEqual(this.m_max, ((VersionEntry)o).m_max));
    }

    public int hashCode()
    {
      return m_min.hashCode() + (m_max != null ? m_max.hashCode() : 0);
    }
  }
}
