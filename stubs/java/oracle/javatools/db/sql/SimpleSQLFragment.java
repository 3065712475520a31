// Stand-in for Oracle javatools' SimpleSQLFragment: a SQL expression kept as its text.
package oracle.javatools.db.sql;

public class SimpleSQLFragment extends SQLFragment
{
  private String m_text;

  SimpleSQLFragment()
  {
  }

  public SimpleSQLFragment(String text)
  {
    m_text = text;
  }

  public String getSQLText()
  {
    return m_text;
  }
}
