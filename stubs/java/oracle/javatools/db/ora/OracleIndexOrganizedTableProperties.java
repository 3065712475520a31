// Stand-in for Oracle javatools' OracleIndexOrganizedTableProperties: the ORGANIZATION INDEX clause of a table.
package oracle.javatools.db.ora;

import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.DBUtil;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Table;
import oracle.javatools.db.ValidationException;

public class OracleIndexOrganizedTableProperties
{
  private Integer m_pctThreshold;
  private Integer m_keyCompression;
  private DBObjectID m_includeColumn;
  private boolean m_mapped;
  private boolean m_overflowable;
  private OracleStorageProperties m_overflow;

  public OracleIndexOrganizedTableProperties()
  {
  }

  public Integer getPctThreshold() { return m_pctThreshold; }
  public void setPctThreshold(Integer v) { m_pctThreshold = v; }
  /** The number of compressed key columns, or null for no compression. */
  public Integer getKeyCompression() { return m_keyCompression; }
  public void setKeyCompression(Integer v) { m_keyCompression = v; }
  public DBObjectID getIncludeColumn() { return m_includeColumn; }
  public void setIncludeColumn(DBObjectID v) { m_includeColumn = v; }
  public boolean isMapped() { return m_mapped; }
  public void setMapped(boolean v) { m_mapped = v; }
  public boolean isOverflowable() { return m_overflowable; }
  public void setOverflowable(boolean v) { m_overflowable = v; }
  public OracleStorageProperties getOverflowProperties() { return m_overflow; }
  public void setOverflowProperties(OracleStorageProperties v) { m_overflow = v; }

  /**
   * An index-organized table needs a primary key; key compression must
   * leave at least one key column; PCTTHRESHOLD is 1-50; the INCLUDING
   * column must be a column of the table.
   */
  public void validate(Table table) throws ValidationException
  {
    PKConstraint pk = null;
    for (Constraint c : table.getConstraints())
      if (c instanceof PKConstraint)
        pk = (PKConstraint)c;
    if (pk == null || pk.getColumns().length == 0)
      throw new ValidationException(table, "An index-organized table needs a primary key.");
    int n = pk.getColumns().length;
    if (m_keyCompression != null && (m_keyCompression < 1 || m_keyCompression > n - 1))
      throw new ValidationException(table, n < 2 ? "Key compression needs a primary key of two or more columns." :
                                    "Key compression must be between 1 and " + (n - 1) + ".");
    if (m_pctThreshold != null && (m_pctThreshold < 1 || m_pctThreshold > 50))
      throw new ValidationException(table, "PCTTHRESHOLD must be between 1 and 50.");
    if (m_includeColumn != null)
    {
      String col = DBUtil.getDBObjectName(m_includeColumn);
      Column c = col == null ? null : table.getColumn(col);
      if (c == null)
        throw new ValidationException(table, "The INCLUDING column " + col + " is not a column of " + table.getName() + ".");
    }
  }
}
