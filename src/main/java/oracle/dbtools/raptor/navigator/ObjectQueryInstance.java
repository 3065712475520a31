/*
 * Runs one navigator query against a connection and returns each row as a map from column name to
 * value. Callers set required bind values and optional attribute filters first. executeQuery then
 * has generateSQL append a WHERE or AND clause for the filters and put every bind value into the
 * factory's global bind map. It runs the SQL through DBUtil and copies each row's values under
 * both the database column name and each query column's ID.
 */
package oracle.dbtools.raptor.navigator;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import oracle.dbtools.db.DBUtil;
import oracle.dbtools.raptor.navigator.xml.QueryAttributeInstance;
import oracle.dbtools.raptor.query.Column;
import oracle.dbtools.raptor.query.Query;
import oracle.dbtools.raptor.query.QueryProgressListener;
import oracle.dbtools.raptor.utils.Connections;

public class ObjectQueryInstance {

  private String m_type;
  private Query m_query;
  /**
   * When true, the optional argument fragments are joined with OR instead of AND.
   */
  private boolean m_matchAny;
  private Logger logger = Logger.getLogger(getClass().getName());
  private Map<String,Object> m_reqValues = new HashMap<String, Object>();
  private List<QueryAttributeInstance> m_args = new ArrayList<QueryAttributeInstance>();
  
  
  public ObjectQueryInstance(String type,Query q) {
    m_type = type;
    m_query = q;
  }
  
  public void setMatchAny(boolean matchAny) {
    m_matchAny = matchAny;
  }
  
  public void setRequiredValue(String name,Object o) {
    m_reqValues.put(name,o);
  }
  
  public void addOptionalArgument(QueryAttributeInstance attr) {
    m_args.add(attr);
  }
  
  public Iterator<Map<String,Object>> executeQuery(Connection conn,QueryProgressListener progressListener) throws SQLException {
    List<Map<String,Object>> list = new ArrayList<Map<String,Object>>();
    String connName = Connections.getInstance().getConnectioName(conn);
    ObjectFactory factory = ObjectFactory.getFactory(connName,conn);
    Map<String,Object> bindMap = factory.getGlobalBindMap();
    
    String sql = generateSQL(bindMap);
    
    ResultSet rset = null;
    long timeInMS = System.currentTimeMillis();
    try {
      rset = DBUtil.getInstance().executeQuery(conn, sql,bindMap);
      if(rset != null) {
        Integer fetchSize = factory.getConnectionTypeDescriptor().getImpl().getPreferredFetchSize();
        if(fetchSize != null) {
          rset.setFetchSize(fetchSize.intValue());
        }
        if(progressListener != null)
          progressListener.rsOpened();
        List<Column> cols = m_query.getCols();
        int i;
        // Fetching stops when the current thread is interrupted, and the rows read so far are
        // returned.
        while (rset.next() && !(Thread.currentThread().isInterrupted())) {
          if(progressListener != null)
            progressListener.rsRowFetched();
          Map<String,Object> map = new HashMap<String, Object>();
          ResultSetMetaData md = rset.getMetaData();
          Object o = null;
          int cols2 = md.getColumnCount(); 
          for(i=1;i <= cols2;i++) {
            Object oo = rset.getObject(i);
            if(i == 1)
              o = oo;
            map.put(md.getColumnName(i), oo);
          }
          // Each Column is looked up by its name and stored again under its ID, so callers can
          // read it by either key; a value that is missing or null in the map is fetched again
          // from the result set by that name.
          for(Column c: cols) {
            String strName = c.getID();
            String strKey = c.getName();
            Object value = map.get(strKey);
            if(value != null) {
              map.put(strName,value);
            } else {
              value = rset.getObject(strKey);
              map.put(strName,value);
            }
          }
          // For a query with no declared columns, the first column's value is also stored as NAME;
          // for example, a single OBJECT_NAME column yields both OBJECT_NAME and NAME keys.
          if(cols.size() == 0 && !map.containsKey("NAME"))
            map.put("NAME",o);
          if(logger.isLoggable(Level.FINER)) {
            logger.finer("Loaded:" + map.get("NAME"));            
          }
          list.add(map);
        }
      }
    } catch (SQLException e) {
      //ignore for now
      e.printStackTrace();
    } finally {
      if(rset != null) {
        try {
          // Both the statement and the result set are closed; a failure here is ignored, so the
          // rows already read are still returned.
          rset.getStatement().close();
          rset.close();
          if(progressListener != null)
            progressListener.rsClosed();
        } catch (Exception e) {
          //ignore
        }
      }
    }
    if(logger.isLoggable(Level.INFO)) {
      timeInMS = System.currentTimeMillis() - timeInMS;
      logger.info("Elapsed Time:" + timeInMS);            
    }
    return list.iterator();
      
  }

  /**
   * Builds the SQL from the query text and fills bindMap as a side effect, required values first.
   * For example, an unconstrained query with two optional arguments and matchAny false gives sql +
   * " WHERE  ( " + fragment1 + " AND " + fragment2 + " ) ". A constrained query starts the clause
   * with " AND " instead.
   */
  private String generateSQL(Map<String,Object> bindMap) {
    String sql = m_query.getSql();
    for(Map.Entry<String, Object> e: m_reqValues.entrySet())
      bindMap.put(e.getKey(),e.getValue());
    if(m_args.size() > 0) {
      if(!m_query.isConstrained())
        sql += " WHERE ";
      else
        sql += " AND ";
      if(m_args.size() > 1)
        sql += " ( ";
      
      int k = 0;
      for(QueryAttributeInstance qai: m_args) {
        //Must use a unique name in a common bindMap
        String argName = findUniqueName(qai.getAttribute().getName(),bindMap.keySet());
        String[] values = qai.getValues();
        int valueCount = values == null ? 0 : values.length;

        // An argument with no values binds nothing, one value binds argName, and n values bind
        // argName_0 to argName_(n-1); for example, values {A, B} for an argument named OWNER bind
        // OWNER_0 and OWNER_1.
        switch (valueCount) {
          case 0 :
            break;
          case 1 :
            bindMap.put(argName, values != null && values.length > 0 ? values[0] : null);
            break;
          default:
            for (int i = 0; i < valueCount; ++i) {
              bindMap.put(argName + "_" + i, values[i]);
            }           
        }
        
        
        if(k++ > 0)
          sql += m_matchAny ? " OR " : " AND ";
        sql += qai.getSQLFragment(argName);
      }
      if(m_args.size() > 1)
        sql += " ) ";
    }    
    
    return sql;
  }
  
  /**
   * Finds a name that is not in the Set, if the name passed in already exists name will 
   * be appended with an integer
   */
  private static String findUniqueName(String argument,Set<String> nameSet) {
    // For example, if OWNER is already a key, this tries OWNER0, then OWNER1, and so on, returning
    // the first name that is free.
    if(!nameSet.contains(argument))
      return argument;
    for(int i = 0; i < 1000; i++) {
      String name = argument + i;
      if(!nameSet.contains(name))
        return name;
    }
    //could throw an exception, but really if we get here the named set must be pretty large.
    return argument;
  }
  

}
