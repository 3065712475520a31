// Stand-in for Oracle javatools' XMLSchema: a registered XML schema (named by its URL) and its document.
package oracle.javatools.db.ora;

import oracle.javatools.db.SchemaObject;

public class XMLSchema extends SchemaObject
{
  private String m_text;

  public XMLSchema()
  {
  }

  public String getType()
  {
    return "XML SCHEMA";
  }

  /** The XSD document. */
  public String getSchemaText() { return m_text; }
  public void setSchemaText(String v) { m_text = v; }
}
