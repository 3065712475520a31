/*
 * Describes a PL/SQL data type for the runner: the name matched against known types, the name used
 * in declarations, and whether output is supported. The one-argument constructor turns output on,
 * and the two-argument one reuses the type name as the declared name.
 */
package oracle.dbtools.raptor.runner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

class Type
{
  Type(String typeName)
  {
    // delegate to the primary constructor
    this(typeName, true);
  }

  Type(String typeName, boolean isOutputSupported)
  {
    // delegate to the primary constructor
    this(typeName, typeName, isOutputSupported);
  }

  Type(String typeName, String declName, boolean isOutputSupported)
  {
    _typeName = typeName;
    _declName = declName;
    _outputSupported = isOutputSupported;
  }

  //
  // accessors
  //
  String getTypeName()  { return _typeName; }
  /**
   * Changes only _typeName; the declared name keeps its constructor value, while isCharType tests
   * the new name.
   */
  void setTypeName(String typeName) { _typeName = typeName; }
  String getDeclaredName()  { return _declName; }
  boolean isOutputSupported()  { return _outputSupported; }
  boolean isCharType()
  {
    // Exact, case-sensitive match, so "varchar2" in lower case gives false, and so does VARCHAR2
    // when output is not supported.
    return _outputSupported && CHARACTER_TYPES.contains(_typeName);
  }

  private String _typeName;
  private String _declName;
  private boolean _outputSupported;
  private static final Set CHARACTER_TYPES =
    new HashSet(Arrays.asList(new String[] {"CHAR",
                                            "NCHAR",
                                            "VARCHAR2",
                                            "NVARCHAR2"
                                           }));
}
