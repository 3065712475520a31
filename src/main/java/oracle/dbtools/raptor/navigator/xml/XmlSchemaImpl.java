/*
 * Schema descriptor that takes its icon from the wrapped node descriptor, always reports the type
 * SCHEMAS and names no implementation class.
 */
package oracle.dbtools.raptor.navigator.xml;

import javax.swing.Icon;

import oracle.dbtools.raptor.navigator.model.DBSchema;
import oracle.dbtools.raptor.navigator.model.DatabaseObject;

class XmlSchemaImpl implements DBSchema, NavigatorXmlElements {

  private DatabaseObject m_impl;
  
  XmlSchemaImpl(DatabaseObject impl) {
    m_impl = impl;
  }

  public Icon getIcon() {
    return m_impl.getIcon();
  }

  public String getType() {
    return "SCHEMAS";
  }

  @Override
  public Class getImplementationClass() {
    return null;
  }
}
