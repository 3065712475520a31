// Stand-in for Oracle javatools' Procedure: a stand-alone PL/SQL procedure.
package oracle.javatools.db;

public class Procedure extends DeclarativePlSql
{
  public Procedure()
  {
  }

  public String getType()
  {
    return "PROCEDURE";
  }
}
