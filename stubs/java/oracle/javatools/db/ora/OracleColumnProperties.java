// Stand-in for Oracle javatools' OracleColumnProperties: the Oracle storage clauses of a column (LOB, VARRAY, nested table).
package oracle.javatools.db.ora;

public class OracleColumnProperties
{
  private LOBDescriptor m_lob;
  private LOBDescriptor m_varray;
  private OracleNestedTableProperties m_nested;

  public OracleColumnProperties()
  {
  }

  public LOBDescriptor getLOBProperties() { return m_lob; }
  public void setLOBProperties(LOBDescriptor v) { m_lob = v; }
  public LOBDescriptor getVAProperties() { return m_varray; }
  public void setVAProperties(LOBDescriptor v) { m_varray = v; }
  public OracleNestedTableProperties getNestedTableProperties() { return m_nested; }
  public void setNestedTableProperties(OracleNestedTableProperties v) { m_nested = v; }
}
