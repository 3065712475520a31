// Stand-in for Oracle javatools' Index: an index of a table over column expressions.
package oracle.javatools.db;

import oracle.javatools.db.sql.IndexObject;

public class Index extends SchemaObject
{
  public enum IndexType
  {
    NORMAL, UNIQUE, BITMAP, DOMAIN
  }

  private IndexType m_indexType = IndexType.NORMAL;
  private IndexObject[] m_columns = new IndexObject[0];
  private DBObjectID m_indextype;
  private String m_indextypeParameters;
  private String m_indextypeOpStatus;
  private int m_parallelDegree = 1;

  public Index()
  {
  }

  public Index(String name, Table table)
  {
    super(name, table == null ? null : table.getSchema());
    setParent(table);
  }

  public String getType()
  {
    return "INDEX";
  }

  public Table getTable()
  {
    return (Table)getParent();
  }

  public void setTable(Table table)
  {
    setParent(table);
    if (getSchema() == null && table != null)
      setSchema(table.getSchema());
  }

  public IndexType getIndexType()
  {
    return m_indexType;
  }

  public void setIndexType(IndexType type)
  {
    m_indexType = type == null ? IndexType.NORMAL : type;
  }

  /** The indexed expressions (columns or function expressions, with ASC/DESC). */
  public IndexObject[] getColumnExpressions()
  {
    return m_columns.clone();
  }

  public void setColumnExpressions(IndexObject[] columns)
  {
    m_columns = columns == null ? new IndexObject[0] : columns.clone();
  }

  public DBObjectID getDomainIndextype()
  {
    return m_indextype;
  }

  public void setDomainIndextype(DBObjectID id)
  {
    m_indextype = id;
  }

  public String getDomainIndextypeParameters()
  {
    return m_indextypeParameters;
  }

  public void setDomainIndextypeParameters(String params)
  {
    m_indextypeParameters = params;
  }

  public String getDomainIndextypeOpStatus()
  {
    return m_indextypeOpStatus;
  }

  public void setDomainIndextypeOpStatus(String status)
  {
    m_indextypeOpStatus = status;
  }

  /** 1 = NOPARALLEL, 0 = PARALLEL with the default degree, n &gt; 1 = PARALLEL n. */
  public int getParallelDegree()
  {
    return m_parallelDegree;
  }

  public void setParallelDegree(int degree)
  {
    m_parallelDegree = degree;
  }
}
