// Stand-in for Oracle javatools' CharacterDataType: a built-in character type (CHAR, VARCHAR2, ...).
package oracle.javatools.db.datatypes;

public class CharacterDataType extends PredefinedDataType
{
  public CharacterDataType(String name, DataTypeAttribute... attributes)
  {
    super(name, attributes);
  }
}
