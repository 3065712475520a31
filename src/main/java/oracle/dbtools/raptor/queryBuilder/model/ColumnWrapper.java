/*
 * Adapts a database column to the diagram Column type, remembering its owning TableWrapper and,
 * optionally, the ColumnUsage that selects it in the query. The name and data type come from the
 * database column. The usage links to the enclosing SelectObject, whose name serves as the
 * column's alias.
 */
package oracle.dbtools.raptor.queryBuilder.model;

import oracle.bali.dbUI.db.Column;
import oracle.bali.dbUI.db.Table;
import oracle.javatools.db.sql.ColumnUsage;
import oracle.javatools.db.sql.SelectObject;

public class ColumnWrapper extends Column
{
	TableWrapper _parent;
	oracle.javatools.db.Column _column;
	ColumnUsage _usage;
	
	public ColumnWrapper(TableWrapper tw, oracle.javatools.db.Column column)
	{
		_parent = tw;
		_column = column;
	}
	
	public oracle.javatools.db.Column getColumn()
	{
		return _column;
	}
	
  public SelectObject getSelectObject()
  {
  	// The usage's parent is taken to be a SelectObject; the result is null while the column is not
  	// selected.
  	return (_usage != null) ? (SelectObject)_usage.getParent() : null;
  }
  
  public void setSelectObject(SelectObject so)
  {
  	// A select object whose expression is not a plain column usage leaves the current usage
  	// unchanged.
  	if (so.getExpression() instanceof ColumnUsage)
  		_usage = (ColumnUsage)so.getExpression();
  }
  
  public ColumnUsage getColumnUsage()
  {
  	return _usage;
  }
  
  public void setColumnUsage(ColumnUsage cu)
  {
  	_usage = cu;
  }
	@Override
	public Class getDataType()
	{
		// Returns the class of the data type usage object, not a Java value type.
		return _column.getDataTypeUsage().getClass();
	}

	@Override
	public String getName()
	{
		return _column.getName();
	}

	public String getUsableAlias()
	{
		if (_usage != null)
			return ((SelectObject)_usage.getParent()).getName();
		else
			return getName();
	}
	/* (non-Javadoc)
	 * @see oracle.bali.dbUI.db.Column#getTable()
	 */
	public Table getTable()
	{
		return _parent;
	}

}
