// Stand-in for Oracle javatools' Package: a PL/SQL package (spec and body).
package oracle.javatools.db;

public class Package extends SpecPlSql
{
  public Package()
  {
  }

  public String getType()
  {
    return "PACKAGE";
  }
}
