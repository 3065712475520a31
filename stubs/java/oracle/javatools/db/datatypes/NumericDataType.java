// Stand-in for Oracle javatools' NumericDataType: a built-in numeric type (NUMBER, FLOAT, ...).
package oracle.javatools.db.datatypes;

public class NumericDataType extends PredefinedDataType
{
  public NumericDataType(String name, DataTypeAttribute... attributes)
  {
    super(name, attributes);
  }
}
