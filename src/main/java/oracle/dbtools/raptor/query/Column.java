/*
 * A named report column with optional format, horizontal and vertical alignment, an on-click class
 * and an id; toXML builds a column element from the name, format and alignments plus the shared
 * parameter attributes and children.
 */
package oracle.dbtools.raptor.query;

public class Column extends QueryParameter
{
  private String m_onClickClass;
  private String m_format;
  private String m_align;
  private String m_vAlign;  
  
  private String m_id;
  
  public Column() {
    super();      
  }
      
  /**
   * A null argument leaves its field unset, so toXML omits that attribute.
   */
  public Column(String name, String align, String vAlign, String format) {
    super();
    setName(name);
    if (align != null) {
      setAlign(align);  
    }
    if (vAlign != null) {
      setVAlign(vAlign);
    }
    if (format != null) {
      m_format = format;
    }
  }

  public void setOnClickClass(String onClickClass)
  {
    m_onClickClass = onClickClass;
  }

  public String getOnClickClass()
  {
    return m_onClickClass;
  }

  public void setAlign(String align)
  {
    m_align = align;
  }

  public String getAlign()
  {
    return m_align;
  }

  public void setVAlign(String vAlign)
  {
    m_vAlign = vAlign;
  }

  public String getVAlign()
  {
    return m_vAlign;
  }

  public void setFormat(String format)
  {
    m_format = format;
  }

  public String getFormat()
  {
    return m_format;
  }

  /**
   * Query.addColumn reads this id when deciding whether to add a column.
   */
  public void setID(String id)
  {
    m_id = id;
  }

  public String getID()
  {
    return m_id;
  }

  public String toXML(int indentLevel) {
    StringBuilder sb = new StringBuilder();
    // Attributes are written only for non-null fields; the on-click class and the id are not
    // written at all.
    sb.append(getIndent(indentLevel)+"<column");    
    if (m_format != null) {
      sb.append(" colFormat=\"" + m_format + "\"");
    }
    if (m_align != null) {
      sb.append(" align=\"" + m_align + "\"");
    }
    if (m_vAlign != null) {
      sb.append(" valign=\"" + m_vAlign + "\"");
    }
    sb.append(getBaseAttributes());
    sb.append(">\n");
    // The name is wrapped in CDATA, so characters such as < need no escaping there.
    sb.append(getIndent(indentLevel+1)+"<colName><![CDATA["+getName()+"]]></colName>\n");
    sb.append(getBaseChildren(indentLevel+1));
    sb.append(getIndent(indentLevel)+"</column>\n");
    return sb.toString();
  }
}
