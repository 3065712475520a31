package oracle.dbtools.raptor.navigator.xml;

import oracle.dbtools.raptor.query.QueryParameter;

public class QueryAttributeInstance
{


  private QueryParameter m_param;
  private Predicate m_pred;
  private String[] m_values;
  private boolean m_caseSensitive;
  
  /**
   * NUMBER and DATE start with EQ, every other type with LIKE, all with one empty value and
   * case-insensitive.
   */
  public QueryAttributeInstance(QueryParameter param)
  {
    this(param, 
         "NUMBER".equals(param.getType()) || "DATE".equals(param.getType()) ? Predicate.EQ : Predicate.LIKE, 
         new String[] {""}, false);
  }
 
  public QueryAttributeInstance(QueryParameter param, 
                                Predicate pred, 
                                String[] values, 
                                boolean caseSensitive)
  {
    m_param = param;
    m_pred = pred;
    m_values = values;
    m_caseSensitive = caseSensitive;
  }

  /**
   * Return an SQL fragment with the specified bind name.
   * The fragment will look something like:
   * 
   *    <attr name> <predicate> :<bind name>
   * 
   * OR
   *    UPPER(<attr name>) <predicate> UPPER(:<bind name>)
   *    
   * @param bindName The name of the bind name to use
   * @return The SQL fragment
   */
  public String getSQLFragment(String bindName)
  {
    String type = m_param.getType();
    int count = m_values == null ? 0 : m_values.length;
    if("NUMBER".equals(type) || "DATE".equals(type))
    {
      return m_pred.getSQLFragment(m_param.getName(), bindName, false, count);
    }
    else
    {
      return m_pred.getSQLFragment(m_param.getName(), bindName, !m_caseSensitive, count);
    }  
  }

  public QueryParameter getAttribute()
  {
    return m_param;
  }
  
  public void setAttribute(QueryParameter param)
  {
    m_param = param;
  }

  public String getType()
  {
    return m_param.getType();
  }

  /**
   * Returns the stored array itself, so changes made through it show here.
   */
  public String[] getValues()
  {
    return m_values;
  }
  
  public void setValues(String[] values)
  {
    m_values = values;
  }

  public Predicate getPredicate()
  {
    return m_pred;
  }
  
  public void setPredicate(Predicate predicate)
  {
    m_pred = predicate;
  }

  public void setCaseSensitive(boolean caseSensitive)
  {
    m_caseSensitive = caseSensitive;
  }
  
  public boolean isCaseSensitive()
  {
    return m_caseSensitive;
  }
  
}
