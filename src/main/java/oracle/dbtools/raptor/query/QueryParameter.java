package oracle.dbtools.raptor.query;

/**
 * What a query's binds and columns share: a name, a type, a prompt and tooltip, and whether
 * the navigator may filter and sort on it.
 */
public class QueryParameter
{
  private String m_name;
  private String m_type;
  private String m_prompt;
  private String m_tooltip;
  private boolean m_filterable;
  private boolean m_sortable;

  public QueryParameter()
  {
  }

  public void setName(String name)
  {
    m_name = name;
  }

  public String getName()
  {
    return m_name;
  }

  public void setType(String type)
  {
    m_type = type;
  }

  public String getType()
  {
    return m_type;
  }

  public void setPrompt(String prompt)
  {
    m_prompt = prompt;
  }

  public String getPrompt()
  {
    return m_prompt;
  }

  public void setTooltip(String tooltip)
  {
    m_tooltip = tooltip;
  }

  public String getTooltip()
  {
    return m_tooltip;
  }

  public void setFilterable(boolean filterable)
  {
    m_filterable = filterable;
  }

  public boolean isFilterable()
  {
    return m_filterable;
  }

  public void setSortable(boolean sortable)
  {
    m_sortable = sortable;
  }

  public boolean isSortable()
  {
    return m_sortable;
  }

  public String getIndent(int indentLevel)
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < indentLevel; i++)
    {
      sb.append('\t');
    }
    return sb.toString();
  }

  /**
   * @return the attributes shared by binds and columns, each with a leading space
   */
  public String getBaseAttributes()
  {
    StringBuilder sb = new StringBuilder();
    if (m_filterable)
    {
      sb.append(" filterable=\"true\"");
    }
    if (m_sortable)
    {
      sb.append(" sortable=\"true\"");
    }
    return sb.toString();
  }

  /**
   * @return the child elements shared by binds and columns
   */
  public String getBaseChildren(int indentLevel)
  {
    StringBuilder sb = new StringBuilder();
    appendChild(sb, indentLevel, "type", m_type);
    appendChild(sb, indentLevel, "prompt", m_prompt);
    appendChild(sb, indentLevel, "tooltip", m_tooltip);
    return sb.toString();
  }

  private void appendChild(StringBuilder sb, int indentLevel, String tag, String value)
  {
    if (value != null)
    {
      sb.append(getIndent(indentLevel) + "<" + tag + "><![CDATA[" + value + "]]></" + tag + ">\n");
    }
  }
}
