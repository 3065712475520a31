// Stand-in for Oracle javatools' MaterializedViewLog: the change log of a master table, named after it.
package oracle.javatools.db.ora;

import oracle.javatools.db.SchemaObject;

public class MaterializedViewLog extends SchemaObject
{
  private String m_master;
  private String m_logTable;
  private String[] m_columns = new String[0];
  private Boolean m_rowid;
  private Boolean m_primaryKey;
  private Boolean m_objectId;
  private Boolean m_sequence;
  private Boolean m_newValues;
  private Boolean m_cache;
  private Boolean m_logging;
  private int m_parallel = 1;
  private String m_tablespace;

  public MaterializedViewLog()
  {
  }

  public String getType()
  {
    return "MATERIALIZED VIEW LOG";
  }

  /**
   * The tables of a schema (bind 1: the schema) that have no materialized
   * view log yet.
   */
  public static String getCandidateTablesQuery()
  {
    return "SELECT T.TABLE_NAME FROM ALL_TABLES T WHERE T.OWNER = ? " +
      "AND NOT EXISTS (SELECT 1 FROM ALL_MVIEW_LOGS L WHERE L.LOG_OWNER = T.OWNER AND L.MASTER = T.TABLE_NAME) " +
      "ORDER BY T.TABLE_NAME";
  }

  /** The master table name. */
  public String getMaster() { return m_master; }
  public void setMaster(String v) { m_master = v; }
  /** The log table (MLOG$_master), once created. */
  public String getLogTable() { return m_logTable; }
  public void setLogTable(String v) { m_logTable = v; }

  /** The filter columns recorded in the log. */
  public String[] getColumns()
  {
    return m_columns.clone();
  }

  public void setColumns(String[] v)
  {
    m_columns = v == null ? new String[0] : v.clone();
  }

  public Boolean getRowidLogged() { return m_rowid; }
  public void setRowidLogged(Boolean v) { m_rowid = v; }
  public Boolean getPrimaryKeyLogged() { return m_primaryKey; }
  public void setPrimaryKeyLogged(Boolean v) { m_primaryKey = v; }
  public Boolean getObjectIdLogged() { return m_objectId; }
  public void setObjectIdLogged(Boolean v) { m_objectId = v; }
  public Boolean getSequenceLogged() { return m_sequence; }
  public void setSequenceLogged(Boolean v) { m_sequence = v; }
  /** INCLUDING (TRUE) or EXCLUDING (FALSE) NEW VALUES. */
  public Boolean getNewValues() { return m_newValues; }
  public void setNewValues(Boolean v) { m_newValues = v; }
  public Boolean getCache() { return m_cache; }
  public void setCache(Boolean v) { m_cache = v; }
  public Boolean getLogging() { return m_logging; }
  public void setLogging(Boolean v) { m_logging = v; }
  public int getParallel() { return m_parallel; }
  public void setParallel(int v) { m_parallel = v; }
  public String getTablespace() { return m_tablespace; }
  public void setTablespace(String v) { m_tablespace = v; }
}
