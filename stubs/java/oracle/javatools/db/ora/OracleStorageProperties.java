// Stand-in for Oracle javatools' OracleStorageProperties: the physical attributes and STORAGE clause of a segment.
package oracle.javatools.db.ora;

public class OracleStorageProperties
{
  public enum BufferModes
  {
    DEFAULT, KEEP, RECYCLE
  }

  private String m_tablespace;
  private Integer m_pctFree;
  private Integer m_pctUsed;
  private Integer m_initrans;
  private Integer m_maxtrans;
  private Integer m_initialExtent;
  private Integer m_nextExtent;
  private Integer m_minExtent;
  private Integer m_maxExtent;
  private Integer m_pctIncrease;
  private Integer m_freelists;
  private Integer m_freelistGroups;
  private BufferModes m_bufferMode;
  private Boolean m_logging;

  public OracleStorageProperties()
  {
  }

  public String getTablespace() { return m_tablespace; }
  public void setTablespace(String v) { m_tablespace = v; }
  public Integer getPercentFree() { return m_pctFree; }
  public void setPercentFree(Integer v) { m_pctFree = v; }
  public Integer getPercentUsed() { return m_pctUsed; }
  public void setPercentUsed(Integer v) { m_pctUsed = v; }
  public Integer getInitrans() { return m_initrans; }
  public void setInitrans(Integer v) { m_initrans = v; }
  public Integer getMaxtrans() { return m_maxtrans; }
  public void setMaxtrans(Integer v) { m_maxtrans = v; }
  public Integer getInitialExtent() { return m_initialExtent; }
  public void setInitialExtent(Integer v) { m_initialExtent = v; }
  public Integer getNextExtent() { return m_nextExtent; }
  public void setNextExtent(Integer v) { m_nextExtent = v; }
  public Integer getMinExtent() { return m_minExtent; }
  public void setMinExtent(Integer v) { m_minExtent = v; }
  public Integer getMaxExtent() { return m_maxExtent; }
  public void setMaxExtent(Integer v) { m_maxExtent = v; }
  public Integer getPercentIncrease() { return m_pctIncrease; }
  public void setPercentIncrease(Integer v) { m_pctIncrease = v; }
  public Integer getFreelists() { return m_freelists; }
  public void setFreelists(Integer v) { m_freelists = v; }
  public Integer getFreelistGroups() { return m_freelistGroups; }
  public void setFreelistGroups(Integer v) { m_freelistGroups = v; }
  public BufferModes getBufferMode() { return m_bufferMode; }
  public void setBufferMode(BufferModes v) { m_bufferMode = v; }
  public Boolean getLogging() { return m_logging; }
  public void setLogging(Boolean v) { m_logging = v; }
}
