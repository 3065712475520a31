// Stand-in for Oracle javatools' DataType: a column/parameter data type and the attributes a usage of it declares.
package oracle.javatools.db.datatypes;

import oracle.javatools.db.Column;
import oracle.javatools.db.ValidationException;

public interface DataType
{
  String getName();

  /** A usage of this type with the attributes at their defaults. */
  DataTypeUsage createDefaultUsage();

  DataTypeAttribute getDataTypeAttribute(String name);

  DataTypeAttribute[] getDataTypeAttributes();

  /** Checks the attribute values of a usage of this type (for the column, which may be null). */
  void validateUsage(DataTypeUsage usage, Column column) throws ValidationException;
}
