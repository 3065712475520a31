// Part of the stand-in Oracle provider (no counterpart in javatools): the checks behind validateObject.
package oracle.javatools.db.ora;

import java.math.BigInteger;
import java.util.HashSet;
import java.util.Set;

import oracle.javatools.db.CheckConstraint;
import oracle.javatools.db.Column;
import oracle.javatools.db.ColumnConstraint;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBArb;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObject;
import oracle.javatools.db.FKConstraint;
import oracle.javatools.db.Index;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.SchemaObject;
import oracle.javatools.db.Sequence;
import oracle.javatools.db.Synonym;
import oracle.javatools.db.Table;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.ValidationException;
import oracle.javatools.db.View;
import oracle.javatools.db.datatypes.DataType;
import oracle.javatools.db.datatypes.DataTypeHelper;
import oracle.javatools.db.sql.IndexObject;

/**
 * Names must be valid (1-30 bytes, no double quote) and unique among their
 * siblings; columns need a data type whose attributes are valid; keys name
 * columns of their table; a foreign key refers to a key with as many columns;
 * one primary key; sequences have consistent bounds; and so on.
 */
class ObjectValidator
{
  private final BaseOracleDatabase m_db;

  ObjectValidator(BaseOracleDatabase db)
  {
    m_db = db;
  }

  /**
   * Checks modified (original is the object before an edit, or null). With
   * childType only the owned objects of that type are checked; forCreate adds
   * the checks that only matter when the statements are about to run.
   */
  void validate(DBObject original, DBObject modified, String childType, boolean forCreate)
    throws ValidationException
  {
    if (modified == null)
      return;
    if (childType != null && modified instanceof Relation)
    {
      Relation rel = (Relation)modified;
      if ("COLUMN".equals(childType))
        checkColumns(rel, false);
      else if ("CONSTRAINT".equals(childType))
        checkConstraints(rel);
      else if ("INDEX".equals(childType) && rel instanceof Table)
        checkIndexes((Table)rel);
      return;
    }
    if (!(modified instanceof Column) || modified.getName() != null)
      name(modified, modified.getName());
    if (modified instanceof SchemaObject && forCreate && ((SchemaObject)modified).getSchema() == null)
      throw new ValidationException(modified, DBArb.format(45, modified.getName()));
    if (modified instanceof Table)
    {
      Table t = (Table)modified;
      checkColumns(t, forCreate);
      checkConstraints(t);
      checkIndexes(t);
      Object type = t.getProperty("TableType");
      if (type == Table.TableType.EXTERNAL && forCreate)
      {
        OracleExternalTableProperties p = (OracleExternalTableProperties)t.getProperty("OracleExternalTableProperties");
        if (p == null)
          throw new ValidationException(t, "An external table needs a default directory.");
        p.validate(t);
      }
      else if (type == Table.TableType.INDEX_ORGANIZED && forCreate)
      {
        OracleIndexOrganizedTableProperties p =
          (OracleIndexOrganizedTableProperties)t.getProperty("OracleIndexOrganizedTableProperties");
        if (p != null)
          p.validate(t);
        else if (pk(t) == null)
          throw new ValidationException(t, "An index-organized table needs a primary key.");
      }
    }
    else if (modified instanceof View)
    {
      View v = (View)modified;
      if (forCreate && (v.getViewText() == null || v.getViewText().trim().length() == 0))
        throw new ValidationException(v, DBArb.format(44, v.getName()));
    }
    else if (modified instanceof Column)
      checkColumn((Column)modified);
    else if (modified instanceof Constraint)
      checkConstraint((Constraint)modified);
    else if (modified instanceof Index)
      checkIndex((Index)modified);
    else if (modified instanceof Sequence)
      checkSequence((Sequence)modified);
    else if (modified instanceof Synonym)
    {
      Synonym s = (Synonym)modified;
      if (forCreate && s.getReference() == null)
        throw new ValidationException(s, DBArb.format(43, s.getName()));
    }
  }

  private void name(DBObject o, String name) throws ValidationException
  {
    if (o instanceof oracle.javatools.db.ora.XMLSchema)
      return;
    String why = BaseOracleDatabase.checkInternalName(name);
    if (why != null)
      throw new ValidationException(o, DBArb.format(21, name == null ? "" : name, why));
  }

