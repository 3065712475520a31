// Stand-in for Oracle javatools' SpecPlSql: a PL/SQL unit with a specification and a body (package, type).
package oracle.javatools.db;

public abstract class SpecPlSql extends PlSql
{
  private String m_bodySource;

  protected SpecPlSql()
  {
  }

  /** The body source (a CREATE ... BODY statement), or null. */
  public String getBodySource()
  {
    return m_bodySource;
  }

  public void setBodySource(String source)
  {
    m_bodySource = source;
  }
}
