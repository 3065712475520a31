// Stand-in for Oracle javatools' ComplexType: a user-defined (schema) data type.
package oracle.javatools.db.datatypes;

import oracle.javatools.db.Schema;

public interface ComplexType extends DataType
{
  Schema getSchema();
}
