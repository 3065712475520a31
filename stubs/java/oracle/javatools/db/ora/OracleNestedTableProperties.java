// Stand-in for Oracle javatools' OracleNestedTableProperties: the NESTED TABLE ... STORE AS clause of a column.
package oracle.javatools.db.ora;

public class OracleNestedTableProperties
{
  private String m_tableName;
  private String m_returnAs;

  public OracleNestedTableProperties()
  {
  }

  /** The storage table name. */
  public String getTableName() { return m_tableName; }
  public void setTableName(String v) { m_tableName = v; }
  /** VALUE or LOCATOR. */
  public String getReturnAs() { return m_returnAs; }
  public void setReturnAs(String v) { m_returnAs = v; }
}
