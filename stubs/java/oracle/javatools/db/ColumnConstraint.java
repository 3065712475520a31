// Stand-in for Oracle javatools' ColumnConstraint: a constraint over a list of columns of its relation.
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the columns by ID (falling back on name) and finds them in the
 * relation the constraint belongs to, so a copy of the relation carries
 * constraints that point at its own columns.
 */
public abstract class ColumnConstraint extends Constraint
{
  private DBObjectID[] m_columnIDs = new DBObjectID[0];
  private String[] m_columnNames = new String[0];

  protected ColumnConstraint()
  {
  }

  public Column[] getColumns()
  {
    Relation rel = getRelation();
    List<Column> l = new ArrayList<Column>();
    for (int i = 0; i < m_columnNames.length; i++)
    {
      Column c = null;
      if (rel != null)
      {
        if (m_columnIDs[i] != null)
          for (Column rc : rel.getColumns())
            if (m_columnIDs[i].equals(rc.getID()))
              c = rc;
        if (c == null)
          c = rel.getColumn(m_columnNames[i]);
      }
      if (c == null)
        c = new Column(m_columnNames[i]);
      l.add(c);
    }
    return l.toArray(new Column[l.size()]);
  }

  public void setColumns(Column[] columns)
  {
    int n = columns == null ? 0 : columns.length;
    m_columnIDs = new DBObjectID[n];
    m_columnNames = new String[n];
    for (int i = 0; i < n; i++)
    {
      m_columnIDs[i] = columns[i].getID();
      m_columnNames[i] = columns[i].getName();
    }
  }
}
