/*
 * A query parameter that also carries a string value, written out as a bind element with the
 * shared parameter attributes and children.
 */
package oracle.dbtools.raptor.query;

public class Bind extends QueryParameter
{
  private String _value;

  public Bind() {
    super();
  }


  public Bind(String name, String type, String prompt, String value, String tip)
  {
    super();
    

    setName(name);        
    setType(type);
    setPrompt(prompt);
    setTooltip(tip);
    this._value = value;    
  }

  
  public void setValue(String value) {
    _value = value;
  }
  
  public String getValue() {
    return _value;
  }  

  public String toXML(int indentLevel) {
    StringBuilder sb = new StringBuilder();
    sb.append(getIndent(indentLevel) + "<bind id=\"" + getName() + "\"" + getBaseAttributes() + ">\n");
    sb.append(getBaseChildren(indentLevel + 1));    
    // The value goes inside CDATA without escaping; a null value is written as the text "null".
    sb.append(getIndent(indentLevel+1) + "<value><![CDATA["+_value+"]]></value>\n");
    sb.append(getIndent(indentLevel) + "</bind>\n");
    return sb.toString();
  }
}
