/*
 * Adapts a database Relation to the diagram Table type, optionally bound to the RelationUsage from
 * a query's FROM clause. checkInit builds the column, primary-key and unique-key lists lazily on
 * first access. It wraps each relation column once, so the key lists hold the same ColumnWrapper
 * instances as the column list. getName takes the FROM entry's name when the table is bound and
 * the relation's name otherwise. Foreign keys are never reported: their count is 0 and both
 * lookups return null; the schema is null.
 */
package oracle.dbtools.raptor.queryBuilder.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import oracle.bali.dbUI.db.Relationship;
import oracle.bali.dbUI.db.Schema;
import oracle.bali.dbUI.db.Table;
import oracle.javatools.db.Column;
import oracle.javatools.db.Constraint;
import oracle.javatools.db.DBException;
import oracle.javatools.db.DBObjectID;
import oracle.javatools.db.PKConstraint;
import oracle.javatools.db.Relation;
import oracle.javatools.db.UniqueConstraint;
import oracle.javatools.db.sql.FromObject;
import oracle.javatools.db.sql.RelationUsage;

public class TableWrapper extends Table
{

	public TableWrapper(Relation relation)
	{
		super();
		_relation = relation;
		_usage = null;
	}

	public TableWrapper(RelationUsage usage)
	{
		super();
		_usage = usage;
		try
		{
			// The relation is resolved from the usage's ID; on DBException _relation stays null
			// and the stack trace is printed.
			_relation = (Relation)usage.getObjectID().resolveID();
		}
		catch (DBException e)
		{
			e.printStackTrace();
		}
	}
	
	private void checkInit()
	{
		// Rebuilds when either list is null; _ukColList is always built together with _pkColList,
		// so it needs no separate check.
		if (_colList == null || _pkColList == null)
		{
			_colList = new ArrayList<ColumnWrapper>();
			// Maps each database column to its wrapper, so constraint columns reuse the same
			// instance instead of creating new wrappers.
			Map<Column, ColumnWrapper> colMap = new HashMap<Column, ColumnWrapper>();
			Column[] cols = getRelation().getColumns();
			ColumnWrapper cw = null;
			for (int i = 0; i < cols.length; i++)
			{
				cw = new ColumnWrapper(this, cols[i]);
				_colList.add(cw);
				colMap.put(cols[i], cw);
			}
			_pkColList = new ArrayList<ColumnWrapper>();
			_ukColList = new ArrayList<ColumnWrapper>();
			Constraint[] constraints = getRelation().getConstraints();
			for (int i = 0; i < constraints.length; i++)
			{
				String constraintType = constraints[i].getConstraintType();
				// The constraint type is compared by its string name; a constraint of any other
				// type adds nothing.
				if (constraintType.equals("PKConstraint"))
				{
					Column[] colarr = ((PKConstraint)constraints[i]).getColumns();
					for (Column col : colarr)
						_pkColList.add(colMap.get(col));
				}
				else if (constraintType.equals("UniqueConstraint"))
				{
					Column[] colarr = ((UniqueConstraint)constraints[i]).getColumns();
					for (Column col : colarr)
						_ukColList.add(colMap.get(col));
				}
			}
		}
	}
	
	private Relation _relation;
	private RelationUsage _usage;
	private List<ColumnWrapper> _colList;
	private List<ColumnWrapper> _pkColList;
	private List<ColumnWrapper> _ukColList;

	
	public Relation getRelation()
	{
		return _relation;
	}

	public FromObject getFromObject()
	{
		// The usage's parent is taken to be a FromObject; the result is null while the table is
		// unbound.
		return (_usage != null) ? (FromObject)_usage.getParent() : null;
	}
	public void setFromObject(FromObject fobj)
	{
		// A FROM entry whose expression is not a RelationUsage leaves the current binding
		// unchanged.
		if (fobj.getExpression() instanceof RelationUsage)
			setRelationUsage((RelationUsage)fobj.getExpression());
	}
	
	public RelationUsage getRelationUsage()
	{
		return _usage;
	}
	
	public void setRelationUsage(RelationUsage ru)
	{
		_usage = ru;
	}

	/* (non-Javadoc)
	 * @see oracle.bali.dbUI.db.Table#getColumn(int)
	 */
	public oracle.bali.dbUI.db.Column getColumn(int index)
	{
		checkInit();
		// The index must lie in 0 to getColumnCount() minus 1, otherwise List.get throws
		// IndexOutOfBoundsException.
		return (oracle.bali.dbUI.db.Column)_colList.get(index);
	}

	/* (non-Javadoc)
	 * @see oracle.bali.dbUI.db.Table#getColumnCount()
	 */
	public int getColumnCount()
	{
		checkInit();
		return _colList.size();
	}

	/* (non-Javadoc)
	 * @see oracle.bali.dbUI.db.Table#getDisplayName(java.util.Locale)
	 */
	public String getDisplayName(Locale locale)
	{
		// Always the relation's name, even when bound, unlike getName, which prefers the FROM
		// entry's name.
		return getRelation().getName();
	}

	public int getForeignKeyCount()
	{
		checkInit();
		// checkInit runs, but the count is fixed at 0, so callers never ask for a foreign key.
		return 0;
	}

	public Relationship getForeignKey(int index)
	{
		return null;
	}

	public Relationship getForeignKey(DBObjectID foreignKeyID)
	{
		return null;
	}

	/* (non-Javadoc)
	 * @see oracle.bali.dbUI.db.Table#getName()
	 */
	public String getName()
	{
		// When bound, the FROM entry's name is returned instead of the relation's own name.
		if (getRelationUsage() != null)
			return ((FromObject)getRelationUsage().getParent()).getName();
		else
			return getRelation().getName();
	}

	public oracle.bali.dbUI.db.Column getPrimaryKey(int index)
	{
		checkInit();
		return (oracle.bali.dbUI.db.Column)_pkColList.get(index);
	}

	public int getPrimaryKeyCount()
	{
		checkInit();
		return _pkColList.size();
	}

	/* (non-Javadoc)
	 * @see oracle.bali.dbUI.db.Table#getSchema()
	 */
	public Schema getSchema()
	{
		return null;
	}

	public oracle.bali.dbUI.db.Column getUniqueKey(int index)
	{
		checkInit();
		return (oracle.bali.dbUI.db.Column)_ukColList.get(index);
	}

	public int getUniqueKeyCount()
	{
		checkInit();
		return _ukColList.size();
	}

}
