// Stand-in for Oracle javatools' Sequence: a sequence and its numbering attributes.
package oracle.javatools.db;

import java.math.BigInteger;

public class Sequence extends SchemaObject
{
  private BigInteger m_startWith;
  private BigInteger m_incrementBy;
  private BigInteger m_minValue;
  private BigInteger m_maxValue;
  private Boolean m_cycle;
  private Boolean m_order;
  private Boolean m_cache;
  private BigInteger m_cacheSize;

  public Sequence()
  {
  }

  public Sequence(String name, Schema schema)
  {
    super(name, schema);
  }

  public String getType()
  {
    return "SEQUENCE";
  }

  public BigInteger getStartWith() { return m_startWith; }
  public void setStartWith(BigInteger v) { m_startWith = v; }
  public BigInteger getIncrementBy() { return m_incrementBy; }
  public void setIncrementBy(BigInteger v) { m_incrementBy = v; }
  public BigInteger getMinValue() { return m_minValue; }
  public void setMinValue(BigInteger v) { m_minValue = v; }
  public BigInteger getMaxValue() { return m_maxValue; }
  public void setMaxValue(BigInteger v) { m_maxValue = v; }
  public Boolean getCycleFlag() { return m_cycle; }
  public void setCycleFlag(Boolean v) { m_cycle = v; }
  public Boolean getOrderFlag() { return m_order; }
  public void setOrderFlag(Boolean v) { m_order = v; }
  /** TRUE = CACHE, FALSE = NOCACHE, null = the database default. */
  public Boolean getCacheFlag() { return m_cache; }
  public void setCacheFlag(Boolean v) { m_cache = v; }
  public BigInteger getCacheSize() { return m_cacheSize; }
  public void setCacheSize(BigInteger v) { m_cacheSize = v; }
}
