// Stand-in for Oracle's JDI extension OracleReferenceType: a PL/SQL unit loaded in a debuggee, with its source.
package com.sun.jdi;

public interface OracleReferenceType
{
  String sourceCode();
}