  private void checkColumns(Relation rel, boolean forCreate) throws ValidationException
  {
    Column[] cols = rel.getColumns();
    if (forCreate && cols.length == 0 && rel instanceof Table)
      throw new ValidationException(rel, DBArb.format(30, rel.getName()));
    Set<String> names = new HashSet<String>();
    for (Column c : cols)
    {
      checkColumn(c);
      if (!names.add(c.getName()))
        throw new ValidationException(c, DBArb.format(38, c.getName(), rel.getName()));
    }
  }

  private void checkColumn(Column c) throws ValidationException
  {
    name(c, c.getName());
    if (c.getRelation() instanceof View)
      return;
    if (c.getDataTypeUsage() == null)
      throw new ValidationException(c, DBArb.format(33, c.getName()));
    DataType t;
    try
    {
      t = DataTypeHelper.getDataType(c.getDataTypeUsage());
    }
    catch (ValidationException e)
    {
      throw e;
    }
    catch (DBException e)
    {
      throw new ValidationException(c, e.getMessage());
    }
    if (t == null)
      throw new ValidationException(c, DBArb.format(33, c.getName()));
    t.validateUsage(c.getDataTypeUsage(), c);
  }

  private void checkConstraints(Relation rel) throws ValidationException
  {
    Set<String> names = new HashSet<String>();
    int pks = 0;
    for (Constraint c : rel.getConstraints())
    {
      checkConstraint(c);
      if (c.getName() != null && !names.add(c.getName()))
        throw new ValidationException(c, DBArb.format(38, c.getName(), rel.getName()));
      if (c instanceof PKConstraint)
        pks++;
    }
    if (pks > 1)
      throw new ValidationException(rel, DBArb.getString(39));
  }

  private void checkConstraint(Constraint c) throws ValidationException
  {
    if (c.getName() != null)
      name(c, c.getName());
    Relation rel = c.getRelation();
    if (c instanceof ColumnConstraint)
    {
      Column[] cols = ((ColumnConstraint)c).getColumns();
      if (cols.length == 0)
        throw new ValidationException(c, DBArb.format(31, c.getName()));
      if (rel != null)
        for (Column col : cols)
          if (rel.getColumn(col.getName()) == null)
            throw new ValidationException(c, DBArb.format(32, col.getName(), c.getName(), rel.getName()));
    }
    if (c instanceof FKConstraint)
    {
      FKConstraint fk = (FKConstraint)c;
      DBObject ref = null;
      try
      {
        ref = fk.getReferenceID() == null ? null : fk.getReferenceID().resolveID();
      }
      catch (DBException e)
      {
        ref = null;
      }
      if (!(ref instanceof UniqueConstraint))
        throw new ValidationException(c, DBArb.format(34, c.getName()));
      int n = ((UniqueConstraint)ref).getColumns().length;
      if (n != fk.getColumns().length)
        throw new ValidationException(c, DBArb.format(35, c.getName(), fk.getColumns().length, n));
    }
    if (c instanceof CheckConstraint)
    {
      String cond = ((CheckConstraint)c).getCheckCondition();
      if (cond == null || cond.trim().length() == 0)
        throw new ValidationException(c, DBArb.format(36, c.getName()));
    }
  }

  private void checkIndexes(Table t) throws ValidationException
  {
    Set<String> names = new HashSet<String>();
    for (Index i : t.getIndexes())
    {
      checkIndex(i);
      if (!names.add(i.getName()))
        throw new ValidationException(i, DBArb.format(38, i.getName(), t.getName()));
    }
  }

  private void checkIndex(Index i) throws ValidationException
  {
    name(i, i.getName());
    IndexObject[] cols = i.getColumnExpressions();
    if (cols.length == 0 && i.getIndexType() != Index.IndexType.DOMAIN)
      throw new ValidationException(i, DBArb.format(37, i.getName()));
  }

  private void checkSequence(Sequence s) throws ValidationException
  {
    BigInteger min = s.getMinValue(), max = s.getMaxValue(), inc = s.getIncrementBy(), start = s.getStartWith();
    if (inc != null && inc.signum() == 0)
      throw new ValidationException(s, DBArb.format(41, s.getName()));
    if (min != null && max != null && min.compareTo(max) >= 0)
      throw new ValidationException(s, DBArb.format(40, s.getName()));
    if (start != null && ((min != null && start.compareTo(min) < 0) || (max != null && start.compareTo(max) > 0)))
      throw new ValidationException(s, DBArb.format(42, s.getName()));
  }

  static PKConstraint pk(Relation r)
  {
    for (Constraint c : r.getConstraints())
      if (c instanceof PKConstraint)
        return (PKConstraint)c;
    return null;
  }
}
