// Stand-in for Oracle javatools' Relation: a schema object with columns and constraints (table, view).
package oracle.javatools.db;

import java.util.ArrayList;
import java.util.List;

public abstract class Relation extends SchemaObject
{
  private List<Column> m_columns = new ArrayList<Column>();
  private List<Constraint> m_constraints = new ArrayList<Constraint>();

  protected Relation()
  {
  }

  protected Relation(String name, Schema schema)
  {
    super(name, schema);
  }

  public Column[] getColumns()
  {
    return m_columns.toArray(new Column[m_columns.size()]);
  }

  public void setColumns(Column[] columns)
  {
    m_columns.clear();
    if (columns != null)
      for (Column c : columns)
        addColumn(c);
  }

  public void addColumn(Column column)
  {
    column.setRelation(this);
    m_columns.add(column);
  }

  public void removeColumn(Column column)
  {
    for (int i = 0; i < m_columns.size(); i++)
      if (m_columns.get(i) == column)
      {
        m_columns.remove(i);
        return;
      }
    m_columns.remove(column);
  }

  /** The column with that name, or null. */
  public Column getColumn(String name)
  {
    for (Column c : m_columns)
      if (c.getName() != null && c.getName().equals(name))
        return c;
    return null;
  }

  public Constraint[] getConstraints()
  {
    return m_constraints.toArray(new Constraint[m_constraints.size()]);
  }

  public void setConstraints(Constraint[] constraints)
  {
    m_constraints.clear();
    if (constraints != null)
      for (Constraint c : constraints)
        addConstraint(c);
  }

  public void addConstraint(Constraint constraint)
  {
    constraint.setRelation(this);
    m_constraints.add(constraint);
  }

  public void removeConstraint(Constraint constraint)
  {
    for (int i = 0; i < m_constraints.size(); i++)
      if (m_constraints.get(i) == constraint)
      {
        m_constraints.remove(i);
        return;
      }
    m_constraints.remove(constraint);
  }

  @Override
  public DBObject[] getOwnedObjects()
  {
    List<DBObject> l = new ArrayList<DBObject>(m_columns);
    l.addAll(m_constraints);
    return l.toArray(new DBObject[l.size()]);
  }
}
