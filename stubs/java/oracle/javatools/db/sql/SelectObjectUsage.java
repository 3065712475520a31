// Stand-in for Oracle javatools' SelectObjectUsage: a column of a subquery (its select entry) read through its FROM object.
package oracle.javatools.db.sql;

public class SelectObjectUsage extends SQLFragment implements FromObjectUsage
{
  private transient SelectObject m_select;
  private transient FromObject m_from;

  SelectObjectUsage()
  {
  }

  public SelectObjectUsage(SelectObject select, FromObject from)
  {
    m_select = select;
    m_from = from;
    setName(select.getName());
  }

  public String getSQLText()
  {
    String col = SQLTokens.externalName(getName());
    return m_from == null ? col : SQLTokens.externalName(m_from.getName()) + "." + col;
  }
}
