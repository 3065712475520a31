// Stand-in for Oracle javatools' LOBDescriptor: the LOB (or VARRAY) storage clause of columns.
package oracle.javatools.db.ora;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.javatools.db.Column;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.datatypes.ObjectType;

public class LOBDescriptor
{
  private List<DBObjectID> m_columns = new ArrayList<DBObjectID>();
  private OracleStorageProperties m_storage;
  private String m_segName;
  private Integer m_chunk;
  private Integer m_pctVersion;
  private Integer m_freepools;
  private boolean m_retention;
  private boolean m_inRow = true;
  private String m_cache;

  public LOBDescriptor()
  {
  }

  /** Whether the column with that ID has a LOB type (BLOB, CLOB, NCLOB, BFILE). */
  public static boolean isLOBColumn(DBObjectID columnID)
  {
    DataType t = columnType(columnID);
    return t != null && Arrays.asList("BLOB", "CLOB", "NCLOB", "BFILE").contains(t.getName());
  }

  /** Whether the column with that ID has a VARRAY type. */
  public static boolean isVARRAYColumn(DBObjectID columnID)
  {
    DataType t = columnType(columnID);
    return t instanceof ObjectType && "VARYING ARRAY".equals(((ObjectType)t).getCollectionType());
  }

  private static DataType columnType(DBObjectID columnID)
  {
    try
    {
      DBObject o = columnID == null ? null : columnID.resolveID();
      return o instanceof Column ? DataTypeHelper.getDataType(((Column)o).getDataTypeUsage()) : null;
    }
    catch (DBException e)
    {
      return null;
    }
  }

  public DBObjectID[] getColumns()
  {
    return m_columns.toArray(new DBObjectID[m_columns.size()]);
  }

  public void setColumns(DBObjectID[] columns)
  {
    m_columns.clear();
    if (columns != null)
      m_columns.addAll(Arrays.asList(columns));
  }

  public void addColumn(DBObjectID column)
  {
    if (column != null && !m_columns.contains(column))
      m_columns.add(column);
  }

  public OracleStorageProperties getStorage() { return m_storage; }
  public void setStorage(OracleStorageProperties v) { m_storage = v; }
  public String getLOBSegName() { return m_segName; }
  public void setLOBSegName(String v) { m_segName = v; }
  public Integer getChunk() { return m_chunk; }
  public void setChunk(Integer v) { m_chunk = v; }
  public Integer getPctVersion() { return m_pctVersion; }
  public void setPctVersion(Integer v) { m_pctVersion = v; }
  public Integer getFreepools() { return m_freepools; }
  public void setFreepools(Integer v) { m_freepools = v; }
  public boolean isRetention() { return m_retention; }
  public void setRetention(boolean v) { m_retention = v; }
  public boolean isStorageEnabledInRow() { return m_inRow; }
  public void setStorageEnabledInRow(boolean v) { m_inRow = v; }
  /** NOCACHE, CACHE, CACHE READS, or null for the default. */
  public String getCache() { return m_cache; }
  public void setCache(String v) { m_cache = v; }
}
