// Stand-in for Bali dbUI's Relationship: a join (e.g. a foreign key) from columns of one table to columns of another.
package oracle.bali.dbUI.db;

public class Relationship
{
  /** Relationship types, as the query builder's SQL generators read them. */
  static final String[] OPERATORS = { "=", "<>", ">", "<", "<=", ">=" };

  private final String _name;
  private final Column[] _columns;
  private final Column[] _referenced;
  protected int _type;

  public Relationship(String name, Column[] columns, Column[] referencedColumns)
  {
    if (columns == null || referencedColumns == null || columns.length != referencedColumns.length || columns.length == 0)
      throw new IllegalArgumentException("a relationship needs matching, non-empty column lists");
    _name = name;
    _columns = columns.clone();
    _referenced = referencedColumns.clone();
  }

  public String getName()
  {
    return _name;
  }

  public int getColumnCount()
  {
    return _columns.length;
  }

  public Column getColumn(int index)
  {
    return _columns[index];
  }

  public Column getReferencedColumn(int index)
  {
    return _referenced[index];
  }

  /** 0 =, 1 &lt;&gt;, 2 &gt;, 3 &lt;, 4 &lt;=, 5 &gt;= */
  public int getRelationshipType()
  {
    return _type;
  }

  public static String getOperator(int type)
  {
    return type >= 0 && type < OPERATORS.length ? OPERATORS[type] : "?";
  }

  public String toString()
  {
    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < _columns.length; i++)
    {
      if (i > 0)
        sb.append(" AND ");
      sb.append(_columns[i].getTable().getName()).append('.').append(_columns[i].getName());
      sb.append(' ').append(getOperator(_type)).append(' ');
      sb.append(_referenced[i].getTable().getName()).append('.').append(_referenced[i].getName());
    }
    return sb.toString();
  }
}
