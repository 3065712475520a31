// Stand-in for Oracle javatools' Function: a stand-alone PL/SQL function.
package oracle.javatools.db;

public class Function extends DeclarativePlSql
{
  public Function()
  {
  }

  public String getType()
  {
    return "FUNCTION";
  }
}
